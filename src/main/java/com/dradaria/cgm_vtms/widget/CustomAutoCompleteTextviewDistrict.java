package com.dradaria.cgm_vtms.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The district field of the filter popups.
 */
public class CustomAutoCompleteTextviewDistrict extends CustomAutoCompleteTextview {

    /**
     * Only the constructor that layout inflation uses, with XML attributes.
     */
    public CustomAutoCompleteTextviewDistrict(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
