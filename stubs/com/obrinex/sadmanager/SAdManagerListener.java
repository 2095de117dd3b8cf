// Stand-in for the ad service: what it tells the app about its content.
package com.obrinex.sadmanager;

import android.view.View;

import java.util.List;
import java.util.Map;

public interface SAdManagerListener {
    void standardBannerIsReadyToShow(View view, Map<String, Object> map);

    void fullScreenContentWillAppear(String name);

    void fullScreenContentDidDisappear(String name);

    void rewardedVideoIsReadyToShow();

    void rewardedVideoWillAppear();

    void standardBannerCloseButtonClicked();

    void rewardedVideoDidDisappear(boolean completed);

    void nativeCloseButtonClicked(String name);

    void nativeContentIsReadyToShow(List<String> list);

    void contentIsReady(List<Map<String, Map<String, Object>>> events);

    void contentViewIsFailedToShow(String name, RuntimeException e);

    void rewardedVideoIsFailedToShow(RuntimeException e);

    void nativeContentWillAppear(String name);

    void nativeContentNeedClose(String name);

    void nativeContentDidDisappear(String name);
}
