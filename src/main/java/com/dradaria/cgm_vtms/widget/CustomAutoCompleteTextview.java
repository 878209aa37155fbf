package com.dradaria.cgm_vtms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * A text field whose suggestions arrive from the server after the user typed: a new adapter is filtered
 * against the text at once, so its suggestions show without another key press.
 */
public class CustomAutoCompleteTextview extends AppCompatAutoCompleteTextView {

    public CustomAutoCompleteTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        // Filters only once the text reaches the field's threshold, so a short text does not open
        // the popup.
        if (enoughToFilter()) {
            // Key code 0 is passed because no key press caused this filtering.
            performFiltering(getText(), 0);
        }
    }
}
