package io.velbetia.gamechanger.v2.fragments;

import io.velbetia.gamechanger.gamechangerV2.fragments.GC2_VideoHomeFragment;

/**
 * The earlier on-demand page, kept for the TV tab titled "": it shows the same On Demand page.
 * Its TAB_INDEX and TAB_TITLES arguments are not read.
 */
public class VideoFragmentV2 extends GC2_VideoHomeFragment {
}
