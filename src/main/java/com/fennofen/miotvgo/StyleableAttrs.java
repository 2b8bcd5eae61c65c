package com.fennofen.miotvgo;

/**
 * Attribute sets read by the custom views, in the form obtainStyledAttributes takes (ids in
 * ascending order, read back by index).
 */
public class StyleableAttrs {

    /** 0: typeface, the font code the Typeface* views map to a font in assets/fonts. */
    public static final int[] TextView_Typefaces = {R.attr.typeface};

    /**
     * 0: minWidth, 1: minHeight, 2: indicator colour (the theme's accent colour unless set),
     * 3: the remote indicator drawable.
     */
    public static final int[] ThemeableMediaRouteButton = {
            android.R.attr.minWidth,
            android.R.attr.minHeight,
            android.R.attr.colorAccent,
            R.attr.externalRouteEnabledDrawable
    };
}
