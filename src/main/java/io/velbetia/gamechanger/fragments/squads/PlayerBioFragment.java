package io.velbetia.gamechanger.fragments.squads;

import androidx.fragment.app.Fragment;

/* SKELETON: to be written */
public class PlayerBioFragment extends Fragment {
}
