/*
 * TextView counterpart of TypefaceEditText that uses the same index-to-font mapping. It reads an
 * integer from the first StyleableAttrs.TextView_Typefaces entry in the XML attributes, looks up a
 * font file in assets/fonts for it and sets that typeface. A missing or unknown index leaves the
 * default font in place.
 */
package com.fennofen.miotvgo.tablet.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fennofen.miotvgo.StyleableAttrs;

public class TypefaceTextView extends TextView 
{
	/**
	 * Left at 0 when the attribute is absent, because 0 is also the getInt fallback; 0 matches no
	 * case.
	 */
	private int typefaceIndex;
	
	public TypefaceTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		// The editor preview returns here, so it renders the default font.
		if (isInEditMode())
		{
			return;
		}
		
		applyTypeface(context, attrs);
	}
	
	@SuppressLint("Recycle")
	private void applyTypeface(Context context, AttributeSet attrs)
	{
		// A view built with null attrs keeps the default typeface.
		if (attrs != null)
		{
			TypedArray styleAttrs = context.obtainStyledAttributes(attrs, StyleableAttrs.TextView_Typefaces);
			// Position 0 is the typeface attribute within StyleableAttrs.TextView_Typefaces.
			typefaceIndex = styleAttrs.getInt(0, typefaceIndex);
			
			Typeface typeface = null;
			// Indices outside 4 to 8, 15 to 17 and 24 to 28 fall to default; for example, 7 loads
			// Roboto Light and 28 loads Avenir Light Oblique.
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
			
			// Only reached when a case set the typeface, so the value passed here is non-null.
			super.setTypeface(typeface);
		}
	}
}
