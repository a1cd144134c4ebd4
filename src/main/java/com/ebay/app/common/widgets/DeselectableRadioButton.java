/*
 * Radio button that, when toggled while already checked inside a RadioGroup, clears the group's
 * selection instead of staying checked.
 */
package com.ebay.app.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

public class DeselectableRadioButton extends AppCompatRadioButton {

    public DeselectableRadioButton(Context context) {
        super(context);
    }

    public DeselectableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeselectableRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void toggle() {
        // Outside a RadioGroup, a checked button just calls setChecked(true) again and stays
        // checked.
        if (isChecked() && getParent() instanceof RadioGroup) {
            ((RadioGroup) getParent()).clearCheck();
        } else {
            setChecked(true);
        }
    }
}
