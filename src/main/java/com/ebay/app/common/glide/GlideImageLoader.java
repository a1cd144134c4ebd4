package com.ebay.app.common.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;

import java.util.Collections;

/**
 * The app's entry to Glide: a request manager bound to the lifecycle of the given host.
 */
public final class GlideImageLoader {

    private GlideImageLoader() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return activity.isDestroyed() ? detached(activity) : Glide.with(activity);
    }

    public static RequestManager with(FragmentActivity activity) {
        return activity.isDestroyed() ? detached(activity) : Glide.with(activity);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    /**
     * For a destroyed activity, whose own loads went with it (Glide refuses it): a manager of its
     * own, bound to no lifecycle and holding no loads.
     */
    private static RequestManager detached(Activity activity) {
        return new RequestManager(Glide.get(activity), new Lifecycle() {
            @Override public void addListener(@NonNull LifecycleListener listener) { }

            @Override public void removeListener(@NonNull LifecycleListener listener) { }
        }, Collections::emptySet, activity.getApplicationContext());
    }
}
