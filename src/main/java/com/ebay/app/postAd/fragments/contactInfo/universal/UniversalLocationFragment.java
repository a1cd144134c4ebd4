/*
 * Implements the location view for UniversalLocationPresenter. Typed addresses go to the
 * presenter, which answers through the ConversationRepository calls, and lookups run as a
 * GeocodeTask whose result comes back through onAddressFound or onAddressNotFound. The presenter
 * is built in onViewCreated and disposed in onDestroyView, and the event bus subscription lives in
 * the same span, so LocationUpdatedEvents only arrive while the presenter exists. Map calls only
 * store a position in mapCenter, and the switch listener is detached whenever the presenter sets
 * the switch.
 */
package com.ebay.app.postAd.fragments.contactInfo.universal;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.ebay.app.R;
import com.ebay.app.common.location.event.LocationUpdatedEvent;
import com.ebay.app.common.utils.ProgressBarHost;
import com.ebay.app.postAd.events.AddressEntry;
import com.ebay.app.postAd.fragments.PostAdFormFragment;
import com.ebay.app.postAd.fragments.contactInfo.AddressResultHandler;
import com.ebay.app.postAd.fragments.contactInfo.GeocodeCallback;
import com.ebay.app.postAd.fragments.contactInfo.GeocodeTask;
import com.ebay.app.postAd.transmission.AdTransmitter;
import com.ebay.app.postAd.utils.LocationViewState;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The location step of the post form: the address or postal code of the item, looked up with the
 * device's geocoder, and whether the ad shows the exact address or only its area. OK writes the
 * location to the ad once it is valid. This screen has no map: the presenter's map calls only
 * keep the last position.
 */
public class UniversalLocationFragment extends PostAdFormFragment implements ConversationRepository, GeocodeCallback, ProgressBarHost {

    /**
     * Null until onViewCreated, which is why isFormValid tests it.
     */
    private UniversalLocationPresenter presenter;
    private EditText addressText;
    private Switch preciseSwitch;
    private TextView messageText;
    /**
     * The last position the presenter set; null until one is set, and again after
     * clearMapPosition.
     */
    private LatLng mapCenter;

    /**
     * Kept as one instance so setViewState can detach it and then attach the same listener again.
     */
    private final CompoundButton.OnCheckedChangeListener preciseListener = (button, checked) -> presenter.setPrecise(checked);
    /** Held here: the geocoding task holds its handler only weakly, so a handler held by no one else can lose the address found. */
    private final AddressResultHandler addressResultHandler = new AddressResultHandler(this);

    @Override
    protected String getTrackingName() {
        return isEditMode() ? "EditAdLocation" : "PostAdLocation";
    }

    @Override
    protected boolean isFormValid() {
        // Before the presenter exists, the form counts as invalid.
        return presenter != null && presenter.isAddressValid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.post_ad_universal_location_fragment, container, false);
        addressText = view.findViewById(R.id.universalLocationAddress);
        preciseSwitch = view.findViewById(R.id.universalLocationPrecise);
        messageText = view.findViewById(R.id.universalLocationMessage);
        view.findViewById(R.id.universalLocationSave).setOnClickListener(v -> save());
        // Returning true marks every editor action as handled.
        addressText.setOnEditorActionListener((v, actionId, event) -> onAddressEntered());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new UniversalLocationPresenter(this, getAd(), new AdTransmitter());
        // The presenter is told the switch's starting state directly, before the listener is
        // attached, so it starts in step with the switch; the listener only reports later changes.
        presenter.setPrecise(preciseSwitch.isChecked());
        preciseSwitch.setOnCheckedChangeListener(preciseListener);
        presenter.initializeLocation();
        // Registered after initializeLocation, so a LocationUpdatedEvent posted during that call
        // does not reach this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribed before the presenter is disposed, so no event reaches a disposed presenter.
        EventBus.getDefault().unregister(this);
        presenter.dispose();
        super.onDestroyView();
    }

    /** The location found for the position the presenter saved (LocationUpdater). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationUpdatedEvent event) {
        presenter.onNearestLocationResult(event);
    }

    private boolean onAddressEntered() {
        presenter.onUserAddressEntered(new AddressEntry(addressText.getText().toString()));
        return true;
    }

    private void save() {
        // Refreshed first so the validity check below sees the refreshed address.
        presenter.refreshAddress();
        if (presenter.isAddressValid()) {
            // Only a valid address is applied, the ad change announced and the step closed. An
            // invalid one goes to validateAddress and the screen stays.
            presenter.applyPendingSave(true);
            notifyAdChanged();
            getFragmentManager().popBackStack();
        } else {
            presenter.validateAddress();
        }
    }

    private void showMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setViewState(LocationViewState viewState) {
        // Without detaching, setChecked would call presenter.setPrecise back with the state the
        // presenter just set.
        preciseSwitch.setOnCheckedChangeListener(null);
        // Checked only for the two precise states; any other state, null included, unchecks it.
        preciseSwitch.setChecked(viewState == LocationViewState.PRECISE_WITH_POSTAL || viewState == LocationViewState.PRECISE_WITHOUT_POSTAL);
        preciseSwitch.setOnCheckedChangeListener(preciseListener);
    }

    @Override
    public void setAddressText(String address) {
        addressText.setText(address);
    }

    /** The query is looked up; the address found goes back to the presenter. */
    @Override
    public void setSearchText(String query) {
        // Each query starts its own task; the result reaches onAddressFound or onAddressNotFound
        // through the held handler.
        new GeocodeTask(query, getContext(), addressResultHandler, this).execute();
    }

    @Override
    public void togglePrecisionSwitch() {
        // The listener stays attached, so the new state reaches presenter.setPrecise.
        preciseSwitch.toggle();
    }

    @Override
    public void showLocationHelp() {
        showMessage(getString(R.string.post_location_help));
    }

    @Override
    public void showAddressRequiredError() {
        showMessage(getString(R.string.Required));
    }

    @Override
    public void showErrorMessage(int messageRes) {
        showMessage(getString(messageRes));
    }

    @Override
    public void showInvalidPostalCode(String postalCode) {
        showMessage(getString(R.string.post_location_invalid_postal, postalCode));
    }

    @Override
    public void showGeolocationProgress() {
        showProgressBar();
    }

    @Override
    public void onUserMapInteraction() {
        // Hides any message that showMessage put up.
        messageText.setVisibility(View.GONE);
    }

    @Override
    public void setDeviceLocation(Location location) {
        mapCenter = new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    public boolean isMapReady() {
        return false;
    }

    @Override
    public LatLng getMapCenter() {
        // With no stored position this returns latitude 0, longitude 0 rather than null.
        return mapCenter != null ? mapCenter : new LatLng(0, 0);
    }

    @Override
    public void moveMapTo(double latitude, double longitude) {
        // Like animateMapTo and setMapPosition, this only stores the position.
        mapCenter = new LatLng(latitude, longitude);
    }

    @Override
    public void animateMapTo(LatLng position) {
        mapCenter = position;
    }

    @Override
    public void setMapPosition(LatLng position) {
        mapCenter = position;
    }

    @Override
    public void clearMapPosition() {
        mapCenter = null;
    }

    @Override
    public void showMapView() {
    }

    @Override
    public void hideMapView() {
    }

    @Override
    public void onAddressFound(Address address) {
        presenter.onAddressResolved(address);
    }

    @Override
    public void onAddressNotFound() {
        // A failed lookup is handled as a validation of the address as it stands.
        presenter.validateAddress();
    }
}
