/*
 * A button that reads one integer from its styled attributes and, for each recognised code, loads
 * the matching font file from the app's assets and applies it. Codes 4 to 8 select Roboto weights,
 * 15 to 17 select Museo and 24 to 28 select Avenir variants. Any other value, including the
 * default 0 when the attribute is absent, leaves the normal typeface. Each construction loads the
 * font from assets again, because nothing is cached here.
 */
package com.fennofen.miotvgo.tablet.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.fennofen.miotvgo.StyleableAttrs;

public class TypefaceButton extends Button {

    private int typefaceStyle;

    public TypefaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview the font loading is skipped, so the button shows the
        // default typeface.
        if (isInEditMode()) {
            return;
        }

        applyTypeface(context, attrs);
    }

    @SuppressLint("Recycle")
    private void applyTypeface(Context context, AttributeSet attrs) {
        // A button created in code without attributes keeps the default typeface.
        if (attrs != null) {
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs, StyleableAttrs.TextView_Typefaces);
            // typefaceStyle is still 0 at this point, so a missing attribute yields 0, which
            // matches no case.
            typefaceStyle = typedArray.getInt(0, typefaceStyle);
            // Example: an attribute value of 6 loads fonts/Roboto-Medium.ttf. The file name must
            // exist in assets exactly as written, spaces included, or loading fails.
            switch (typefaceStyle) {
                case 8:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(),
                            "fonts/Roboto-Black.ttf"));
                    break;

                case 4:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(),
                            "fonts/Roboto-Bold.ttf"));
                    break;

                case 5:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(),
                            "fonts/Roboto-Regular.ttf"));
                    break;

                case 6:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(),
                            "fonts/Roboto-Medium.ttf"));
                    break;

                case 7:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(),
                            "fonts/Roboto-Light.ttf"));
                    break;

                case 15:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(),
                            "fonts/Museo300-Regular.otf"));
                    break;
                case 16:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(),
                            "fonts/Museo500-Regular.otf"));
                    break;
                case 17:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(),
                            "fonts/Museo700-Regular.ttf"));
                    break;
                case 24:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(),
                            "fonts/Linotype - AvenirLTStd-Book.otf"));
                    break;
                case 26:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(),
                            "fonts/Linotype - AvenirLTStd-Heavy.otf"));
                    break;
                case 27:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(),
                            "fonts/Linotype - AvenirLTStd-Light.otf"));
                    break;
                case 28:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(),
                            "fonts/Linotype - AvenirLTStd-LightOblique.otf"));
                    break;
                case 25:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(),
                            "fonts/Linotype - AvenirLTStd-BookOblique.otf"));
                    break;

            }


        }
    }
}
