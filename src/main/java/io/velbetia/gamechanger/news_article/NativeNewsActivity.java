package io.velbetia.gamechanger.news_article;

import androidx.appcompat.app.AppCompatActivity;

/* SKELETON: to be written */
public class NativeNewsActivity extends AppCompatActivity {
}
