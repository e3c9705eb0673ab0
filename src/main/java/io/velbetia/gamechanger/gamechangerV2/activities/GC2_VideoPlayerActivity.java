package io.velbetia.gamechanger.gamechangerV2.activities;

import androidx.appcompat.app.AppCompatActivity;

/* SKELETON: to be written */
public class GC2_VideoPlayerActivity extends AppCompatActivity {
}
