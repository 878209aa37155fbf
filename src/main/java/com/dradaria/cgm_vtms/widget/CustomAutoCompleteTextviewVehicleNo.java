package com.dradaria.cgm_vtms.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The vehicle number field of the filter popups.
 */
public class CustomAutoCompleteTextviewVehicleNo extends CustomAutoCompleteTextview {

    /**
     * Only the constructor that layout inflation uses, with XML attributes.
     */
    public CustomAutoCompleteTextviewVehicleNo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
