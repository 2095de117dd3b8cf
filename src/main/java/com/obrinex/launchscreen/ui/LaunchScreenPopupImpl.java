/*
 * Shows a full-screen PopupWindow over whichever activity the BehaviorSubject holds, with a
 * CustomLayout as content that tracks progress up to the options' max duration. createPopUp must
 * run before showPopup or onProgressChanged, because both act on the popup it stores in the shared
 * popupWindow field. dismissPopUp clears that field again, so each new showing needs a fresh
 * createPopUp. rerunPopUpOnConfigurationChange chains dismiss, create and show after each
 * configuration change, once the next activity resume arrives.
 */
package com.obrinex.launchscreen.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obrinex.launchscreen.options.LSOptionsCluster;
import com.obrinex.rxbase.ActivityCallback;
import com.obrinex.rxbase.ComponentCallback;
import com.obrinex.rxbase.Wrapper;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;

public final class LaunchScreenPopupImpl implements LaunchScreenPopup {

    private static final String TAG = "eco-launchScreen-popup";
    private LSOptionsCluster optionsLaunchScreen;
    private PopupWindow popupWindow = null;
    private CustomLayout layout;
    /**
     * Read with getValue at create and show time, so the popup uses the activity that is current
     * then, not the one at construction.
     */
    private BehaviorSubject<Activity> activityBehaviorSubject;

    /**
     * Constructor for LaunchScreenPopup
     *
     * @param behaviorActivity    the activity that is used for launching the popup
     * @param optionsLaunchScreen the launch screen options
     */
    public LaunchScreenPopupImpl(BehaviorSubject<Activity> behaviorActivity,
                                 LSOptionsCluster optionsLaunchScreen) {

        this.optionsLaunchScreen = optionsLaunchScreen;
        this.activityBehaviorSubject = behaviorActivity;
    }

    @Override
    public void setCustomFragment(CustomLayout customLayout) {
        // Only later createPopUp calls pick this up; a popup already built keeps its content.
        this.layout = customLayout;
    }

    @Override
    public void dismissPopUp() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {

                popupWindow.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Wrapper.ecoErrorSend(TAG, e);
        } catch (Exception e) {
            Wrapper.ecoErrorSend(TAG, e);
        } finally {
            // Cleared even when dismiss throws, so later calls act on no old window.
            popupWindow = null;
        }
    }

    /**
     * Casts the content view, so it needs a popup from createPopUp that has not been dismissed
     * since.
     */
    @Override
    public void onProgressChanged(long progress) {
        ((CustomLayout) popupWindow.getContentView()).onProgressChanged(progress);
    }

    @Override
    public void updateProgressView() {
        if (popupWindow != null
                && popupWindow.getContentView() != null
                && popupWindow.isShowing())
        {
            CustomLayout customLayout = (CustomLayout) popupWindow.getContentView();
            if (customLayout != null)
            {
                // Progress set equal to the max given to setMaxProgress in createPopUp, so the
                // view shows the full range.
                long totalTime = optionsLaunchScreen.getMaxDurationTime();
                customLayout.onProgressChanged(totalTime);
            }
        }
    }

    @Override
    public boolean showPopup() {
        View rootView;
        try {
            // The activity leaves full-screen while the popup content asks for full-screen layout
            // and hidden bars; disabling clipping lets the popup window extend past the screen
            // bounds, such as under the system bars.
            activityBehaviorSubject.getValue().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            popupWindow.setClippingEnabled(false);
            popupWindow.getContentView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);

            rootView = activityBehaviorSubject.getValue().getWindow().getDecorView().getRootView();
            // Anchored to the decor root at the centre with zero offsets; with MATCH_PARENT width
            // and height it covers the window.
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } catch (WindowManager.BadTokenException e) {
            Logger.e(TAG, e);
            Wrapper.ecoErrorSend(TAG, e);
            return false;
        }
        return popupWindow.isShowing();
    }

    @Override
    public PopupWindow createPopUp() {
        // A layout set through setCustomFragment wins over the default one. The default
        // WebViewLayout is built anew on each call, with the current activity.
        CustomLayout customLayout = (layout != null) ?
                layout : new WebViewLayout(
                activityBehaviorSubject.getValue(),
                optionsLaunchScreen.getOfferOptions().getOfferPath());

        final long totalTime = optionsLaunchScreen.getMaxDurationTime();
        customLayout.setMaxProgress(totalTime);
        customLayout.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // The field now points to this new popup, so dismissPopUp and the progress methods act
        // only on the latest one.
        final PopupWindow popupWindow = new PopupWindow();
        this.popupWindow = popupWindow;
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(customLayout);
        return popupWindow;
    }

    @Override
    public void rerunPopUpOnConfigurationChange(Observable<Object> observable) {

        // takeUntil ends the chain when the given observable emits, and switchMap drops a pending
        // wait for resume if another change comes first. Dismiss, create and show run in that
        // order on the main thread because show relies on the popup that create has just stored.
        ComponentCallback.onConfigurationChange.takeUntil(observable)
                .switchMap(change -> ActivityCallback.onResumed.take(1L))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((activity) -> this.dismissPopUp())
                .doOnNext((activity) -> this.createPopUp())
                .doOnNext((activity) -> this.showPopup())
                .subscribe(activity -> Logger
                                .v(TAG, "rerunPopUpOnConfigurationChange")
                        , throwable -> Logger.e(TAG, throwable));
    }

}
