package com.ebay.app.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text that keeps its error state: setError shows the error and tells the
 * OnErrorListener, and a null error clears it.
 */
public class MaterialEditText extends AppCompatEditText {

    public interface OnErrorListener {
        void onError(String errorText);
    }

    private OnErrorListener onErrorListener;
    private int errorColor = Color.RED;

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setError(CharSequence error) {
        super.setError(error);
        if (onErrorListener != null) {
            onErrorListener.onError(error == null ? null : error.toString());
        }
    }

    public boolean isError() {
        return getError() != null;
    }

    public int getErrorColor() {
        return errorColor;
    }

    public void setErrorColor(int errorColor) {
        this.errorColor = errorColor;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * Limits the text to the given number of characters.
     */
    public void setMaxCharacters(int maxCharacters) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCharacters)});
    }
}
