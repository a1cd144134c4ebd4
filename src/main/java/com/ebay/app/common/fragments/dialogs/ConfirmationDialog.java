/*
 * Builds an AlertDialog from the arguments DialogBuilder gathers into one Bundle. onCreateDialog
 * adds only the parts whose arguments are set. Each button or key looks up its target class
 * through BaseDialogFragment when the event happens, not when the dialog is built. The caller's
 * params Bundle and the dialog name the builder was given come back with every event.
 */
package com.ebay.app.common.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A message with up to two buttons: the positive one, and a negative one (Retry, when the
 * dialog offers a retry). Each button reports DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE
 * to its target; keys go to the cancel target.
 */
public class ConfirmationDialog extends BaseDialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_POSITIVE_TARGET = "positiveTarget";
    private static final String ARG_NEGATIVE_TARGET = "negativeTarget";
    private static final String ARG_CANCEL_TARGET = "cancelTarget";
    private static final String ARG_CANCELABLE = "cancelable";
    private static final String ARG_LAYOUT = "layout";
    private static final String ARG_VIEW_TARGET = "viewTarget";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        // The dialog is cancelable unless the builder turned that off, because an unset flag reads
        // as true.
        setCancelable(args.getBoolean(ARG_CANCELABLE, true));
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE));
        // An unset layout reads as 0, so only a layout given through setLayout is inflated. The
        // view target hears of the view before the dialog is created, so it can fill in the views
        // before they are shown.
        if (args.getInt(ARG_LAYOUT) != 0) {
            View view = LayoutInflater.from(requireActivity()).inflate(args.getInt(ARG_LAYOUT), null);
            builder.setView(view);
            notifyViewCreated((Class<?>) args.getSerializable(ARG_VIEW_TARGET), view);
        }
        // A button appears only when its text was set. With no target class, findTarget returns
        // null and the click just closes the dialog. For example, BaseFragment's error dialog
        // built without a target reports its OK to no one.
        if (args.getString(ARG_POSITIVE) != null) {
            builder.setPositiveButton(args.getString(ARG_POSITIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Here which is DialogInterface.BUTTON_POSITIVE. The target is resolved at
                    // click time, so a recreated fragment of that class still hears the click.
                    notifyClick((Class<?>) args.getSerializable(ARG_POSITIVE_TARGET), which);
                }
            });
        }
        if (args.getString(ARG_NEGATIVE) != null) {
            builder.setNegativeButton(args.getString(ARG_NEGATIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    notifyClick((Class<?>) args.getSerializable(ARG_NEGATIVE_TARGET), which);
                }
            });
        }
        // Only key-up events are passed on, so each key press reaches the target once. With no
        // cancel target, or one that does not consume the key, returning false lets the dialog
        // handle the key itself; back still cancels a cancelable dialog, for example.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                return event.getAction() == android.view.KeyEvent.ACTION_UP
                        && notifyKey((Class<?>) args.getSerializable(ARG_CANCEL_TARGET), keyCode, event);
            }
        });
        return builder.create();
    }

    /**
     * Collects the arguments in one Bundle. Each setter overwrites its own key, so the last call
     * for a key wins.
     */
    public static class DialogBuilder {
        private final Bundle args = new Bundle();

        public DialogBuilder(String dialogName) {
            args.putString(ARG_DIALOG_NAME, dialogName);
        }

        public DialogBuilder setTitle(String title) {
            args.putString(ARG_TITLE, title);
            return this;
        }

        public DialogBuilder setMessage(String message) {
            args.putString(ARG_MESSAGE, message);
            return this;
        }

        public DialogBuilder setPositiveButton(String text) {
            args.putString(ARG_POSITIVE, text);
            return this;
        }

        public DialogBuilder setPositiveTarget(Class<?> target) {
            args.putSerializable(ARG_POSITIVE_TARGET, target);
            return this;
        }

        public DialogBuilder setNegativeButton(String text) {
            args.putString(ARG_NEGATIVE, text);
            return this;
        }

        public DialogBuilder setNegativeTarget(Class<?> target) {
            args.putSerializable(ARG_NEGATIVE_TARGET, target);
            return this;
        }

        /** The retry button takes the negative button's place. */
        public DialogBuilder setRetryButton(String text) {
            // This writes the negative button's key, so setNegativeButton and setRetryButton
            // replace each other, and the same holds for setNegativeTarget and setRetryTarget.
            return setNegativeButton(text);
        }

        public DialogBuilder setRetryTarget(Class<?> target) {
            return setNegativeTarget(target);
        }

        /** A layout shown below the message; the view target fills in its views. */
        public DialogBuilder setLayout(int layoutResId) {
            args.putInt(ARG_LAYOUT, layoutResId);
            return this;
        }

        public DialogBuilder setViewCallback(Class<?> target) {
            args.putSerializable(ARG_VIEW_TARGET, target);
            return this;
        }

        public DialogBuilder setCancelTarget(Class<?> target) {
            args.putSerializable(ARG_CANCEL_TARGET, target);
            return this;
        }

        /** The button and back-key target at once. */
        public DialogBuilder setTargetClass(Class<?> target) {
            // The view target is not included here; it is set only through setViewCallback.
            setPositiveTarget(target);
            setNegativeTarget(target);
            return setCancelTarget(target);
        }

        /** The parameters handed back with each button and key event. */
        public DialogBuilder setArguments(Bundle params) {
            // A null Bundle is stored as null, and the targets then receive null params.
            args.putBundle(ARG_PARAMS, params);
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            args.putBoolean(ARG_CANCELABLE, cancelable);
            return this;
        }

        public ConfirmationDialog build() {
            ConfirmationDialog dialog = new ConfirmationDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
