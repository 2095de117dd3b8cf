/*
 * Adds rating details to the shared static view options: a rating count and its text colour, a
 * star value and three star images. The first eight constructor arguments go unchanged to
 * CPVStaticViewOptions, and the rest are kept here; all fields are final.
 */
package com.obrinex.crosspromovideo.options;

import android.graphics.Bitmap;

/**
 * Options of the view shown after the first one, with the rating.
 */
public class CPVSecondStaticViewOptions extends CPVStaticViewOptions {
    private final int countOfRating;
    private final int textColorOfCountOfRating;
    /**
     * A double, so a fractional value such as 4.5 survives; the count of ratings beside it is a
     * whole int.
     */
    private final double countOfRatingStars;
    /**
     * There are three images, for full, half and empty stars; none of them is checked for null
     * here.
     */
    private final Bitmap imageOfFullStar;
    private final Bitmap imageOfHalfStar;
    private final Bitmap imageOfEmptyStar;

    /**
     * Takes fourteen arguments; the eight shared ones come first, in the base class's order.
     */
    public CPVSecondStaticViewOptions(int backgroundColor, boolean active, int backgroundColorOfGetAppBtn, int textColorOfGetAppBtn, String textOfGetAppBtn, Bitmap icon, int textColorOfTitle, String textOfTitle, int countOfRating, int textColorOfCountOfRating, double countOfRatingStars, Bitmap imageOfFullStar, Bitmap imageOfHalfStar, Bitmap imageOfEmptyStar) {
        super(backgroundColor, active, backgroundColorOfGetAppBtn, textColorOfGetAppBtn, textOfGetAppBtn, icon, textColorOfTitle, textOfTitle);
        this.countOfRating = countOfRating;
        this.textColorOfCountOfRating = textColorOfCountOfRating;
        this.countOfRatingStars = countOfRatingStars;
        this.imageOfFullStar = imageOfFullStar;
        this.imageOfHalfStar = imageOfHalfStar;
        this.imageOfEmptyStar = imageOfEmptyStar;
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
