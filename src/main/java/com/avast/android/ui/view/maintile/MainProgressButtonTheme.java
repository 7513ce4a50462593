/*
 * Extends the action button theme with three progress ring colors: primary arc, secondary arc and
 * background contour. MainProgressButton.setButtonTheme pushes these to its progress view.
 * Equality and hashing cover these colors on top of the inherited fields.
 */
package com.avast.android.ui.view.maintile;

import android.support.annotation.ColorInt;

public class MainProgressButtonTheme extends MainActionButtonTheme {

    private int mPrimaryProgressColor;

    private int mSecondaryProgressColor;

    private int mProgressBackgroundColor;

    protected MainProgressButtonTheme() {
        super(0, 0, 0);
    }

    @ColorInt
    public int getPrimaryProgressColor() {
        return mPrimaryProgressColor;
    }

    public int getSecondaryProgressColor() {
        return mSecondaryProgressColor;
    }

    @ColorInt
    public int getProgressBackgroundColor() {
        return mProgressBackgroundColor;
    }

    /**
     * Objects are equal only when they are of the exact same class, the superclass compares equal,
     * and all three ring colors match. Because of the getClass check, subclass instances never
     * equal base instances.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        MainProgressButtonTheme that = (MainProgressButtonTheme) o;
        if (mPrimaryProgressColor != that.mPrimaryProgressColor) {
            return false;
        }
        if (mSecondaryProgressColor != that.mSecondaryProgressColor) {
            return false;
        }
        return mProgressBackgroundColor == that.mProgressBackgroundColor;
    }

    /**
     * Folds the three colors into the superclass hash with multiplier 31. It uses the same fields
     * as equals, so equal themes hash alike.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + mPrimaryProgressColor;
        result = 31 * result + mSecondaryProgressColor;
        result = 31 * result + mProgressBackgroundColor;
        return result;
    }

}
