/*
 * Switches the field between masked and plain text by changing its input type, with a tap near the
 * end as the switch.
 */
package com.dradaria.cgm_vtms.customView;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A password field whose text stays hidden until the user taps its end, and hides again on the next tap.
 */
public class ShowHidePasswordEditText extends AppCompatEditText {

    private static final int HIDDEN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private static final int SHOWN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(HIDDEN);
    }

    public boolean isPasswordShown() {
        return getInputType() == SHOWN;
    }

    public void setPasswordShown(boolean shown) {
        // Changing the input type can move the cursor, so its end is saved and restored. The -1
        // returned when there is no selection becomes 0.
        int selection = getSelectionEnd();
        setInputType(shown ? SHOWN : HIDDEN);
        setSelection(Math.max(selection, 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area starts one view height before the end padding. With width 600, end padding
        // 40 and height 100, any x from 460 counts. Returning true keeps the tap from moving the
        // cursor.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= getWidth() - getTotalPaddingEnd() - getHeight()) {
            setPasswordShown(!isPasswordShown());
            return true;
        }
        return super.onTouchEvent(event);
    }
}
