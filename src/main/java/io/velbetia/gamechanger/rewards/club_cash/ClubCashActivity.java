package io.velbetia.gamechanger.rewards.club_cash;

import androidx.appcompat.app.AppCompatActivity;

/* SKELETON: to be written */
public class ClubCashActivity extends AppCompatActivity {
}
