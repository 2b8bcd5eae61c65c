/*
 * EditText whose font is chosen by an integer layout attribute. The constructor reads the first
 * entry of StyleableAttrs.TextView_Typefaces and maps the index through a switch to a font file
 * under assets/fonts. It then applies that font. In the layout editor preview nothing is loaded
 * and the default font is shown.
 */
package com.fennofen.miotvgo.tablet.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fennofen.miotvgo.StyleableAttrs;

public class TypefaceEditText extends EditText {

	/**
	 * Starts at 0, which is also the fallback given to getInt; with no attribute the index is 0,
	 * matches no case, and the default font stays.
	 */
	private int typefaceIndex;
	
	public TypefaceEditText(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		// Skips asset loading in the editor preview.
		if (isInEditMode())
		{
			return;
		}
		
		applyTypeface(context, attrs);
	}
	
	@SuppressLint("Recycle")
	private void applyTypeface(Context context, AttributeSet attrs)
	{
		// With null attrs nothing is read and the default typeface is kept.
		if (attrs != null)
		{
			TypedArray styleAttrs = context.obtainStyledAttributes(attrs, StyleableAttrs.TextView_Typefaces);
			// Index 0 is the position of the typeface attribute within the TextView_Typefaces
			// array.
			typefaceIndex = styleAttrs.getInt(0, typefaceIndex);
			
			Typeface typeface = null;
			// Valid indices come in three runs: 4 to 8, 15 to 17 and 24 to 28; for example, 26
			// loads Avenir Heavy and 16 loads Museo 500.
			switch (typefaceIndex)
			{
            case 24:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Linotype - AvenirLTStd-Book.otf");
                break;
            case 25:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Linotype - AvenirLTStd-BookOblique.otf");
                break;
            case 26:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Linotype - AvenirLTStd-Heavy.otf");
                break;
            case 27:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Linotype - AvenirLTStd-Light.otf");
                break;
            case 28:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Linotype - AvenirLTStd-LightOblique.otf");
                break;
            case 15:
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Museo300-Regular.otf");
				break;
            case 16:
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Museo500-Regular.otf");
				break;
            case 17:
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Museo700-Regular.ttf");
				break;
			case 7:
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
				break;
			case 5:
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
				break;
			case 6:
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
				break;
			case 4:
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
				break;
			case 8:
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf");
				break;
			default:
				// Unknown index: keep the default typeface
				return;
			}
			
			// Reached only after a case matched, so the typeface passed here is never null.
			super.setTypeface(typeface);
		}
	}
}
