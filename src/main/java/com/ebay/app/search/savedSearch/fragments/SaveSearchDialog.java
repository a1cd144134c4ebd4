/*
 * Shows a dialog where the user names a search, picks email and push alerts and an alert
 * frequency, then builds a SavedSearch and hands it to SavedSearchManager.create. onCreateView
 * fills the name and builds the frequency radio buttons from the app config. The two alert
 * checkboxes and the frequency group keep each other in step through onAlertCheckedChanged and
 * syncAlertCheckboxes. The create result comes back only while the dialog is started, because the
 * manager callback is set in onStart and cleared in onStop. A user who is not logged in is sent to
 * login, and the save resumes when a sticky SavedSearchEvent arrives after the dialog resumes and
 * registers on the EventBus. The static fromLoginFlow, set in newInstance, feeds the analytics,
 * the login request code and the choice of success dialog.
 */
package com.ebay.app.search.savedSearch.fragments;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ebay.app.R;
import com.ebay.app.common.activities.BaseActivity;
import com.ebay.app.common.activities.BaseActivity2;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.apptentive.ApptentiveWrapper;
import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.categories.models.Category;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment;
import com.ebay.app.common.fragments.dialogs.ConfirmationDialog;
import com.ebay.app.common.location.LocationManager;
import com.ebay.app.common.location.models.Location;
import com.ebay.app.common.networking.api.ApiErrorCode;
import com.ebay.app.common.push.PushProviderFactory;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.common.utils.StateUtils;
import com.ebay.app.common.utils.ToastUtils;
import com.ebay.app.common.widgets.MaterialEditText;
import com.ebay.app.search.models.SearchOrigin;
import com.ebay.app.search.models.SearchParametersFactory;
import com.ebay.app.search.savedSearch.SavedSearchFrequencies;
import com.ebay.app.search.savedSearch.events.SavedSearchCreatedEvent;
import com.ebay.app.search.savedSearch.events.SavedSearchEvent;
import com.ebay.app.search.savedSearch.manager.SavedSearchListener;
import com.ebay.app.search.savedSearch.manager.SavedSearchManager;
import com.ebay.app.search.savedSearch.models.SavedSearch;
import com.ebay.app.search.savedSearch.models.SavedSearchAlertType;
import com.ebay.app.settings.activities.SettingsActivity;
import com.ebay.app.userAccount.UserManager;
import com.ebay.core.logging.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Dialog that names a search, picks alert channels and frequency, and creates it through
 * SavedSearchManager. The create result comes back through onSavedSearchCreated or onError.
 */
public class SaveSearchDialog extends BaseDialogFragment implements BaseDialogFragment.DialogClickListener, BaseDialogFragment.DialogCallback, BaseDialogFragment.DialogViewCallback, SavedSearchListener.CreateCallback {

    private static final String TAG = SaveSearchDialog.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read in onCreateView.
     */
    private static final String SearchNameBundleKey = "defaultName";
    private static final String SearchUrlBundleKey = "searchUrl";
    private static final String SearchThumbnailUrlBundleKey = "thumbnailUrl";

    /**
     * Instance-state keys: onCreateView restores the typed name and onCreate restores the chosen
     * frequency value.
     */
    private static final String SearchNameKey = "searchName";
    private static final String SearchFrequencyKey = "frequency";

    /**
     * Tags of the follow-up dialogs; onClick tells the success dialog apart from the error dialog
     * by these tags.
     */
    private static final String SAVE_SEARCH_COMPLETE_DIALOG = "savedSearchComplete";
    private static final String ERROR_DIALOG = "errorDialog";

    /**
     * Static, so it is shared by every instance; each newInstance call overwrites it, and the last
     * call decides the analytics "Yes"/"No", the login request code and the success dialog layout.
     */
    private static boolean fromLoginFlow;

    private String searchUrl;

    private String thumbnailUrl;

    /**
     * Its visibility also marks a create request in progress: showSavingState shows it,
     * hideSavingState hides it, and onPause dismisses the dialog while it is visible.
     */
    private View progressView;

    private MaterialEditText nameField;
    private Button saveButton;
    private Button cancelButton;

    // Email/Push
    private CheckBox emailCheckBox;
    private CheckBox pushCheckBox;
    private ViewGroup frequencyContainer;
    private RadioGroup frequencyGroup;
    /**
     * Parallel arrays from the config, indexed by radio button id, because populateFrequencies
     * gives each button its loop index as id.
     */
    private String[] frequencyLabels;
    private String[] frequencyValues;
    /**
     * Set to -1 when no frequency is checked; getSelectedFrequencyLabel maps -1 to a null
     * analytics label.
     */
    private int selectedFrequencyIndex;
    /**
     * The frequency value sent with the alerts; saveSearch sets it to "0" when no alert is checked
     * or no frequency is picked, and "0" marks both alerts INACTIVE.
     */
    private String frequency;

    /**
     * Kept so setControlsEnabled can put typing back after it removes the key listener with null;
     * it stays null when the name is not editable.
     */
    private KeyListener nameKeyListener;
    /**
     * Set in onSavedSearchCreated and read in onClick to decide whether OK on the success dialog
     * opens the settings screen.
     */
    private boolean showGoToSettings;

    /**
     * validateSearchName attaches this watcher only when it sets an error, so each later edit runs
     * validation again and the error updates or clears as the text changes.
     */
    private TextWatcher nameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs the full check, including the duplicate lookup, after every keystroke.
            validateSearchName();
        }
    };

    /**
     * Creates a new instance of SaveSearchDialog.
     */
    public static SaveSearchDialog newInstance(String defaultName, String searchUrl, boolean loginFlow, String thumbnailUrl) {
        // Written to a static field rather than to the arguments, so it does not travel in the
        // Bundle with the other values.
        fromLoginFlow = loginFlow;

        Bundle args = new Bundle();
        args.putString(SearchNameBundleKey, defaultName);
        args.putString(SearchUrlBundleKey, searchUrl);
        args.putString(SearchThumbnailUrlBundleKey, thumbnailUrl);
        SaveSearchDialog dialog = new SaveSearchDialog();
        dialog.setArguments(args);
        return dialog;
    }


    /**
     * Sets the dialog style and restores the chosen frequency.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ClassifiedsDialogStyle);

        // Only the frequency is restored here; the name field does not exist until onCreateView,
        // which restores the name itself.
        if (savedInstanceState != null) {
            frequency = savedInstanceState.getString(SearchFrequencyKey);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A create result arriving after onStop is not delivered to this dialog, because
        // clearCallback runs there.
        SavedSearchManager.setCallback(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        SavedSearchManager.clearCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here delivers any sticky SavedSearchEvent posted while the dialog was in the
        // background, such as after returning from login, to onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A save still in progress when the dialog pauses closes it, rather than leaving a locked,
        // non-cancelable dialog behind.
        if (progressView.getVisibility() == View.VISIBLE) {
            dismissDialog();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Write the text buffer to the state.
        outState.putString(SearchNameKey, nameField.getText().toString());
        // Saves the value last computed by saveSearch; it stays null until a save has been tried.
        outState.putString(SearchFrequencyKey, frequency);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.saved_search_creation_dialog, container, false /* attachToRoot */);
        Bundle args = getArguments();

        // Read the search URL and thumbnail URL from the arguments
        searchUrl = args.getString(SearchUrlBundleKey);
        thumbnailUrl = args.getString(SearchThumbnailUrlBundleKey);

        // Get the default name, using the preserved text if necessary
        String defaultName = savedInstanceState != null ? savedInstanceState.getString(SearchNameKey) : buildSearchDescription(searchUrl);

        progressView = view.findViewById(R.id.progressBar);

        // Setup the save button.
        saveButton = view.findViewById(R.id.done);
        saveButton.setText(R.string.Save);
        saveButton.setAllCaps(true);
        saveButton.setOnClickListener(v -> onSaveClicked(v));

        // Setup the cancel button.
        cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setAllCaps(true);
        cancelButton.setOnClickListener(v -> onCancelClicked(v));

        // Setup the search name field while listening on text changes of search name.
        nameField = view.findViewById(R.id.saved_search_name);
        // When the name is not editable, the field and its divider are hidden, and
        // validateSearchName treats the name as valid.
        if (isSearchNameEditable()) {
            nameField.setText(defaultName);
            nameField.setSelection(0);
            // Captured before setControlsEnabled ever runs, so it holds the field's original
            // listener.
            nameKeyListener = nameField.getKeyListener();
        } else {
            nameField.setVisibility(View.GONE);
            view.findViewById(R.id.saved_search_name_divider).setVisibility(View.GONE);
        }

        // Email/PushNotification Alerts
        boolean shouldSetEmail = isEmailAvailable();
        boolean shouldSetPush = isPushAvailable();

        frequencyContainer = view.findViewById(R.id.saved_search_frequency_container);

        frequencyGroup = view.findViewById(R.id.saved_search_alert_frequency);
        // Attached before populateFrequencies, so the default button checked during population
        // goes through the same listener as a user tap.
        frequencyGroup.setOnCheckedChangeListener((radioGroup, i) -> onFrequencyChanged(radioGroup, i));
        populateFrequencies(inflater);

        // One listener serves both checkboxes, because onAlertCheckedChanged reads the state of
        // both and ignores which one changed.
        CompoundButton.OnCheckedChangeListener checkedChangedListener = (compoundButton, b) -> onAlertCheckedChanged(compoundButton, b);

        //Hide the frequency options if not enabled in the app config
        if(!AppConfig.getInstance().isSavedSearchFrequencyEnabled()){
            frequencyContainer.setVisibility(View.GONE);
        }

        // Email alert setup
        emailCheckBox = view.findViewById(R.id.send_email_alert);
        // setChecked runs before the listener is attached below, so this initial state does not
        // trigger onAlertCheckedChanged.
        if (shouldSetEmail) {
            emailCheckBox.setEnabled(true);
            emailCheckBox.setChecked(true);
        } else {
            // If email is not enabled, make sure it is hidden, disabled and unset.
            emailCheckBox.setVisibility(View.GONE);
            // The checkbox is also unchecked, because saveSearch and trackSaveAttempt read
            // isChecked even when the box is hidden.
            emailCheckBox.setChecked(false);
            emailCheckBox.setEnabled(false);
        }
        emailCheckBox.setOnCheckedChangeListener(checkedChangedListener);

        // Push Notification alert setup
        pushCheckBox = view.findViewById(R.id.send_push_alert);
        if (shouldSetPush) {
            pushCheckBox.setEnabled(true);
            pushCheckBox.setChecked(true);
        } else {
            // If push is not enabled, make sure it is hidden, disabled and unset.
            pushCheckBox.setVisibility(View.GONE);
            pushCheckBox.setChecked(false);
            pushCheckBox.setEnabled(false);
        }
        pushCheckBox.setOnCheckedChangeListener(checkedChangedListener);

        // Track the save search page view
        Uri uri = Uri.parse(searchUrl);
        // A missing categoryId falls back to the root category id. A missing locationId falls back
        // to LocationManager.getCurrentLocationId().
        String categoryId = ContextUtils.valueOrDefault(uri.getQueryParameter("categoryId"), CategoryManager.getInstance().getRootId());
        String locationId = ContextUtils.valueOrDefault(uri.getQueryParameter("locationId"), LocationManager.getCurrentLocationId());
        new AnalyticsTracker().setSearchDimensions(categoryId, locationId, null, null, null, null, null, null)
                .setCustomDimension(151, fromLoginFlow ? "Yes" : "No")
                .sendPageView("SaveSearch");

        return view;
    }

    private void onSaveClicked(View view) {
        // Saving goes ahead only when the name passes validation; a failed check leaves an error
        // on the field.
        if (validateSearchName()) {
            saveSearch();
        }
    }

    private void onCancelClicked(View view) {
        // The cancel is tracked before the keyboard is hidden and the dialog is dismissed.
        new AnalyticsTracker().setCategory("SaveSearch").setSearchUrl(searchUrl).sendEvent("SaveSearchCancel");

        ToastUtils.hideKeyboard(getActivity(), cancelButton);
        dismissDialog();
    }

    private void onFrequencyChanged(RadioGroup group, int checkedId) {
        // Both arguments are unused; syncAlertCheckboxes reads the checked id from the group
        // itself.
        syncAlertCheckboxes();
    }

    private void onAlertCheckedChanged(CompoundButton compoundButton, boolean newState) {
        boolean alertEnabled = emailCheckBox.isChecked() || pushCheckBox.isChecked();
        // With both alerts off, the frequency selection is cleared and the index reset to -1;
        // clearCheck fires onFrequencyChanged with -1, which syncAlertCheckboxes ignores.
        if (!alertEnabled) {
            frequencyGroup.clearCheck();
            selectedFrequencyIndex = -1;
        } else {
            if (frequencyGroup.getCheckedRadioButtonId() == -1) {
                // Checks the button with id 0, the first configured frequency, when an alert is
                // turned back on with nothing selected.
                frequencyGroup.check(0);
            }
        }
        
        // The container follows the alert state only when the config enables frequencies.
        if(AppConfig.getInstance().isSavedSearchFrequencyEnabled()){
            frequencyContainer.setVisibility(alertEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Check to see if push is enabled in the app config.
     */
    protected boolean isPushAvailable() {
        return AppConfig.getInstance().isSavedSearchPushEnabled();
    }

    // Email is always enabled in this class.
    protected boolean isEmailAvailable() {
        // Returns true in this class, so saveSearch always adds an email alert and
        // setControlsEnabled re-enables the email box.
        return true;
    }

    /**
     * Builds a search description using the category, location, and search query
     *
     * @param searchUrl The URL of the search
     *
     * @return a String containing a description of the search
     */
    private String buildSearchDescription(String searchUrl) {
        // Returns an empty description for a null or empty URL, before any Uri parsing or category
        // lookup.
        if(searchUrl == null || searchUrl.isEmpty()) {
            return "";
        }

        // Get the category and location names.
        Uri searchUri = Uri.parse(searchUrl);
        // When the category has no name, the root category's name is used instead.
        String categoryName = ContextUtils.valueOrDefault(((Category)CategoryManager.getInstance().getItem(searchUri.getQueryParameter("categoryId"))).getName(), ((Category)CategoryManager.getInstance().getItem(CategoryManager.getInstance().getRootId())).getName());
        // A URL with both latitude and longitude shows the "nearby" string instead of a location
        // name; otherwise the named location is used, falling back to the current location's name.
        String locationName = hasLocationCoordinates(searchUri) ? getResources().getString(R.string.stripe_nearby_title) : ContextUtils.valueOrDefault(((Location)LocationManager.getInstance().getItem(searchUri.getQueryParameter("locationId"))).getName(), ((Location)LocationManager.getInstance().getItem(LocationManager.getCurrentLocationId())).getName());
        String searchQuery = ContextUtils.valueOrDefault(searchUri.getQueryParameter("q"), "");

        // Assemble the description from category, location, and an optional search query.
        StringBuilder builder = new StringBuilder();
        // For example, category "Bikes", location "Leeds" and q "road" give "Bikes, Leeds
        // ('road')"; with no q the result is just "Bikes, Leeds".
        builder.append(categoryName).append(", ").append(locationName);

        if (searchQuery != null && !searchQuery.isEmpty()) {
            builder.append(" ('").append(searchQuery).append("')");
        }

        return builder.toString();
    }

    private boolean hasLocationCoordinates(Uri searchUri) {
        // Both coordinates must be present and non-empty; a URL with only latitude counts as
        // having none.
        return searchUri.getQueryParameter("latitude") != null &&
                !searchUri.getQueryParameter("latitude").isEmpty() &&
                searchUri.getQueryParameter("longitude") != null &&
                !searchUri.getQueryParameter("longitude").isEmpty();
    }


    private void populateFrequencies(LayoutInflater inflater) {
        SavedSearchFrequencies domainSpecificFrequencies = AppConfig.getInstance().getSavedSearchFrequencies();
        // Labels and values are fetched separately for the same URL and are read as parallel
        // arrays of the same length.
        frequencyLabels = domainSpecificFrequencies.getFrequencyLabels(searchUrl, getContext());
        frequencyValues = domainSpecificFrequencies.getFrequencyValues(searchUrl, getContext());

        for (int i = 0; i < frequencyLabels.length; i++) {
            //Populate the frequency groups from the configured mapping
            RadioButton radioButton = (RadioButton)inflater.inflate(R.layout.saved_search_frequency_layout, frequencyGroup, false);
            radioButton.setText(frequencyLabels[i]);
            // Using the loop index as view id makes getCheckedRadioButtonId return the array index
            // directly, which syncAlertCheckboxes, saveSearch and getSelectedFrequencyLabel all
            // rely on.
            radioButton.setId(i);
            frequencyGroup.addView(radioButton);

            //Select the frequency that matches the config in the frequency list
            if(i == domainSpecificFrequencies.getDefaultFrequencyIndex(searchUrl)){
                radioButton.setChecked(true);
            }
        }
    }

    private void syncAlertCheckboxes() {
        int index = frequencyGroup.getCheckedRadioButtonId();
        // -1 is what RadioGroup reports after clearCheck.
        if (index == -1) {
            // Nothing was selected by the user.
            return;
        }

        selectedFrequencyIndex = index;
        String freq = frequencyValues[index];
        // Picking the "0" frequency turns both alerts off. For example, with both boxes checked,
        // unchecking email leaves push on, so nothing else changes; unchecking push then makes
        // onAlertCheckedChanged clear the group and reset the index to -1.
        if (freq != null && freq.equals("0")) {
            emailCheckBox.setChecked(false);
            pushCheckBox.setChecked(false);
        }
    }

    private boolean isSearchNameEditable() {
        return AppConfig.getInstance().isSavedSearchNameEditable();
    }

    /**
     * Runs validation against the field, displaying an appropriate error.
     *
     * @return true if valid, false otherwise.
     */
    private boolean validateSearchName() {
        // A hidden name field can't be filled in, so it always passes.
        if (!isSearchNameEditable()) {
            return true;
        }

        if (nameField == null) {
            return false;
        }

        String toCheck = nameField.getText().toString().trim();

        boolean contentCheck = (toCheck.length() >= 1);
        // The duplicate lookup uses the trimmed name, so " Bikes " clashes with an existing
        // "Bikes".
        boolean duplicateCheck = SavedSearchManager.getInstance().findByKey(toCheck) != null;

        if (!contentCheck) {
            // Set up a text changed listener to reset the shown error.
            nameField.addTextChangedListener(nameTextWatcher);
            nameField.setError(getString(R.string.Required));
        }

        // When both checks fail, this error is set last and is the one shown.
        if (duplicateCheck) {
            nameField.addTextChangedListener(nameTextWatcher);
            nameField.setError(getString(R.string.SavedSearchExistsAlready));
        }

        return contentCheck && !duplicateCheck;
    }

    private void saveSearch() {
        // Are we logged in? If not, goto the login form first - after which this method will be called again.
        if (!UserManager.getInstance().isLoggedIn()) {
            // Login-required analytics are sent before the login screen opens.
            new AnalyticsTracker().addCommonParams().setOrigin("SavedSearch").setLabel("SRP").sendEvent("LoginRegChoice");

            // The request code depends only on fromLoginFlow.
            int requestCode = fromLoginFlow ? 18 : 17;
            gotoLoginActivityForResult(null, getString(R.string.SaveSearchLogin), requestCode, null);

            return;
        }

        // The name is sent as typed, untrimmed, although validation checked the trimmed text.
        String name = nameField.getText().toString();

        // Calculate frequency label and value. This matters only if one of the alert categories are selected
        boolean alertChecked = emailCheckBox.isChecked() || pushCheckBox.isChecked();
        int index = frequencyGroup.getCheckedRadioButtonId();
        // For example, with email checked and the second button selected, frequency is
        // frequencyValues[1]; with no box checked, it is "0" whatever button is selected.
        frequency = (alertChecked && index != -1) ? frequencyValues[index] : "0";

        // Populate the saved search object we will send with create
        SavedSearch search = new SavedSearch();
        search.setAlertType(SavedSearch.AlertType.SAVED_SEARCH);
        search.setName(name);
        // What the saved search is, which lists show where it has no name (names can't be edited).
        search.setDescription(buildSearchDescription(searchUrl));
        search.setSearchUrl(searchUrl);
        search.setAlerts(new ArrayList<>());

        // Add email alert if enabled
        if (isEmailAvailable()) {
            // An email alert entry is added whenever email is available, even when unchecked; it
            // is then sent as INACTIVE.
            SavedSearchAlertType alert = new SavedSearchAlertType();
            alert.destinationType = SavedSearchAlertType.DestinationType.EMAIL;
            alert.destination = UserManager.getInstance().getLoggedInUsername();
            // ACTIVE needs both a frequency other than "0" and a checked box.
            alert.status = !frequency.equals("0") && emailCheckBox.isChecked() ? SavedSearchAlertType.StatusType.ACTIVE : SavedSearchAlertType.StatusType.INACTIVE;
            alert.frequency = frequency;

            search.getAlerts().add(alert);
        }

        // Add push notification alert if enabled
        if (isPushAvailable()) {
            // The push destination is the current device token from the push provider.
            String pushChannelId = PushProviderFactory.Companion.getInstance().getProvider().getDeviceToken();

            SavedSearchAlertType alert = new SavedSearchAlertType();
            alert.destinationType = SavedSearchAlertType.DestinationType.PUSH_NOTIFICATION;
            alert.destination = pushChannelId;
            alert.status = !frequency.equals("0") && pushCheckBox.isChecked() ? SavedSearchAlertType.StatusType.ACTIVE : SavedSearchAlertType.StatusType.INACTIVE;
            alert.frequency = frequency;

            search.getAlerts().add(alert);
        }

        // Update UI and save.
        showSavingState();
        Logger.info(TAG, "create search: '" + searchUrl + "'");

        // Tracking
        trackSaveAttempt();

        // The outcome arrives asynchronously through onSavedSearchCreated or onError.
        SavedSearchManager.getInstance().create(search);
    }

    private void trackSaveAttempt() {
        // Put together the kind of event to send.
        boolean emailAlert = emailCheckBox.isChecked();
        boolean pushAlert = pushCheckBox.isChecked();

        // Save attempt stats. We do this before success or failure.
        new AnalyticsTracker().setCategory("SaveSearch").setSearchUrl(searchUrl).setCustomDimension(151, fromLoginFlow ? "Yes" : "No").setLabel(getSelectedFrequencyLabel()).sendEvent("SaveSearchAttempt");

        // Stays empty when neither box is checked, and then no selection event is sent.
        String eventType = "";

        // Determine the event type to send.
        if (emailAlert && pushAlert) {
            eventType = "SaveSearchNotificationEmailPushSelected";
        }
        else if (emailAlert) {
            eventType = "SaveSearchNotificationEmailSelected";
        }
        else if (pushAlert) {
            eventType = "SaveSearchNotificationPushSelected";
        }

        // Log the event
        if (!eventType.isEmpty()) {
            new AnalyticsTracker().setCategory("SaveSearch").sendEvent(eventType);
        }
    }

    private String getSelectedFrequencyLabel() {
        int index = selectedFrequencyIndex;
        // Uses the index kept by the listeners, not the group's current checked id.
        return index == -1 ? null : frequencyLabels[index];
    }

    private void showSavingState() {
        // Back press and outside touches can't dismiss the dialog while the request is pending.
        setCancelable(false);

        saveButton.setEnabled(false);
        cancelButton.setEnabled(false);
        setControlsEnabled(false);
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideSavingState() {
        setCancelable(true);

        saveButton.setEnabled(true);
        cancelButton.setEnabled(true);
        setControlsEnabled(true);
        progressView.setVisibility(View.GONE);
    }

    private void setControlsEnabled(boolean on) {
        nameField.setEnabled(on);
        nameField.setClickable(on);
        // A null key listener blocks typing, even if the field could still take focus.
        nameField.setKeyListener(on ? nameKeyListener : null);
        // Channels that are not available stay disabled when controls are turned back on.
        emailCheckBox.setEnabled(on && isEmailAvailable());
        pushCheckBox.setEnabled(on && isPushAvailable());
        frequencyGroup.setEnabled(on);
    }

    private void dismissDialog() {
        dismiss();
    }

    @Override
    public void onError(ApiErrorCode errorCode) {
        // Failure tracking stats
        new AnalyticsTracker().setCategory("SaveSearch").setSearchUrl(searchUrl).setLabel(getSelectedFrequencyLabel()).setCustomDimension(151, fromLoginFlow ? "Yes" : "No").sendEvent("SaveSearchFail");

        hideSavingState();

        // A session timeout goes straight to login with a timeout message; every other error goes
        // to showErrorDialog.
        if (errorCode == ApiErrorCode.SESSION_TIMEOUT_ERROR) {
            if (getActivity() != null) {
                ((BaseActivity2)getActivity()).gotoLoginActivity(null, getString(R.string.SessionTimeoutMessage));
            }
        } else {
            showErrorDialog(errorCode);
        }
    }

    @Override
    public void onSavedSearchCreated(SavedSearch savedSearch, int numAlertsEnabled) {
        // Saved search tracking
        new AnalyticsTracker().setCategory("SaveSearch").setSearchParameters(SearchParametersFactory.getInstance().createSearchParameters(searchUrl, SearchOrigin.SAVED_SEARCH)).setSearchUrl(searchUrl).setLabel(getSelectedFrequencyLabel()).setCustomDimension(151, fromLoginFlow ? "Yes" : "No").sendEvent("SaveSearchSuccess");
        ApptentiveWrapper.getInstance().engage(getActivity(), "Save_Search");

        // Get the PushNotificationForSavedSearch preference value.
        boolean pushNotificationForSavedSearch = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getBoolean("EnablePushNotificationForSavedSearch", true);

        // Check if the push is available but can't be turned on either from the app or from settings.
        boolean showGoToSettingsWithoutAlertSetting =  isPushAvailable() && !isEmailAvailable() && !pushNotificationForSavedSearch;

        String title;
        int contentLayoutResourceId;

        ConfirmationDialog dialog;

        // The login flow always uses the tutorial layout with no title and a single OK button.
        if (fromLoginFlow) {
            dialog = new ConfirmationDialog.DialogBuilder(SAVE_SEARCH_COMPLETE_DIALOG)
                    .setTitle((String)null)
                    .setPositiveButton(getString(R.string.OK))
                    .setPositiveTarget(getClass())
                    .setLayout(R.layout.saved_search_success_with_tutorial_layout)
                    .setViewCallback(getClass())
                    .build();
        } else {
            // The settings buttons appear only when an alert frequency was chosen and the
            // condition above holds.
            showGoToSettings = !"0".equals(frequency) && showGoToSettingsWithoutAlertSetting;

            // Determine the title and content layout.
            title = getString(R.string.SavedSearchCompleteDialogTitle);

            // For example, frequency "0" uses the plain success layout; a real frequency with the
            // condition above uses the no-setting layout; any other case uses the alert layout.
            if ("0".equals(frequency))
                contentLayoutResourceId = R.layout.saved_search_success_layout;
            else if (showGoToSettingsWithoutAlertSetting)
                contentLayoutResourceId = R.layout.saved_search_with_alert_no_setting_success_layout;
            else
                contentLayoutResourceId = R.layout.saved_search_with_alert_success_layout;

            // Check if we need to show the "Go To Settings" / "No Thanks" set of buttons.
            if (showGoToSettings) {
                dialog = new ConfirmationDialog.DialogBuilder(SAVE_SEARCH_COMPLETE_DIALOG)
                        .setTitle(title)
                        .setPositiveButton(getString(R.string.GoToSettings))
                            .setPositiveTarget(getClass())
                        .setNegativeButton(getString(R.string.NoThanks))
                            .setNegativeTarget(getClass())
                        .setCancelable(true)
                            .setCancelTarget(getClass())
                        .setLayout(contentLayoutResourceId)
                            .setViewCallback(getClass())
                        .build();
            } else {
                dialog = new ConfirmationDialog.DialogBuilder(SAVE_SEARCH_COMPLETE_DIALOG).setTitle(title)
                        .setPositiveButton(getString(R.string.OK))
                            .setPositiveTarget(getClass())
                        .setLayout(contentLayoutResourceId)
                            .setViewCallback(getClass())
                        .build();
            }
        }

        // This dialog is dismissed before the confirmation is shown.
        dismissDialog();

        // Announce that a saved search was created.
        EventBus.getDefault().post(new SavedSearchCreatedEvent());

        // The thumbnail is stored under the new saved search's id only when the created search has
        // an id.
        if (savedSearch.getId() != null) {
            StateUtils stateUtils = new StateUtils();
            stateUtils.setSavedSearchThumbnail(savedSearch.getId(), thumbnailUrl);
        }

        // Show the saved confirmation dialog.
        dialog.show(getActivity(), getFragmentManager());
    }

    @Override
    public void onDialogAction(String tag, Bundle data) {
        // Do nothing.
    }
    @Override
    public void onDialogViewCreated(String tag, View view, Bundle data) {
        // Do nothing.
    }
    @Override
    public void onClick(String tag, int which, Bundle data) {
        // Only a positive click on the success dialog with showGoToSettings opens settings; its
        // other buttons do nothing here.
        if (tag.equals(SAVE_SEARCH_COMPLETE_DIALOG)) {
            if (which == DialogInterface.BUTTON_POSITIVE && showGoToSettings) {
                ((BaseActivity2)getActivity()).gotoActivity(SettingsActivity.class);
            }
        } else {
            // Do the same thing we do on cancel.
            dismissDialog();
        }
    }

    private void showErrorDialog(ApiErrorCode errorCode) {
        // A network failure uses the activity's own dialog, and only while this fragment is
        // attached, then returns without showing the error dialog.
        if (errorCode == ApiErrorCode.NETWORK_FAILURE_ERROR) {
            if (isAdded()) {
                ((BaseActivity)getActivity()).startNetworkFailureDialog();
            }
            return;
        }

        // The generic error text is filled with the brand name.
        String message = String.format(getString(R.string.CommunicationErrorMessage), getString(R.string.brand_name));

        if (errorCode == ApiErrorCode.SESSION_TIMEOUT_ERROR) {
            // This dialog is dismissed before moving to login.
            dismissDialog();
            ((BaseActivity2)getActivity()).gotoLoginActivity(null, getString(R.string.SessionTimeoutMessage));
        } else {
            ConfirmationDialog dialog = new ConfirmationDialog.DialogBuilder(ERROR_DIALOG).setTitle(getString(R.string.Error)).setMessage(message).setPositiveButton(getString(R.string.OK)).setPositiveTarget(getClass()).build();
            dialog.show(getActivity(), getFragmentManager());
        }
    }

    /**
     * Consumes a sticky saved search event and saves the search.
     *
     * @param savedSearchEvent the received event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(SavedSearchEvent savedSearchEvent) {
        // Removing the sticky event consumes it, so a later register does not run the save again.
        EventBus.getDefault().removeStickyEvent(savedSearchEvent);
        saveSearch();
    }
}
