/*
 * A CustomLayout that inflates the launch screen layout and adds a WebView filling it, loaded with
 * the given offer path; reaching the max timer does nothing here.
 */
package com.obrinex.launchscreen.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obrinex.launchscreen.R;

public class WebViewLayout extends CustomLayout {

    public static final String Tag = "HomeFragmentTag";

    public WebViewLayout(Context context, String offerPath) {
        super(context);
        initView(offerPath);
    }

    public WebViewLayout(Context context, AttributeSet attrs, String offerPath) {
        super(context, attrs);
        initView(offerPath);
    }

    public WebViewLayout(Context context, AttributeSet attrs, int defStyle, String offerPath) {
        super(context, attrs, defStyle);
        initView(offerPath);
    }

    private void initView(String offerPath) {
        // The context must be an Activity for the cast below; the WebView is built and loaded
        // through runOnUiThread, which runs at once on the UI thread and otherwise queues the
        // work.
        ViewGroup layout = (ViewGroup) inflate(getContext(), R.layout.webview_launchscreen, this);

        ((Activity) getContext()).runOnUiThread(() -> {
            WebView webView = new WebView(getContext());
            webView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            layout.addView(webView);
            webView.loadUrl(offerPath);
        });
    }


    @Override
    public void onMaxTimerArrived(long maxProgress) {
    }
}
