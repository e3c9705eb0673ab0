package io.velbetia.gamechanger.gamechangerV2.fragments;

import io.velbetia.gamechanger.fragments.BaseFragment;
import io.velbetia.gamechanger.models.stream_amg_video.VideoSection;

/* SKELETON: to be written */
public class GC2_VideoHomeFragment extends BaseFragment implements GC2_VideoFragment.OnCategorySelectListener {
    @Override
    public void OnCategorySelect(VideoSection section) {
    }
}
