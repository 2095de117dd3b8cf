// Stand-in for the ad service. It invents no ads: it keeps its listeners and the ad status, presents a banner
// view it is given into a container, and delivers to its listeners what a test reports through it.
package com.obrinex.sadmanager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obrinex.sadmanager.support.SAdManagerStatus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class SadManager {
    private static final List<SAdManagerListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static SAdManagerStatus adStatus = SAdManagerStatus.AllElemets;

    private SadManager() {
    }

    public static void addSAdManagerListener(SAdManagerListener listener) {
        if (!LISTENERS.contains(listener)) LISTENERS.add(listener);
    }

    public static void removeSAdManagerListener(SAdManagerListener listener) {
        LISTENERS.remove(listener);
    }

    public static void setAdStatus(SAdManagerStatus status) {
        adStatus = status;
    }

    public static SAdManagerStatus getAdStatus() {
        return adStatus;
    }

    public static void presentStandardBannerWithParameters(View banner, LinearLayout container, Map<String, Object> params) {
        if (banner.getParent() != null) ((ViewGroup) banner.getParent()).removeView(banner);
        container.removeAllViews();
        container.addView(banner);
    }

    /** For tests: delivers an event of the ad service to every listener. */
    public static void report(Consumer<SAdManagerListener> event) {
        for (SAdManagerListener listener : LISTENERS) event.accept(listener);
    }
}
