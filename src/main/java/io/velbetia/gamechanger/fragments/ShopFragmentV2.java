package io.velbetia.gamechanger.fragments;

import androidx.fragment.app.Fragment;

/* SKELETON: to be written */
public class ShopFragmentV2 extends Fragment {
}
