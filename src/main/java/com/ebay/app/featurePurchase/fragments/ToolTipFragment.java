/*
 * Shows a tooltip as a dialog fragment. The layout resource id and a screen offset travel in the
 * arguments built by newInstance; onCreateView inflates that layout, wires its dismiss button,
 * positions the window and tints the view. showSafely replaces any tooltip already shown under the
 * same tag. dismissTopTooltip removes a tooltip only when it is the last fragment in the manager.
 */
package com.ebay.app.featurePurchase.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ebay.app.R;
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment;
import com.ebay.app.common.utils.ToastUtils;

import java.util.List;

public class ToolTipFragment extends BaseDialogFragment {

    public static String ARG_TOOLTIP_VIEW_ID = "toolTipViewId";
    public static String ARG_TOOLTIP_LOCATION = "toolTipLocation";

    private ImageButton dismissButton;

    /**
     * location must hold at least two ints, which applyWindowPosition reads as x and y.
     */
    public static ToolTipFragment newInstance(int viewId, int[] location) {
        ToolTipFragment toolTipFragment = new ToolTipFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TOOLTIP_VIEW_ID, viewId);
        args.putIntArray(ARG_TOOLTIP_LOCATION, location);
        toolTipFragment.setArguments(args);
        return toolTipFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.toolTipStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getViewId(), container, false);

        dismissButton = (ImageButton) view.findViewById(R.id.toolTipDismissButton);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        applyWindowPosition();
        applyTint(view);
        return view;
    }

    private int getViewId() {
        return getArguments().getInt(ARG_TOOLTIP_VIEW_ID);
    }

    private void applyTint(View view) {
        ToastUtils.setTint(view, R.color.primaryDark);
    }

    /**
     * With centered gravity, x and y act as offsets from the centered position rather than as
     * absolute coordinates.
     */
    private void applyWindowPosition() {
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutPar = getDialog().getWindow().getAttributes();
        int[] location = getArguments().getIntArray(ARG_TOOLTIP_LOCATION);
        layoutPar.x = location[0];
        layoutPar.y = location[1];
        getDialog().getWindow().setAttributes(layoutPar);
    }

    /**
     * Does nothing when the manager is null. An existing tooltip under the tag is dismissed first,
     * so two are never stacked under one tag.
     */
    public void showSafely(FragmentActivity activity, FragmentManager fragmentManager, String tag) {
        if(fragmentManager != null) {
            Fragment existing = fragmentManager.findFragmentByTag(tag);
            if (existing != null && existing instanceof ToolTipFragment) {
                ((ToolTipFragment) existing).dismiss();
            }
            show(activity, fragmentManager, tag);
        }
    }

    /**
     * Only the last fragment is checked, and the exact class match excludes subclasses;
     * executePendingTransactions applies the removal before returning.
     */
    public static void dismissTopTooltip(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if(!fragments.isEmpty()) {
            Fragment fragment = fragments.get(fragments.size() - 1);
            if (fragment != null && fragment.getClass().equals(ToolTipFragment.class)) {
                FragmentTransaction localTransaction = fragmentManager.beginTransaction();
                localTransaction.remove(fragment);
                localTransaction.commit();
                fragmentManager.executePendingTransactions();
            }
        }
    }

}
