package com.obrinex.crosspromovideo.options;

import android.graphics.Bitmap;

/**
 * Options of the view shown after the first one, with the rating.
 */
public class CPVSecondStaticViewOptions {
    private final int backgroundColor;
    private final boolean active;
    private final int backgroundColorOfGetAppBtn;
    private final int textColorOfGetAppBtn;
    private final String textOfGetAppBtn;
    private final Bitmap icon;
    private final int textColorOfTitle;
    private final String textOfTitle;
    private final int countOfRating;
    private final int textColorOfCountOfRating;
    private final double countOfRatingStars;
    private final Bitmap imageOfFullStar;
    private final Bitmap imageOfHalfStar;
    private final Bitmap imageOfEmptyStar;

    public CPVSecondStaticViewOptions(int backgroundColor, boolean active, int backgroundColorOfGetAppBtn, int textColorOfGetAppBtn, String textOfGetAppBtn, Bitmap icon, int textColorOfTitle, String textOfTitle, int countOfRating, int textColorOfCountOfRating, double countOfRatingStars, Bitmap imageOfFullStar, Bitmap imageOfHalfStar, Bitmap imageOfEmptyStar) {
        this.backgroundColor = backgroundColor;
        this.active = active;
        this.backgroundColorOfGetAppBtn = backgroundColorOfGetAppBtn;
        this.textColorOfGetAppBtn = textColorOfGetAppBtn;
        this.textOfGetAppBtn = textOfGetAppBtn;
        this.icon = icon;
        this.textColorOfTitle = textColorOfTitle;
        this.textOfTitle = textOfTitle;
        this.countOfRating = countOfRating;
        this.textColorOfCountOfRating = textColorOfCountOfRating;
        this.countOfRatingStars = countOfRatingStars;
        this.imageOfFullStar = imageOfFullStar;
        this.imageOfHalfStar = imageOfHalfStar;
        this.imageOfEmptyStar = imageOfEmptyStar;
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

    public int getCountOfRating() {
        return countOfRating;
    }

    public int getTextColorOfCountOfRating() {
        return textColorOfCountOfRating;
    }

    public double getCountOfRatingStars() {
        return countOfRatingStars;
    }

    public Bitmap getImageOfFullStar() {
        return imageOfFullStar;
    }

    public Bitmap getImageOfHalfStar() {
        return imageOfHalfStar;
    }

    public Bitmap getImageOfEmptyStar() {
        return imageOfEmptyStar;
    }
}
