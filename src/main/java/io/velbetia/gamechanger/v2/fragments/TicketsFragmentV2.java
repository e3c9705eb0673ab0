package io.velbetia.gamechanger.v2.fragments;

import androidx.fragment.app.Fragment;

/* SKELETON: to be written */
public class TicketsFragmentV2 extends Fragment {
}
