/*
 * Custom button that inflates an icon, a title and a progress bar into a centred horizontal row.
 * While the progress bar is shown, the icon and title are hidden. Otherwise each appears only when
 * it has content: a drawable for the icon and non-empty text for the title. Every setter or
 * progress toggle that can change this reruns the matching visibility update. setColor tints the
 * icon, the text and the progress drawable together.
 */
package com.ebay.app.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ebay.app.R;

public class ContactButton extends LinearLayout {

    private ImageView icon;
    private TextView title;
    private ProgressBar progressBar;
    private int iconMargin;
    private boolean primary;

    public ContactButton(Context context) {
        this(context, null);
    }

    public ContactButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Styled attributes are read by index, so index 0 fills the icon margin and index 1 the
        // primary flag; both default when absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContactButton);
        iconMargin = a.getDimensionPixelSize(0, 0);
        primary = a.getBoolean(1, false);
        a.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // attachToRoot is true, so the inflated children join this layout and the findViewById
        // calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.contact_button, this, true);
        icon = findViewById(android.R.id.icon);
        title = findViewById(android.R.id.title);
        // The title starts hidden and only shows once setText gives non-empty text.
        title.setVisibility(GONE);
        progressBar = this.findViewById(R.id.contact_button_progress_bar);
    }

    public void setColor(int color) {
        icon.setColorFilter(color);
        title.setTextColor(color);
        setBarColor(color);
    }

    /**
     * The bar is made visible before the checks run, because both checks read
     * progressBar.isShown().
     */
    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
        updateIconVisibility();
        updateTitleVisibility();
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
        updateIconVisibility();
        updateTitleVisibility();
    }

    private void setBarColor(int color) {
        Drawable barDrawable = progressBar.getIndeterminateDrawable();
        // A progress bar without an indeterminate drawable is skipped rather than tinted.
        if (barDrawable != null) {
            barDrawable.setTint(color);
        }
    }

    public void setImageResource(int resId) {
        icon.setImageResource(resId);
        ((LayoutParams) title.getLayoutParams()).setMargins(iconMargin, 0, 0, 0);
        updateIconVisibility();
    }

    public void setImageDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
        ((LayoutParams) title.getLayoutParams()).setMargins(iconMargin, 0, 0, 0);
        updateIconVisibility();
    }

    public void setProgressBarColorRes(int colorResId) {
        setProgressBarColor(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setProgressBarColor(int color) {
        setBarColor(color);
    }

    public void setText(int textResId) {
        title.setText(textResId);
        updateTitleVisibility();
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    private void updateTitleVisibility() {
        // isShown also needs every ancestor to be visible, so while the whole button is hidden the
        // progress bar counts as not shown and the title follows its text alone.
        title.setVisibility(TextUtils.isEmpty(title.getText()) || progressBar.isShown() ? GONE : VISIBLE);
    }

    private void updateIconVisibility() {
        icon.setVisibility(icon.getDrawable() == null || progressBar.isShown() ? GONE : VISIBLE);
    }
}
