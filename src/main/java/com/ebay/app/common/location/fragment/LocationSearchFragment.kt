/*
 * Runs a location search screen. Text typed into the search field is streamed to a
 * LocationSearchPresenter, which calls back through the LocationSearchView methods to fill the
 * suggestion list, show or hide the list, empty and my-location views, and rewrite the search
 * text. The presenter is built lazily from the arguments set by newInstance and is initialized in
 * onCreate. onStart binds the text and click streams and subscribes the presenter, while onStop
 * releases those bindings and stops the presenter, so each start and stop pair binds afresh.
 * Chosen results reach the caller through getLocationResults.
 */
package com.ebay.app.common.location.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.fragments.BaseFragment
import com.ebay.app.common.location.adapter.LocationSuggestionAdapter
import com.ebay.app.common.location.fragment.presenter.LocationSearchPresenter
import com.ebay.app.common.location.fragment.presenter.LocationSearchView
import com.ebay.app.common.location.models.LocationResult
import com.ebay.app.common.location.models.LocationSuggestionList
import com.ebay.app.common.rx.showKeyboard
import com.ebay.app.common.rx.subscribeSafely
import com.ebay.app.common.utils.ToastUtils
import com.ebay.app.common.utils.extensions.changeVisibility
import com.ebay.app.permissions.PermissionsChecker
import com.ebay.app.rx.DisposableHolder
import io.reactivex.rxkotlin.addTo
import com.jakewharton.rxbinding2.widget.textChanges
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class LocationSearchFragment : BaseFragment(), DisposableHolder, LocationSearchView {

    /**
     * Built on first use from the fragment arguments. A missing id becomes null and missing
     * boolean keys fall back to false.
     */
    private val presenter: LocationSearchPresenter by lazy(LazyThreadSafetyMode.NONE) {
        val locationId = arguments?.getString("location_id")
        val isMyLocation = arguments?.getBoolean("is_my_location") ?: false
        val supportNearby = arguments?.getBoolean("support_nearby") ?: false
        LocationSearchPresenter(this, locationId, isMyLocation, supportNearby)
    }

    /**
     * Lazy, so one adapter instance is reused when the view is recreated. Each item tap is handed
     * straight to the presenter.
     */
    private val suggestionsAdapter: LocationSuggestionAdapter by lazy(LazyThreadSafetyMode.NONE) {
        LocationSuggestionAdapter().apply {
            onItemClick = { presenter.selectSuggestion(it) }
        }
    }

    /**
     * Read by the text-change filter in bindSearch. setSearchText lowers it while writing text, so
     * text set on behalf of the presenter is not sent back to it as a new search.
     */
    private var observeSearch = true

    override val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_location_suggestion, group, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.locationSuggestionRecyclerView)!!
        recyclerView.adapter = suggestionsAdapter
        recyclerView.addItemDecoration(DividerItemDecoration(view.context, RecyclerView.VERTICAL))

        showKeyboard(view.findViewById<EditText>(R.id.locationSuggestionSearchEditText)!!)

        return view
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Runs once per fragment instance, before any stream is bound in onStart.
        presenter.initialize()
    }

    override fun onStart() {
        super.onStart()
        // The text bindings are made before the presenter subscribes to its own streams.
        bindSearch()
        presenter.subscribeToStreams()
    }

    private fun bindSearch() {
        // RxBinding's textChanges emits the current text on subscribe, so every start searches for
        // whatever the field holds, for example an empty string the first time.
        locationSuggestionSearchEditText.textChanges()
                .filter { observeSearch }
                .subscribeSafely { presenter.search(it.toString()) }
                .addTo(disposables)

        locationSuggestionSearchClearImageView.bindThrottledClicks { presenter.clearSearch() }
        locationSuggestionMyLocationLayout.bindThrottledClicks { presenter.onMyLocationClicked() }
    }

    override fun onStop() {
        super.onStop()
        // Releases the subscriptions added in bindSearch, which pairs with the rebinding done in
        // each onStart.
        disposeAll()
        presenter.onStop()
    }

    override fun requestPermission(permissionsChecker: PermissionsChecker) {
        permissionsChecker.requestPermission(activity, PermissionsChecker.PermissionType.LOCATION)
    }

    override fun showPermissionDenied() {
        // The brand name string is passed as a format argument of the education message.
        val message = getString(R.string.LocationPermissionEducationFilterDialog, getString(R.string.brand_name))
        ToastUtils.showToast(message, Toast.LENGTH_LONG)
    }

    override fun setSearchText(search: String) {
        // Equal text is skipped, so the cursor is not reset and no needless change event is fired.
        if (locationSuggestionSearchEditText.text.toString() != search) {
            // Ignore text changes caused by setting the text programmatically
            observeSearch = false
            locationSuggestionSearchEditText.setText(search)
            // Puts the cursor at the end, for example at index 3 for "Lon".
            locationSuggestionSearchEditText.setSelection(search.length)
            observeSearch = true
        }
    }

    override fun showSuggestions(suggestions: LocationSuggestionList) {
        suggestionsAdapter.submitList(suggestions.suggestions)
        // The scroll is posted to the view's queue, so it runs after the current work rather than
        // inside this call.
        locationSuggestionRecyclerView.post { locationSuggestionRecyclerView.scrollToPosition(0) }
    }

    override fun setListVisible(visible: Boolean) {
        locationSuggestionRecyclerView.changeVisibility(visible)
    }

    override fun setEmptyVisible(visible: Boolean) {
        locationSuggestionNoResultView.changeVisibility(visible)
    }

    override fun setSelectedVisible(visible: Boolean) {
        locationSuggestionMyLocationLayout.changeVisibility(visible)
    }

    /**
     * Delegates to the presenter; callers subscribe to this stream to receive the chosen
     * locations.
     */
    fun getLocationResults(): Observable<LocationResult> = presenter.getResults()

    // The layout's views, found by their ids.
    private val locationSuggestionSearchEditText: EditText get() = requireView().findViewById<EditText>(R.id.locationSuggestionSearchEditText)!!
    /**
     * Each getter looks its view up again on every access. requireView throws while the fragment
     * has no view, for example before onCreateView has run.
     */
    private val locationSuggestionSearchClearImageView: View get() = requireView().findViewById<View>(R.id.locationSuggestionSearchClearImageView)!!
    private val locationSuggestionMyLocationLayout: View get() = requireView().findViewById<View>(R.id.locationSuggestionMyLocationLayout)!!
    private val locationSuggestionRecyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.locationSuggestionRecyclerView)!!
    private val locationSuggestionNoResultView: View get() = requireView().findViewById<View>(R.id.locationSuggestionNoResultView)!!

    companion object {
        /**
         * The keys written here must match the ones the presenter initializer reads back.
         */
        fun newInstance(locationId: String? = null, isMyLocation: Boolean = false, supportNearby: Boolean = false): LocationSearchFragment {
            val fragment = LocationSearchFragment()
            val bundle = Bundle()
            bundle.putString("location_id", locationId)
            bundle.putBoolean("is_my_location", isMyLocation)
            bundle.putBoolean("support_nearby", supportNearby)
            fragment.arguments = bundle
            return fragment
        }
    }
}
