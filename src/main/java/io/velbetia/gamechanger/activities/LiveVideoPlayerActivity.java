package io.velbetia.gamechanger.activities;

import androidx.appcompat.app.AppCompatActivity;

/* SKELETON: to be written */
public class LiveVideoPlayerActivity extends AppCompatActivity {
}
