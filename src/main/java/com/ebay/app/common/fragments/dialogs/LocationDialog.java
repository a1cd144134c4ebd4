/*
 * Shows one level of the location tree as a list and drills down one dialog at a time. Picking a
 * location that has children, within the level limit, replaces this dialog with a new one for that
 * location, built from a copy of the same arguments. A pick that cannot go deeper goes to the
 * caller class, which is looked up by name at that moment.
 */
package com.ebay.app.common.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.ebay.app.common.location.LocationManager;
import com.ebay.app.common.location.models.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a location from the location tree, starting at a given location and going down through
 * its children (no deeper than the max level, -1 for no limit). The choice goes to the caller
 * class (the activity or one of its fragments) when it is a LocationSelectionListener.
 */
public class LocationDialog extends BaseDialogFragment {
    private static final String ARG_LOCATION_ID = "locationId";
    private static final String ARG_ALLOW_ROOT = "allowRootSelection";
    private static final String ARG_CALLER = "callerClass";
    private static final String ARG_DISMISS_ON_SELECT = "dismissOnSelect";
    private static final String ARG_MAX_LEVEL = "maxLevel";

    public interface LocationSelectionListener {
        void onLocationSelected(String locationId);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Without a location id the list starts at the root.
        String currentId = args.getString(ARG_LOCATION_ID, LocationManager.getInstance().getRootId());
        Location current = LocationManager.getInstance().getItem(currentId);
        final List<Location> choices = new ArrayList<>();
        // A location the manager does not know counts as root and leaves the list empty.
        boolean isRoot = current == null || current.getId().equals(LocationManager.getInstance().getRootId());
        // The current location heads the list so it can be chosen itself. The root is listed only
        // when root selection is allowed.
        if (current != null && (!isRoot || args.getBoolean(ARG_ALLOW_ROOT, false))) {
            choices.add(current);
        }
        int maxLevel = args.getInt(ARG_MAX_LEVEL, -1);
        // Children are listed only below the max level. For example, with max level 2, a location
        // at level 2 shows just itself.
        if (current != null && (maxLevel == -1 || current.getLocationLevel() < maxLevel)) {
            choices.addAll(current.getChildren());
        }
        String[] names = new String[choices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = choices.get(i).getName();
        }
        // No item starts checked (-1). The identity check tells the heading entry apart from a
        // child, so picking the current location reports it instead of reopening it.
        return new AlertDialog.Builder(requireActivity())
                .setSingleChoiceItems(names, -1, (dialog, which) -> onChoice(choices.get(which), choices.get(which) == current))
                .create();
    }

    private void onChoice(Location location, boolean isCurrent) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int maxLevel = args.getInt(ARG_MAX_LEVEL, -1);
        boolean canGoDeeper = maxLevel == -1 || location.getLocationLevel() < maxLevel;
        // The current location never drills down, which is where the descent ends. For example,
        // with max level 2, picking a level-1 child that has children opens a dialog for it. That
        // child then heads the list, and picking it again reports it.
        if (!isCurrent && canGoDeeper && !location.getChildren().isEmpty()) {
            Bundle next = new Bundle(args);
            next.putString(ARG_LOCATION_ID, location.getId());
            LocationDialog deeper = new LocationDialog();
            deeper.setArguments(next);
            // Cancelable is a property of the fragment, not of its arguments, so it is carried
            // across by hand.
            deeper.setCancelable(isCancelable());
            dismissAllowingStateLoss();
            // The new dialog reuses this tag, so a lookup by tag finds whichever level is showing.
            deeper.show(requireActivity(), getParentFragmentManager(), getTag());
            return;
        }
        // An unknown or unset caller class resolves to null, and the pick then reaches no one.
        LocationSelectionListener listener = findTarget(callerClass(args.getString(ARG_CALLER)), LocationSelectionListener.class);
        if (listener != null) {
            listener.onLocationSelected(location.getId());
        }
        // The dialog is dismissed by default. With dismissOnSelect false it stays open after
        // reporting.
        if (args.getBoolean(ARG_DISMISS_ON_SELECT, true)) {
            dismissAllowingStateLoss();
        }
    }

    private static Class<?> callerClass(String name) {
        try {
            return name != null ? Class.forName(name) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static class Builder {
        private final Bundle args = new Bundle();
        /**
         * This value is kept out of the Bundle because build applies it straight to the fragment.
         */
        private boolean cancelable = true;

        public Builder setLocationId(String locationId) {
            args.putString(ARG_LOCATION_ID, locationId);
            return this;
        }

        public Builder setAllowRootSelection(boolean allowRootSelection) {
            args.putBoolean(ARG_ALLOW_ROOT, allowRootSelection);
            return this;
        }

        public Builder setCallerClass(String callerClassName) {
            args.putString(ARG_CALLER, callerClassName);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDismissOnSelect(boolean dismissOnSelect) {
            args.putBoolean(ARG_DISMISS_ON_SELECT, dismissOnSelect);
            return this;
        }

        public Builder setMaxLevel(int maxLevel) {
            args.putInt(ARG_MAX_LEVEL, maxLevel);
            return this;
        }

        public LocationDialog build() {
            LocationDialog dialog = new LocationDialog();
            dialog.setArguments(args);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
