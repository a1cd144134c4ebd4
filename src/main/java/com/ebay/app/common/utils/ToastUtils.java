/*
 * Static helpers with no state; the private constructor keeps the class from being instantiated.
 * Several public methods are aliases that only delegate to one implementation: show goes to
 * showToast, dpToPx and dpToPixels to toPixels, getDrawable and drawableFor to getTintedDrawable,
 * and getSoundUri to getResourceUri. A change of behaviour therefore belongs in the delegated
 * method, so that every alias picks it up.
 */
package com.ebay.app.common.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.snackbar.Snackbar;

/**
 * Small helpers for what the user sees: toasts, snackbars, the soft keyboard, tinted drawables,
 * dp conversion and resource uris. Toasts and drawables use the application context.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    /**
     * Toast.makeText needs a thread with a Looper, so call this from the main thread; the duration
     * is passed on as it is.
     */
    public static void showToast(String message, int duration) {
        Toast.makeText(AppContext.getContext(), message, duration).show();
    }

    public static void show(String message, int duration) {
        showToast(message, duration);
    }

    public static void show(int messageId, int duration) {
        // The id is resolved against the application context, so the text follows the app's
        // current locale resources.
        showToast(AppContext.getContext().getString(messageId), duration);
    }

    public static Snackbar makeSnackbar(View view, String message, int duration) {
        return Snackbar.make(view, message, duration);
    }

    public static Snackbar makeSnackbar(View view, int messageId, int duration) {
        return Snackbar.make(view, messageId, duration);
    }

    /** A snackbar whose message may wrap over several lines. */
    public static Snackbar makeStyledSnackbar(View view, String message, int duration) {
        // The view is where Snackbar starts its search for a parent to attach to, not necessarily
        // the view that shows the bar.
        Snackbar snackbar = Snackbar.make(view, message, duration);
        TextView text = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        // The check guards against the material library's text view not being found under that id;
        // the bar is then returned without the line limit.
        if (text != null) {
            text.setMaxLines(5);
        }
        return snackbar;
    }

    public static void showKeyboard(View view) {
        // showSoftInput acts on the focused view, so focus is requested first; without it the
        // keyboard may not open.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Activity activity, View view) {
        hideKeyboard(activity, view, 0);
    }

    public static void hideKeyboard(Activity activity, View view, int flags) {
        // A missing activity or view makes the call do nothing instead of failing.
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token is taken from the view, so the view must be attached to a window
            // for the keyboard to close.
            imm.hideSoftInputFromWindow(view.getWindowToken(), flags);
        }
    }

    public static int dpToPx(Context context, int dp) {
        return toPixels(dp, context.getResources());
    }

    public static int dpToPixels(int dp, Resources resources) {
        return toPixels(dp, resources);
    }

    public static int toPixels(int dp, Resources resources) {
        // The cast truncates toward zero: at density 1.5, 10 dp gives 15 px, but 3 dp gives 4.5
        // and so 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /** The drawable tinted with the colour resource; the shared drawable is left as it was. */
    public static Drawable getTintedDrawable(int drawableId, int colorId) {
        Context context = AppContext.getContext();
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // A missing drawable yields null, so callers must check the result.
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the tint does not spread to other users of
        // the same resource.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorId));
        return drawable;
    }

    public static Drawable getDrawable(int drawableId, int colorId) {
        return getTintedDrawable(drawableId, colorId);
    }

    public static Drawable drawableFor(int drawableId, int colorId) {
        return getTintedDrawable(drawableId, colorId);
    }

    /** Tints the view's background with the colour resource. */
    public static void setTint(View view, int colorId) {
        Drawable background = view.getBackground();
        // A view without a background is left unchanged.
        if (background != null) {
            background = DrawableCompat.wrap(background.mutate());
            DrawableCompat.setTint(background, ContextCompat.getColor(view.getContext(), colorId));
            view.setBackground(background);
        }
    }

    /** Shows text that may hold simple HTML markup. */
    public static void setText(String text, TextView view) {
        // A null text clears the view; otherwise tags such as bold or links are turned into styled
        // text.
        view.setText(text == null ? null : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
    }

    /** True when any part of the view is on screen. */
    public static boolean isViewVisible(View view) {
        // isShown also requires every ancestor to be visible, and getLocalVisibleRect is false
        // when the view is fully clipped or scrolled away.
        return view != null && view.isShown() && view.getLocalVisibleRect(new Rect());
    }

    public static void smoothScrollTo(NestedScrollView scrollView, int position, int durationMillis) {
        // Only vertical scrolling: the x position is always 0.
        scrollView.smoothScrollTo(0, position, durationMillis);
    }

    public static Uri getResourceUri(int resourceId) {
        Context context = AppContext.getContext();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resourceId);
    }

    public static Uri getSoundUri(int resourceId) {
        return getResourceUri(resourceId);
    }
}
