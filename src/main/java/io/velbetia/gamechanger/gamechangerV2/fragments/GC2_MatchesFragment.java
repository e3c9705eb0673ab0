package io.velbetia.gamechanger.gamechangerV2.fragments;

import io.velbetia.gamechanger.fragments.BaseFragment;

/* SKELETON: to be written */
public class GC2_MatchesFragment extends BaseFragment {
}
