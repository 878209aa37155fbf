/*
 * Button that, when inflated from XML, reads a font file name from its styled attributes and loads
 * that typeface from the app's assets.
 */
package com.dradaria.cgm_vtms.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.dradaria.cgm_vtms.R;

public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    private void applyFont(AttributeSet attrs) {
        if (attrs != null) {
            // Only the CustomButton attribute set is read, so other attributes on the view are
            // ignored here.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CustomButton);
            String fontName = array.getString(R.styleable.CustomButton_customFont);
            if (fontName != null) {
                // A customFont of "x.ttf" loads assets/fonts/x.ttf; createFromAsset throws a
                // RuntimeException if the asset is not found.
                Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                setTypeface(customFont);
            }
            // Recycled whether or not a font was set, returning the TypedArray to its shared pool.
            array.recycle();
        }
    }
}
