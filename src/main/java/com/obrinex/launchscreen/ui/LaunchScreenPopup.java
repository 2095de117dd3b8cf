/*
 * Declares the launch screen popup's operations: setting custom content, creating, showing and
 * dismissing the window, tracking progress, and rebuilding on configuration changes.
 */
package com.obrinex.launchscreen.ui;

import android.widget.PopupWindow;

import io.reactivex.Observable;

public interface LaunchScreenPopup {
    void setCustomFragment(CustomLayout layout);

    void dismissPopUp();

    void onProgressChanged(long progress);

    void updateProgressView();

    boolean showPopup();

    PopupWindow createPopUp();

    void rerunPopUpOnConfigurationChange(Observable<Object> observable);
}
