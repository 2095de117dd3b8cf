// Stand-in for the ad service: a listener that ignores everything, to override in part.
package com.obrinex.sadmanager;

import android.view.View;

import java.util.List;
import java.util.Map;

public class SAdManagerListenerImpl implements SAdManagerListener {
    @Override
    public void standardBannerIsReadyToShow(View view, Map<String, Object> map) {
    }

    @Override
    public void fullScreenContentWillAppear(String name) {
    }

    @Override
    public void fullScreenContentDidDisappear(String name) {
    }

    @Override
    public void rewardedVideoIsReadyToShow() {
    }

    @Override
    public void rewardedVideoWillAppear() {
    }

    @Override
    public void standardBannerCloseButtonClicked() {
    }

    @Override
    public void rewardedVideoDidDisappear(boolean completed) {
    }

    @Override
    public void nativeCloseButtonClicked(String name) {
    }

    @Override
    public void nativeContentIsReadyToShow(List<String> list) {
    }

    @Override
    public void contentIsReady(List<Map<String, Map<String, Object>>> events) {
    }

    @Override
    public void contentViewIsFailedToShow(String name, RuntimeException e) {
    }

    @Override
    public void rewardedVideoIsFailedToShow(RuntimeException e) {
    }

    @Override
    public void nativeContentWillAppear(String name) {
    }

    @Override
    public void nativeContentNeedClose(String name) {
    }

    @Override
    public void nativeContentDidDisappear(String name) {
    }
}
