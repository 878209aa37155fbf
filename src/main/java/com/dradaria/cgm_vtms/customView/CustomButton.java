package com.dradaria.cgm_vtms.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.dradaria.cgm_vtms.Styleable;

public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    private void applyFont(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, Styleable.CustomButton);
            // First attribute of the CustomButton styleable holds the font file name
            String fontName = array.getString(0);
            if (fontName != null) {
                Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                setTypeface(customFont);
            }
            array.recycle();
        }
    }
}
