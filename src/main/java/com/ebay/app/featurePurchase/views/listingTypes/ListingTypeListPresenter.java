/*
 * Builds the pickable list of purchasable listing types, plus read-only single-type displays.
 * buildListingTypeList has the view factory make a list view, groups the types by name, and
 * creates one row per resulting set with price, colors and an info dialog. It then applies the
 * initial selection through applySelection and updateViewState. Text and background colors come
 * from two maps read from the app configuration once at construction, keyed by listing type name
 * with a catch-all fallback key. The fragment is kept only to show the info dialog through its
 * activity and fragment manager.
 */
package com.ebay.app.featurePurchase.views.listingTypes;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ebay.app.R;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.featurePurchase.PurchasableItemFormatter;
import com.ebay.app.featurePurchase.fragments.dialogs.ListingTypeInfoDialog;
import com.ebay.app.featurePurchase.models.PurchasableListingType;
import com.ebay.app.featurePurchase.models.PurchasableListingTypeSet;
import com.ebay.app.featurePurchase.views.FeatureSelectionListener;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ListingTypeListPresenter {

    private Context context;
    private Fragment fragment;
    private ListingTypeViewFactory viewFactory;
    private PurchasableItemFormatter priceFormatter;
    /**
     * Both maps are read once in the constructor, so later configuration changes are not seen
     * here; an empty map skips the matching color setter in addListingTypeSet.
     */
    private Map<String, Integer> listingTypeColors;
    private Map<String, Integer> listingTypeBackgroundColors;

    /**
     * The context and the price formatter both take whatever the fragment's getActivity returns at
     * construction time.
     */
    public ListingTypeListPresenter(Fragment fragment) {
        this(fragment, fragment.getActivity(), new PurchasableItemFormatter(fragment.getActivity()));
    }

    protected ListingTypeListPresenter(Fragment fragment, Context context, PurchasableItemFormatter priceFormatter) {
        this(fragment, context, new ListingTypeViewFactory(context), priceFormatter);
    }

    protected ListingTypeListPresenter(Fragment fragment, Context context, ListingTypeViewFactory viewFactory, PurchasableItemFormatter priceFormatter) {
        this.fragment = fragment;
        this.context = context;
        this.viewFactory = viewFactory;
        this.priceFormatter = priceFormatter;
        loadListingTypeMaps();
    }

    private void loadListingTypeMaps() {
        listingTypeColors = AppConfig.getInstance().getListingTypeColors();
        listingTypeBackgroundColors = AppConfig.getInstance().getListingTypeBackgroundColors();
    }

    /**
     * Runs updateViewState on every row of the list view, then asks the list to refresh its
     * selection display; a null list is ignored.
     */
    protected void applySelection(PurchasableListingTypeListView listingTypeListView, final PurchasableListingType selectedType) {
        if (listingTypeListView == null)
            return;

        for (int i = 0; i < listingTypeListView.getListingTypeCount(); i++) {
            updateViewState(selectedType, listingTypeListView.getListingTypeView(i));
        }
        listingTypeListView.refreshSelection();
    }

    /**
     * Availability sets the enabled state first, and the selection checks that follow may override
     * it, so a selected but unavailable type still ends up enabled.
     */
    protected void updateViewState(PurchasableListingType selectedType, final PurchasableListingTypeView listingTypeView) {
        final PurchasableListingType listingType = listingTypeView.getListingType();
        if (listingType.isAvailable()) {
            listingTypeView.setEnabledAdListingTypeView(true);
        } else {
            listingTypeView.setEnabledAdListingTypeView(false);
        }

        // Exact match: the row's own type is the selection, so it is checked with that type; a
        // null selection skips this and goes to the set membership test.
        if (selectedType != null && selectedType.equals(listingType)) {
            listingTypeView.setEnabledAdListingTypeView(true);
            listingTypeView.setChecked(true);
            listingTypeView.setCheckedListingType(listingType);
        } else if (listingTypeView.isInListingTypeSet(selectedType)) {
            // the selected type is a member of this view's set: enable, check and keep it as the checked type
            listingTypeView.setEnabledAdListingTypeView(true);
            listingTypeView.setChecked(true);
            listingTypeView.setCheckedListingType(selectedType);
            listingTypeView.setCheckedListingTypeSet(selectedType);
        }
    }

    public PurchasableListingTypeListView buildListingTypeList(Ad ad, List<PurchasableListingType> listingTypes, PurchasableListingType selection, boolean isSelectable, FeatureSelectionListener featureSelectionListener) {
        PurchasableListingTypeListView list = viewFactory.createListView();
        populateListingTypes(list, ad, listingTypes, selection, isSelectable, featureSelectionListener);
        return list;
    }

    /**
     * Rows are added and the selection applied only when grouping yields at least one set; an
     * empty input leaves the list with just its ad and listener set.
     */
    protected void populateListingTypes(PurchasableListingTypeListView listingTypeListView, Ad ad, List<PurchasableListingType> listingTypes, PurchasableListingType selection, boolean isSelectable, FeatureSelectionListener featureSelectionListener) {
        listingTypeListView.setAd(ad);
        listingTypeListView.setOnAdOrderListingTypeChangedListener(featureSelectionListener);
        List<PurchasableListingTypeSet> listingTypesSets = groupByName(listingTypes);

        if (listingTypesSets.size() > 0) {
            for (PurchasableListingTypeSet listingTypeSet : listingTypesSets) {
                PurchasableListingType currentType = listingTypeSet.get(0);
                // A set whose first entry is null counts as available, so its row stays selectable
                // when isSelectable is true.
                boolean isAvailable = true;

                if (currentType != null) {
                    isAvailable = currentType.isAvailable();
                }
                // Example: isSelectable true but the type unavailable gives false, so the row gets
                // selection disabled instead of click listeners.
                boolean isSelected = isSelectable && isAvailable;
                addListingTypeSet(listingTypeListView, ad, listingTypeSet, isSelected);
            }
            // Selection must come after all rows exist because applySelection walks the rows
            // already in the list view.
            applySelection(listingTypeListView, selection);
            listingTypeListView.refreshSelection();
        }
    }

    /**
     * The row view is built and bound before the null checks, and it is added to the list only for
     * a non-empty set; colors stay at 0 when a map is empty or the first type is null, and that 0
     * is what the info dialog receives.
     */
    private void addListingTypeSet(final PurchasableListingTypeListView listingTypeListView, final Ad ad, final PurchasableListingTypeSet listTypeListingTypeSet, final boolean isSelectable) {
        PurchasableListingTypeView listingTypeView = createListingTypeView(listTypeListingTypeSet);
        if (listingTypeListView == null || listTypeListingTypeSet == null) {
            return;
        }

        Integer color = 0, backgroundColor = 0;
        PurchasableListingType type = null;
        if (listTypeListingTypeSet.size() > 0) {
            type = listTypeListingTypeSet.get(0);

            if (type != null) {
                if (listingTypeColors.size() > 0) {
                    color = getListingTypeColor(type);
                    listingTypeView.setListingTypeColor(color);
                }

                if (listingTypeBackgroundColors.size() > 0 ) {
                    backgroundColor = getListingTypeBackground(type);
                    listingTypeView.setListingTypeBackgroundColor(backgroundColor);
                }
            }

            // Price, colors and type are copied into final locals so the click listener captures
            // the values computed here.
            final String price = priceFormatter.formatListingTypePrice(listTypeListingTypeSet);
            final Integer finalColor = color, finalBackgroundColor = backgroundColor;
            final PurchasableListingType finalType = type;
            listingTypeView.setOnInfoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog's flag is true only for a selectable row whose set holds exactly
                    // one type, checked at the moment the info button is tapped.
                    boolean loneListingType = (listTypeListingTypeSet.size() == 1);
                    showInfoDialog(finalColor, finalBackgroundColor, ad, price, finalType, isSelectable && loneListingType);
                }
            });

            listingTypeListView.addListingTypeView(listingTypeView);
            // Selectable rows toggle on any click and report check changes to the list view, which
            // is the listener; other rows have selection turned off.
            if (isSelectable) {
                bindViewListeners(listingTypeView, listingTypeListView);
            } else {
                listingTypeView.disableSelection();
            }
        }
    }

    /**
     * Collects types under their names in a LinkedHashMap, so groups follow the order each name is
     * first seen, then flattens them back out by wrapping every type in a set of its own. Example:
     * names A, B, A yield the A group's types before the B one, each as a separate set.
     */
    private List<PurchasableListingTypeSet> groupByName(List<PurchasableListingType> singleListingTypes) {
        Map<String, PurchasableListingTypeSet> groupedTypes = new LinkedHashMap<>();

        for (PurchasableListingType type : singleListingTypes) {
            String key = type.getName();
            if (groupedTypes.containsKey(key)) {
                PurchasableListingTypeSet typeSet = groupedTypes.get(key);
                typeSet.add(type);
            } else {
                PurchasableListingTypeSet typeSet = new PurchasableListingTypeSet(type);
                groupedTypes.put(key, typeSet);
            }
        }

        List<PurchasableListingTypeSet> retVal = new LinkedList<>();
        for (String key : groupedTypes.keySet()) {
            PurchasableListingTypeSet typeSet = groupedTypes.get(key);
            for (PurchasableListingType type : typeSet.list()) {
                retVal.add(new PurchasableListingTypeSet(type));
            }
        }

        return retVal;
    }

    private Integer getListingTypeColor(PurchasableListingType listingType) {
        // Looks up the color resource by type name, falling back to the entry under the catch-all
        // key, then resolves that resource id to a color int.
        Integer colorId = listingTypeColors.containsKey(listingType.getName()) ?
                listingTypeColors.get(listingType.getName()) :
                listingTypeColors.get("FOR_ANY_OTHER_LISTING_TYPE_NOT_COVERED_ABOVE");
       return ContextCompat.getColor(context, colorId);
    }

    /**
     * Same lookup as getListingTypeColor but on the background map; the stored id is resolved with
     * getColor, so it is used as a color resource.
     */
    private Integer getListingTypeBackground(PurchasableListingType listingType) {
        Integer drawableId = listingTypeBackgroundColors.containsKey(listingType.getName()) ?
                listingTypeBackgroundColors.get(listingType.getName()) :
                listingTypeBackgroundColors.get("FOR_ANY_OTHER_LISTING_TYPE_NOT_COVERED_ABOVE");
        return ContextCompat.getColor(context, drawableId);
    }

    private void bindViewListeners(final PurchasableListingTypeView listingTypeView, ListingTypeCheckedChangedListener eventlistener) {
        listingTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listingTypeView.toggle();
            }
        });
        listingTypeView.setOnListingTypeCheckedChangedListener(eventlistener);
    }

    private PurchasableListingTypeView createListingTypeView(PurchasableListingTypeSet listingTypeSet) {
        PurchasableListingTypeView listingTypeView = viewFactory.createListingTypeView();
        bindListingTypeView(listingTypeSet, listingTypeView);
        return listingTypeView;
    }

    /**
     * Only the set's first type drives the row's name, description and info button, and setupViews
     * runs after the type and set are attached but before the text setters. A null formatted price
     * leaves the price unset, and the info button's visibility changes only when a long
     * description list exists.
     */
    private void bindListingTypeView(PurchasableListingTypeSet listingTypeSet, PurchasableListingTypeView listingTypeView) {
        if (listingTypeSet.size() > 0) {
            PurchasableListingType listingType = listingTypeSet.get(0);
            listingTypeView.setListingType(listingType);
            listingTypeView.setListingTypeSet(listingTypeSet);
            listingTypeView.setupViews();
            listingTypeView.setName(listingType.getLocalizedLabel());
            listingTypeView.setDescription(listingType.getDescription());
            String formattedPrice = priceFormatter.formatListingTypePrice(listingTypeSet);

            if (formattedPrice != null) {
                listingTypeView.setPrice(formattedPrice);
            }

            if (listingType.getLongDescriptionList() != null) {
                listingTypeView.setInfoButtonVisible(listingType.getLongDescriptionList().size() > 0);
            }
        }
    }

    /**
     * The last flag goes to the dialog with the ad id, type, price and both colors; the dialog is
     * shown on the fragment's activity and fragment manager under a fixed tag.
     */
    private void showInfoDialog(int listingTypeColor, int backgroundColor, Ad ad, String formattedDiscountedPrice, PurchasableListingType type, boolean showDialog) {
        ListingTypeInfoDialog
                .newInstance(ad.getId(), type, formattedDiscountedPrice, showDialog, listingTypeColor, backgroundColor)
                .show(fragment.getActivity(), fragment.getFragmentManager(), "listing_type_info_dialog");
    }

    /**
     * Replaces any existing rows with one read-only row for a single type, colored through
     * AdListingTypeLabelBinder, whose fallback is its default text color rather than this
     * presenter's catch-all key.
     */
    public void showNonInteractiveType(PurchasableListingTypeListView listingTypeListView, PurchasableListingType listingType) {
        listingTypeListView.clearListingTypeViews();
        PurchasableListingTypeNonInteractiveView typeView = viewFactory.createNonInteractiveView();
        typeView.setListingType(listingType);
        typeView.setName(listingType.getLocalizedLabel());
        AdListingTypeLabelBinder labelBinder = new AdListingTypeLabelBinder();
        typeView.setListingTypeLabelColor(labelBinder.getListingTypeColor(this.context, listingType.getName()));

        // A missing amount shows an empty price instead of a formatted one.
        if (listingType.getAmount() != null) {
            typeView.setPrice(priceFormatter.formatAmount(listingType));
        } else {
            typeView.setPrice("");
        }
        typeView.setDescriptionItems(viewFactory);
        listingTypeListView.addListingTypeView(typeView);
        // Discount details appear only when the type carries a discount; the title puts the
        // lowercased localized label into the discount string.
        if (listingType.getDiscount() != null) {
            typeView.showDiscount();
            typeView.setDiscountTitle(context.getString(R.string.discount, listingType.getLocalizedLabel().toLowerCase()));
            typeView.setDiscountValue(priceFormatter.formatDiscount(listingType));
        } else {
            typeView.hideDiscount();
        }
    }

    /**
     * Shows the ad's current listing type as one read-only row: name and color come from the ad
     * itself, while activePurchased, when present, only adds its description items and makes them
     * visible.
     */
    public void showActiveListingType(PurchasableListingTypeListView listingTypeListView, Ad ad, PurchasableListingType activePurchased) {
        listingTypeListView.clearListingTypeViews();
        PurchasableListingTypeNonInteractiveView activeType = viewFactory.createNonInteractiveView();
        activeType.setName(ad.getActiveListingTypeLabel());
        activeType.setPrice("");
        AdListingTypeLabelBinder labelBinder = new AdListingTypeLabelBinder();
        activeType.setListingTypeLabelColor(labelBinder.getListingTypeColor(this.context, ad.getActiveListingType()));
        if (activePurchased != null) {
            activeType.setListingType(activePurchased);
            activeType.setDescriptionItems(viewFactory);
            activeType.setDescriptionVisible(true);
        }
        listingTypeListView.addListingTypeView(activeType);
    }
}
