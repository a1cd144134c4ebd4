/*
 * A post-ad or edit-ad step that shows the ad's location as read-only text and a ContactView form
 * for the contact details, and it checks the whole ad with PostAdValidator. Tapping the location
 * saves a draft and pushes UniversalLocationFragment, and the location text is rebuilt from the ad
 * on every resume. ContactView's change listener is attached in onResume and removed in onPause,
 * so edits call updateValidity(true) only while the step is in the foreground. Error highlighting
 * asked for at creation is kept across recreation through saved state and applied by posting
 * prepareForSubmit.
 */
package com.ebay.app.postAd.fragments.contactInfo.universal;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ebay.app.R;
import com.ebay.app.common.fragments.dialogs.ConfirmationDialog;
import com.ebay.app.common.widgets.MaterialEditText;
import com.ebay.app.postAd.config.PostAdConfig;
import com.ebay.app.postAd.fragments.PostAdFormFragment;
import com.ebay.app.postAd.transmission.AdTransmitter;
import com.ebay.app.postAd.utils.PostAdSummaryFormatter;
import com.ebay.app.postAd.utils.PostAdValidator;
import com.ebay.app.postAd.views.ContactView;

/**
 * Post ad step for the location and contact details.
 */
public class UniversalContactFragment extends PostAdFormFragment {
    private View rootView;
    private MaterialEditText locationField;
    private EditText emailField;

    private ContactView contactView;
    private boolean highlightErrors = false;

    /**
     * The flag travels as the "highlightErrorsOnCreate" argument and is read back in onCreate.
     */
    public static UniversalContactFragment newInstance(Boolean highlightErrors) {
        UniversalContactFragment instance = new UniversalContactFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("highlightErrorsOnCreate",
                highlightErrors);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    protected String getTrackingName(){
        return isEditMode() ? "EditAdContact" : "PostAdContact";
    }

    /**
     * Validity comes from isPostable on the whole ad, not only on the fields this step shows.
     */
    @Override
    protected boolean isFormValid() {
        PostAdValidator validator = new PostAdValidator(getCategoryMetadata());

        return validator.isPostable(getAd());
    }

    /**
     * The location field shows "Required" when the validator's isEditable check fails and is
     * cleared when it passes; ContactView then refreshes its own helper texts.
     */
    @Override
    public void prepareForSubmit() {
        super.prepareForSubmit();

        PostAdValidator validator = new PostAdValidator(getCategoryMetadata());

        setLocationError(validator.isEditable(getAd()));

        contactView.updateHelpers();
    }

    private void setLocationError(boolean isValid){
        locationField.setError(getErrorMessage(isValid));
    }

    private String getErrorMessage(boolean isValid){
        return isValid ? null : getString(R.string.Required);
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.PostLocationAndContact);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            this.highlightErrors = getArguments().getBoolean(
                    "highlightErrorsOnCreate", false);
        }
        // The creation argument takes precedence; the saved value is read only when the argument
        // did not ask for highlighting.
        if (savedInstanceState != null && !highlightErrors) {
            this.highlightErrors = savedInstanceState.getBoolean(
                    "highlightErrorsOnResume", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key is written before super saves the parent's state, so recreation can restore
        // highlighting even if the argument was false.
        outState.putBoolean("highlightErrorsOnResume",
                highlightErrors);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.post_ad_universal_contact_fragment, container, false);
        locationField = (MaterialEditText) rootView.findViewById(R.id.universal_contact_location);
        contactView = (ContactView) rootView.findViewById(R.id.universal_contact);
        emailField = (EditText) rootView.findViewById(R.id.universal_contact_email);
        // The email field becomes enabled and touchable only when the config allows editing; a
        // finger lift on it opens a confirmation dialog and consumes that event.
        if (PostAdConfig.getInstance().isEmailEditable()) {
            emailField.setEnabled(true);
            emailField.setOnTouchListener(this::handleEmailTouch);
        }
        return rootView;
    }

    private boolean handleEmailTouch(View view, MotionEvent motionEvent) {
        return showEmailEditDialog(motionEvent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupLocationClick();
        // Refreshes formValid without notifying the host, before ContactView is filled from the ad
        // and metadata.
        updateValidity(false);
        contactView.populateForm(getAd(), getCategoryMetadata(), isEditMode());
    }

    private boolean showEmailEditDialog(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            PostAdConfig config = PostAdConfig.getInstance();

            new ConfirmationDialog.DialogBuilder("editEmailDialog")
                    .setTitle(getString(config.getDialogTitle()))
                    .setMessage(getString(config.getDialogMessage()))
                    .setTargetClass(getClass())
                    .setPositiveButton(getString(config.getPositiveButtonText()))
                    .setNegativeButton(getString(config.getNegativeButtonText()))
                    .build()
                    .show(getActivity(), getFragmentManager());
            return true;
        }
        return false;
    }

    @Override
    public void onClick(String dialogTag, int which, Bundle args) {
        // Only the positive button of the email dialog acts, opening the configured email settings
        // address; the tags of other dialogs go to the parent class.
        if ("editEmailDialog".equals(dialogTag)) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PostAdConfig.getInstance().getEmailSettingsUrl())));
                    break;
            }
        } else {
            super.onClick(dialogTag, which, args);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the contact validation and notifies the host before the listener is removed, so
        // the host sees the ad state at the moment the step leaves.
        clearContact();
        contactView.setDataChangeListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateValidity(false);
        contactView.setDataChangeListener(() -> onDataChanged());
        refreshLocationText();

        // Posted to the view's queue so that it runs after onResume returns; highlightErrors is
        // not cleared, so each later resume highlights again.
        if (highlightErrors && rootView != null) {
            rootView.post(() -> prepareForSubmit());
        }
    }

    private void onDataChanged() {
        updateValidity(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because onDestroy can run when onCreateView never set contactView.
        if (contactView != null) {
            contactView.removeTextWatchers();
            contactView.setDataChangeListener(null);
        }
    }

    private void setupLocationClick() {
        rootView.findViewById(R.id.universal_contact_location_clickable)
                .setOnClickListener(view -> onLocationClicked(view));
    }

    private void onLocationClicked(View view) {
        UniversalLocationFragment fragment = new UniversalLocationFragment();
        AdTransmitter transmitter = new AdTransmitter();
        // The ad is saved as a draft before the location step is pushed on top of this one.
        transmitter.saveAdDraft(getAd());
        pushToStack(fragment);
    }

    private void refreshLocationText() {
        locationField.setText(buildLocationText());
    }

    private String buildLocationText() {
        return new PostAdSummaryFormatter().getLocationAddress(getAd());
    }

    private void clearContact() {
        contactView.resetValidation();
        notifyAdChanged();
    }

    @Override
    protected void resetForm() {
    }
}
