package io.velbetia.gamechanger.auth.sports_alliance;

import androidx.appcompat.app.AppCompatActivity;

/* SKELETON: to be written */
public class SportsAllianceRegistrationActivity_SheffUtd extends AppCompatActivity {
}
