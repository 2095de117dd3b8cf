package com.obrinex.launchscreen;

import com.obrinex.sadmanager.SAdManagerListenerImpl;

/**
 * Listens to the ad manager for the launch screen; the banner space of the current behaviour must name its
 * event, or LaunchScreenManager removes it again.
 */
public class LaunchScreenSAdManagerListenerImpl extends SAdManagerListenerImpl {
    private static final String PRESENT_LAUNCH_SCREEN_EVENT = "present_launch_screen";

    /**
     * Always the same constant, never taken from config.
     */
    public String getPresentLaunchScreenEventName() {
        return PRESENT_LAUNCH_SCREEN_EVENT;
    }
}
