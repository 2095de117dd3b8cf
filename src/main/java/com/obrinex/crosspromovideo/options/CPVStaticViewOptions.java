/*
 * Holds the settings both static views share: background, visibility flag, get-app button colours
 * and text, icon, and title colour and text. The class is abstract and its constructor is
 * package-private, so only subclasses inside this package, such as the first and second static
 * view options, can build it. All fields are final and returned unchanged.
 */
package com.obrinex.crosspromovideo.options;

import android.graphics.Bitmap;

/**
 * What the static views shown over the video have in common: colours, the get-app button, icon and title.
 */
public abstract class CPVStaticViewOptions {
    private final int backgroundColor;
    private final boolean active;
    private final int backgroundColorOfGetAppBtn;
    private final int textColorOfGetAppBtn;
    private final String textOfGetAppBtn;
    private final Bitmap icon;
    private final int textColorOfTitle;
    private final String textOfTitle;

    /**
     * Several int colour arguments sit next to each other, so the compiler won't catch two of them
     * swapped; keep this order in every subclass's super call.
     */
    CPVStaticViewOptions(int backgroundColor, boolean active, int backgroundColorOfGetAppBtn, int textColorOfGetAppBtn, String textOfGetAppBtn, Bitmap icon, int textColorOfTitle, String textOfTitle) {
        this.backgroundColor = backgroundColor;
        this.active = active;
        this.backgroundColorOfGetAppBtn = backgroundColorOfGetAppBtn;
        this.textColorOfGetAppBtn = textColorOfGetAppBtn;
        this.textOfGetAppBtn = textOfGetAppBtn;
        this.icon = icon;
        this.textColorOfTitle = textColorOfTitle;
        this.textOfTitle = textOfTitle;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isActive() {
        return active;
    }

    public int getBackgroundColorOfGetAppBtn() {
        return backgroundColorOfGetAppBtn;
    }

    public int getTextColorOfGetAppBtn() {
        return textColorOfGetAppBtn;
    }

    public String getTextOfGetAppBtn() {
        return textOfGetAppBtn;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public int getTextColorOfTitle() {
        return textColorOfTitle;
    }

    public String getTextOfTitle() {
        return textOfTitle;
    }
}
