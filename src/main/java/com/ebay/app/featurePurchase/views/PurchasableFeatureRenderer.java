/*
 * Builds and refreshes the rows of a feature-purchase list. Features are grouped by name into
 * sets, and each set gets one view from the view factory. The formatter fills in the view's label,
 * price, discount and info button, and the feature rules decide which sets are shown and which
 * rows are locked. The public render methods clear the list view and call renderFeatureList once
 * for ALL, or twice (FEES, then STANDARD, with a sell-faster label added in between). Each pass
 * ends by applying checked, enabled and visible states from the previously selected features and
 * the optional order.
 */
package com.ebay.app.featurePurchase.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ebay.app.R;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.featurePurchase.FeatureMatcher;
import com.ebay.app.featurePurchase.FeatureSelectionCallback;
import com.ebay.app.featurePurchase.PurchasableItemFormatter;
import com.ebay.app.featurePurchase.fragments.ToolTipFragment;
import com.ebay.app.featurePurchase.fragments.dialogs.FeatureInfoDialog;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableFeatureSet;
import com.ebay.app.featurePurchase.models.PurchasableItem;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.featurePurchase.models.SupportedFeature;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * This is a view class orchestrates the rendering and updating of features
 */
public class PurchasableFeatureRenderer {

    /**
     * Host for the tooltip and info dialogs; its activity and fragment manager are read each time
     * a dialog is shown.
     */
    private Fragment mFragment;
    /**
     * Used to inflate the sell-faster label, load discount strings and create separators.
     */
    private Context mContext;

    private PurchasableFeatureViewFactory mViewFactory;
    private FeatureMatcher mFeatureRules;
    private PurchasableItemFormatter mFeatureTextFormatter;


    /**
     * Uses the fragment's activity as the context and formatter context. On Android, getActivity
     * returns null while the fragment is detached, so build this only after the fragment is
     * attached.
     */
    public PurchasableFeatureRenderer(Fragment fragment) {
        this(fragment, fragment.getActivity(), new FeatureMatcher(), new PurchasableItemFormatter(fragment.getActivity()));
    }

    /**
     * Lets a caller supply its own rules and formatter, while the view factory is built from the
     * given context.
     */
    protected PurchasableFeatureRenderer(Fragment fragment, Context context, FeatureMatcher featureRules, PurchasableItemFormatter formatter) {
        this(fragment, context, new PurchasableFeatureViewFactory(context), featureRules, formatter);
    }

    /**
     * Full constructor with every collaborator injected.
     */
    protected PurchasableFeatureRenderer(Fragment fragment, Context context, PurchasableFeatureViewFactory viewFactory, FeatureMatcher featureRules, PurchasableItemFormatter formatter) {
        mFragment = fragment;
        mContext = context;
        mViewFactory = viewFactory;
        mFeatureRules = featureRules;
        mFeatureTextFormatter = formatter;
    }

    /**
     * Shows the tooltip layout at the given screen coordinates under the tag
     * "feature_tooltip_dialog", through the fragment's activity and fragment manager.
     */
    public static void showTooltipDialog(int toolTipResourceId, Fragment fragment, int[] coordinates) {
        ToolTipFragment.newInstance(toolTipResourceId, coordinates ).showSafely(fragment.getActivity(), fragment.getFragmentManager(), "feature_tooltip_dialog");
    }


    /**
     * Runs applyGroupState on every group view in order. Features picked there are gathered and
     * then checked on the list view in one step, and the views are refreshed. A null parent view
     * is ignored. applyGroupState may remove entries from selectedFeatures, so the caller's list
     * is changed in place.
     */
    protected void applyFeatureStates(Ad ad, PurchasableFeatureListView parentView,
                                      List<PurchasableFeature> selectedFeatures, PurchasableItemOrder purchasableItemOrder) {
        if (parentView == null) return;
        // A set, so a feature picked in more than one group is checked on the list only once.
        Set<PurchasableFeature> currentSelectedFeatures = new HashSet<>();
        for (int i = 0; i < parentView.getFeatureGroupCount(); i++) {
            PurchasableFeatureView featureView = parentView.getFeatureViewAt(i);
            applyGroupState(ad, selectedFeatures, currentSelectedFeatures, purchasableItemOrder, featureView);
        }
        for (PurchasableFeature feature : currentSelectedFeatures) {
            parentView.setFeatureChecked(feature, true);
        }
        parentView.refreshViews();
    }

    /**
     * Walks the group's features in order. The first feature that is already purchased on the ad,
     * unavailable, selected or chargeable ends the loop through break, so later features are not
     * looked at. The always-enabled, contextual, hybrid and default branches do not break, so a
     * later feature can overwrite their state. Example: in a group [A plain, B chargeable], A sets
     * the row unchecked and enabled, then B sets it checked and disabled and stops.
     */
    protected void applyGroupState(Ad ad, List<PurchasableFeature> selectedFeatures, Set<PurchasableFeature> currentSelectedFeatures, PurchasableItemOrder purchasableItemOrder, PurchasableFeatureView featureView) {

        PurchasableFeatureSet featureSet = featureView.getFeatureGroup();
        for (PurchasableFeature feature : featureSet.list()) {
            SupportedFeature supportedFeature = mFeatureRules.findSupportedFeature(feature);

            // Always-enabled features just follow the selection list and stay toggleable, whatever
            // their purchase or charge status.
            if (supportedFeature.alwaysEnabled) {
                if (selectedFeatures != null && selectedFeatures.contains(feature)) {
                    featureView.setChecked(true);
                } else {
                    featureView.setChecked(false);
                }
                featureView.setEnabledAdFeatureView(true);
            } else if (mFeatureRules.isPurchasedOnAd(feature, ad)) {
                // The feature is purchased and already on the ad
                featureView.setChecked(true);
                featureView.setEnabledAdFeatureView(false);
                // A feature already on the ad is dropped from the caller's selection list, so that
                // list no longer holds it.
                if (selectedFeatures != null && selectedFeatures.contains(feature)) {
                    selectedFeatures.remove(feature);
                }
                break;
            } else if (!feature.isAvailable()) {
                // The feature should not be checked because it is not available
                featureView.setChecked(false);
                featureView.setEnabledAdFeatureView(false);
                // An unavailable feature is also dropped from the caller's selection list.
                if (selectedFeatures != null && selectedFeatures.contains(feature)) {
                    selectedFeatures.remove(feature);
                }
                break;
            }
            else if (selectedFeatures != null && selectedFeatures.contains(feature)) {
                // A selected chargeable feature is locked, while a selected free one stays
                // toggleable.
                if (mFeatureRules.isChargeable(feature)) {
                    featureView.setEnabledAdFeatureView(false);
                } else {
                    featureView.setEnabledAdFeatureView(true);
                }
                // Recorded so that applyFeatureStates also checks it on the list view after all
                // groups are done.
                currentSelectedFeatures.add(feature);
                // In a group with several options the matching option is selected; a single-option
                // group just ticks its box.
                if (featureSet.size() > 1) {
                    featureView.selectFeature(feature);
                } else {
                    featureView.setChecked(true);
                }
                break;
            }
            // The feature is chargeable, so it is checked and cannot be changed
            else if (mFeatureRules.isChargeable(feature)) {
                featureView.setChecked(true);
                featureView.setEnabledAdFeatureView(false);
                break;
            }
            // Contextual features are only shown when the order contains them
            // and are checked according to the order
            else if (supportedFeature.featureType.equals(SupportedFeature.FeatureType.CONTEXTUAL)) {
                featureView.setEnabledAdFeatureView(true);
                // A contextual row that the order holds follows the checked flag of the order's
                // entry. Otherwise the row is hidden and unchecked. This branch never makes the
                // view visible again.
                if (purchasableItemOrder != null && purchasableItemOrder.containsContextualFeature(feature)) {
                    if (purchasableItemOrder.getContextualFeature(feature).isChecked()) {
                        featureView.setChecked(true);
                    } else {
                        featureView.setChecked(false);
                    }
                } else {
                    featureView.setVisibility(View.GONE);
                    featureView.setChecked(false);
                }
            }
            // Hybrid features are checked when the order already contains them
            else if (supportedFeature.featureType.equals(SupportedFeature.FeatureType.HYBRID)) {
                featureView.setEnabledAdFeatureView(true);
                // With no order, or no other contextual feature from the same group in the order,
                // the row is unchecked. If a sibling from the group is in the order, the current
                // check state is left untouched.
                if (purchasableItemOrder != null && purchasableItemOrder.containsContextualFeature(feature)) {
                    if (featureSet.size() > 1) {
                        featureView.selectFeature(feature);
                    } else {
                        featureView.setChecked(true);
                    }
                } else if (purchasableItemOrder == null || !purchasableItemOrder.containsOtherContextualFeatureFromSameGroup(feature)) {
                    featureView.setChecked(false);
                }

            }
            // The feature does not need to be purchased
            else {
                // Set the initial state, to unchecked and enabled
                featureView.setChecked(false);
                featureView.setEnabledAdFeatureView(true);
            }
        }

    }


    /**
     * Attaches the ad and listeners to the list view, then adds one row per applicable feature set
     * that matches renderType. Separators are added only between rows, and states are applied
     * last. The selected contextual features only move their names to the front when sets are
     * built.
     */
    protected void renderFeatureList(final PurchasableFeatureListView listView, Ad ad,
                                     List<PurchasableFeature> allFeatures, List<PurchasableFeature> previouslySelectedFeatures, List<PurchasableFeature> selectedContextualFeatures, boolean isNewAd, boolean showInfoBubble,
                                     FeatureRenderType renderType, FeatureItemListener itemListener, FeatureSelectionCallback tooltipStateProvider, PurchasableItemOrder purchasableItemOrder) {
        listView.setAd(ad);
        listView.setFeatureTooltipStateProvider(tooltipStateProvider);
        listView.setOnAdOrderChangedListener(itemListener);


        List<PurchasableFeatureSet> featureSets = buildFeatureSets(allFeatures, selectedContextualFeatures);
        for(int i=0; i < featureSets.size(); i++) {
            PurchasableFeatureSet featureSet = featureSets.get(i);
            PurchasableFeature firstFeature = featureSet.get(0);
            // Uniqueness is judged from the set's first feature against the full list and later
            // feeds shouldUseShortName.
            boolean uniqueInList = mFeatureRules.isUniqueInList(firstFeature, allFeatures);

            // Example for FEES with sets [fee1, std, fee2]: fee1 gets a separator because fee2
            // follows, std is skipped, and fee2 gets none because no fee follows.
            if((renderType == FeatureRenderType.FEES) && firstFeature.isListingFee()) {
                boolean created = createAndBind(listView, ad, featureSet,  uniqueInList, isNewAd, showInfoBubble);
                // Only add a separator if there is at least one other fee after it.
                if (created && hasListingFeeAfter(featureSets, i)){
                    listView.addSeparator(mContext);
                }
            }else if ((renderType == FeatureRenderType.STANDARD) && !firstFeature.isListingFee()) {
                boolean created = createAndBind(listView, ad, featureSet,  uniqueInList, isNewAd, showInfoBubble);
                // Only add a separator if there is at least one standard feature after it.
                // This is to prevent the double separators.
                if(created && hasStandardFeatureAfter(featureSets, i)) {
                    listView.addSeparator(mContext);
                }
            }else if ((renderType == FeatureRenderType.ALL)) {
                boolean created = createAndBind(listView, ad, featureSet,  uniqueInList, isNewAd, showInfoBubble);
                // Only add a separator if there is at least one other feature after it.
                if (created && (hasListingFeeAfter(featureSets, i) || hasStandardFeatureAfter(featureSets, i))){
                    listView.addSeparator(mContext);
                }
            }
        }

        // Installed only when a tooltip provider is given. The dialog position is read from the
        // list view at click time, not at render time.
        if (tooltipStateProvider != null) {
            listView.setOnFeatureWithTooltipClickedListener(new OnFeatureWithTooltipClickedListener() {
                @Override
                public void onFeatureWithTooltipClicked(SupportedFeature feature) {
                    int[] dialogLocation = listView.getTooltipLocation(feature);
                    showTooltipDialog(feature.toolTipLayout, mFragment, dialogLocation);
                }
            });
        }

        // The state pass covers every group view in the list, including rows added by an earlier
        // pass. In renderFeaturesWithFees the fee rows are therefore processed twice.
        applyFeatureStates(ad, listView, previouslySelectedFeatures, purchasableItemOrder);
        listView.refreshViews();
    }

    /**
     * Looks only at sets strictly after startIndex and classifies each set by its first feature.
     */
    private boolean hasListingFeeAfter(List<PurchasableFeatureSet> featureSets, int startIndex) {
        for(int i=startIndex + 1; i< featureSets.size(); i++) {
            if(featureSets.get(i).get(0).isListingFee()){
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of hasListingFeeAfter for sets whose first feature is not a listing fee.
     */
    private boolean hasStandardFeatureAfter(List<PurchasableFeatureSet> featureSets, int startIndex) {
        for(int i=startIndex + 1; i< featureSets.size(); i++) {
            if(!featureSets.get(i).get(0).isListingFee()){
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the name map into an ordered list of sets. With grouping enabled, each name becomes
     * one sorted set. With grouping off, or for the two bump-up names, every feature becomes its
     * own single-item set. Example with grouping on: X1, X2, AD_BUMP_UP a, AD_BUMP_UP b gives
     * [{X1,X2}, {a}, {b}].
     */
    private List<PurchasableFeatureSet> buildFeatureSets(List<PurchasableFeature> features, List<PurchasableFeature> selectedFeatures) {
        LinkedHashMap<String, PurchasableFeatureSet> featureMap = groupFeaturesByName(features, selectedFeatures);
        List<PurchasableFeatureSet> featureSets = new LinkedList<>();
        boolean groupingEnabled = AppConfig.getInstance().isFeatureGroupingEnabled();
        for (String key : featureMap.keySet()) {
            if(groupingEnabled && !"AD_BUMP_UP".equals(key) && !"AD_BUMP_UP_MULTI".equals(key)) {
                PurchasableFeatureSet set = featureMap.get(key);
                set.sort(); //Sorts this set (and all its children) according to FeatureSet's prefered order
                featureSets.add(set);
            } else {
                for (PurchasableFeature item : featureMap.get(key).list()) {
                    PurchasableFeatureSet subSet = new PurchasableFeatureSet(item);
                    featureSets.add(subSet);
                }
            }
        }
        return featureSets;
    }

    /**
     * Keys are filled in two passes so that the insertion order of the LinkedHashMap puts selected
     * names first. Example: all features [A1, B1, A2] with selected names {B} gives B:[B1] in the
     * first pass and then A:[A1,A2], so the order is B, A. The selected list must not be null
     * because the loop would throw; callers pass an empty list instead.
     */
    private LinkedHashMap<String, PurchasableFeatureSet> groupFeaturesByName(List<PurchasableFeature> allFeatures, List<PurchasableFeature> selectedFeatures) {
        LinkedHashMap<String, PurchasableFeatureSet> mFeatureMap = new LinkedHashMap<>();

        // Get all feature names that are selected into a hash
        LinkedHashSet<String> hashSet = new LinkedHashSet<>();
        for(PurchasableFeature feature: selectedFeatures){
            hashSet.add(feature.getName());
        }

        // If features are grouped by feature name, then features that are selected will be moved
        // to be first in the list because of the order that we add them to the map.
        for (PurchasableFeature feature : allFeatures) {
            String key = feature.getName();
            if(hashSet.contains(key)){
                // Group the selected features first before we group the rest.
                addToGroup(mFeatureMap, feature, key);
            }
        }

        // Group the rest of features after we grouped the above.
        for(PurchasableFeature feature : allFeatures){
            // The second pass meets already-added features again; addToGroup skips those, so no
            // set gets duplicates.
            addToGroup(mFeatureMap, feature, feature.getName());

        }
        return mFeatureMap;

    }

    /**
     * A new name starts a set with this feature. An existing set gains the feature only if it is
     * not already present.
     */
    private void addToGroup(LinkedHashMap<String, PurchasableFeatureSet> mFeatureMap, PurchasableFeature feature, String key) {
        if (mFeatureMap.containsKey(key)) {
            PurchasableFeatureSet subSet = mFeatureMap.get(key);
            if(!subSet.contains(feature)) {
                subSet.add(feature);
            }
        } else {
            PurchasableFeatureSet subSet = new PurchasableFeatureSet(feature);
            mFeatureMap.put(key, subSet);
        }
    }

    /**
     * Returns whether a row was added. A set the rules reject for this ad state gets no row, so
     * the caller also adds no separator. Without showInfoBubble the row is added with selection
     * disabled and no listeners.
     */
    private boolean createAndBind(PurchasableFeatureListView listView, Ad ad, PurchasableFeatureSet featureSet, boolean isUnique, boolean isNewAd, boolean showInfoBubble){
        if(mFeatureRules.isFirstFeatureApplicable(featureSet, isNewAd)) {
            PurchasableFeatureView featureView = createFeatureView(ad, featureSet, isUnique, showInfoBubble);
            listView.addFeatureView(featureView);
            if(showInfoBubble) {
                setFeatureListeners(featureView, featureSet, ad, listView);
            }else{
                featureView.disableSelection();
            }

            return true;
        }

        return false;
    }

    private PurchasableFeatureView createFeatureView(Ad ad, PurchasableFeatureSet featureSet, boolean isUnique, boolean isIntroShowing) {
        PurchasableFeatureView featureView = mViewFactory.create();
        bindFeatureView(ad, featureSet, isUnique, featureView, isIntroShowing);
        return featureView;
    }

    /**
     * Clears the view first, then builds every visible field from the set's first feature only.
     * The name is set only when the supported feature has a short name id other than -1.
     */
    private void bindFeatureView(final Ad ad, PurchasableFeatureSet featureSet, boolean isUnique, final PurchasableFeatureView featureView, boolean isIntroShowing) {
        featureView.resetViews();

        final PurchasableFeature firstFeature = featureSet.get(0);
        final SupportedFeature supportedFeature = mFeatureRules.findSupportedFeature(firstFeature);
        if (supportedFeature.shortFeatureNameId != -1) {
            boolean shouldUseShortFeatureName = shouldUseShortName(featureSet, isUnique, firstFeature);
            boolean hasOptionDescription = hasCheckedOptionDescription(featureSet);

            String featureLabel = mFeatureTextFormatter.formatFeatureLabel(shouldUseShortFeatureName, hasOptionDescription, firstFeature, supportedFeature);

            // The purchased suffix is added when the ad's purchased features contain this
            // feature's name.
            if (ad.getPurchasedFeatures().contains(firstFeature.getName())) {
                featureLabel = mFeatureTextFormatter.appendPurchasedSuffix(featureLabel);
            }
            featureView.setName(featureLabel);
        }

        featureView.setDescription(mFeatureTextFormatter.getFeatureDescription(firstFeature, supportedFeature));

        // A single-option set shows its own amount; a larger set shows a range built from all its
        // options.
        String priceLabel = featureSet.size() == 1 ? mFeatureTextFormatter.formatAmount((PurchasableItem) firstFeature) : mFeatureTextFormatter.formatPriceRange(featureSet);
        featureView.setPrice(priceLabel);

        if (getFeatureLongDescription(firstFeature) != null) {
            // Computed at bind time and captured by the click listener. It is true only for
            // single-option sets shown with the intro, and is passed to the dialog as its
            // highlight flag.
            final boolean shouldShowInfo = featureSet.size() == 1 && isIntroShowing;

            featureView.setOnInfoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFeatureInfoDialog(supportedFeature, ad, firstFeature, shouldShowInfo);
                }
            });
            featureView.showInfoButton();
        } else {
            featureView.hideInfoButton();
        }

        if (firstFeature.getDiscount() != null) {
            featureView.showDiscount();
            featureView.setDiscountText(mFeatureTextFormatter.formatDiscount(firstFeature));

            if(firstFeature.getDiscountPercentage() != null) {
                // With a discount percentage, the promo format gets the percentage and the short
                // name, and the whole text is lower-cased. Otherwise only the short name is
                // lower-cased inside the discount string.
                String promoCodeDiscount = String.format(mContext.getString(R.string.PromoCodeDiscount), mFeatureTextFormatter.formatDiscountPercentage(firstFeature), mFeatureTextFormatter.getShortName(supportedFeature));
                featureView.setDiscountDescription(promoCodeDiscount.toLowerCase());
            } else {
                featureView.setDiscountDescription(mContext.getString(R.string.discount, mFeatureTextFormatter.getShortName(supportedFeature).toLowerCase()));
            }
        } else {
            featureView.hideDiscount();
        }
        featureView.setFeatureGroup(featureSet);
    }

    /**
     * TextUtils.isEmpty treats null and "" the same, so this is true only when a checked option
     * has real text.
     */
    private boolean hasCheckedOptionDescription(PurchasableFeatureSet featureSet) {
        PurchasableFeature checkedFeature = featureSet.getCheckedFeature();
        return checkedFeature != null && !TextUtils.isEmpty(checkedFeature.getOptionDescription());
    }

    /**
     * Only single-option sets can use the short name. They use it either when config enables short
     * names and the feature is not unique in the list, or when the feature is marked as grouped.
     * Example: a single option with short names on and a non-unique feature gives true, while any
     * multi-option set gives false.
     */
    private boolean shouldUseShortName(PurchasableFeatureSet featureSet, boolean isUnique, PurchasableFeature firstFeature) {
        boolean hasSingleOption = featureSet.size() == 1;
        return (hasSingleOption && AppConfig.getInstance().isShortFeatureNameEnabled() && !isUnique)
                || (hasSingleOption && firstFeature.isFeatureGrouped());
    }

    /**
     * Prefers the text from the resource id over the raw string. Returns null when neither is set,
     * which hides the info button.
     */
    public String getFeatureLongDescription(PurchasableFeature feature) {
        SupportedFeature supportedFeature = mFeatureRules.findSupportedFeature(feature);
        if (supportedFeature != null && (supportedFeature.featureLongDescriptionId != -1 || supportedFeature.getLongDescription() != null)) {
            return supportedFeature.featureLongDescriptionId != -1 ? mFeatureTextFormatter.getLongDescriptionText(supportedFeature) : supportedFeature.getLongDescription();
        }
        return null;
    }

    /**
     * The dialog title comes from the formatter's long description of the feature, and the dialog
     * receives the graphic, the ad id and the chosen feature.
     */
    public void showFeatureInfoDialog(SupportedFeature feature, Ad ad, PurchasableFeature purchasableFeature, boolean shouldHighlightChooseButton) {
        FeatureInfoDialog newDialog = FeatureInfoDialog.newInstance(getFeatureTitle(feature), feature.featureGraphicHelpInfo, ad.getId(), purchasableFeature, shouldHighlightChooseButton);
        newDialog.show(mFragment.getActivity(), mFragment.getFragmentManager(), "feature_info_dialog");
    }

    private String getFeatureTitle(SupportedFeature feature) {
        return mFeatureTextFormatter.getLongDescription(feature);
    }

    /**
     * If any option in the group is already on the ad or is chargeable, no click or check listener
     * is set, so tapping the row does nothing. In renderFeatureList the listener passed in is the
     * list view itself.
     */
    private void setFeatureListeners(final PurchasableFeatureView featureView, PurchasableFeatureSet featureSet, Ad ad, OnFeatureCheckedChangedListener listener) {
        boolean shouldSetListeners = true;
        for (PurchasableFeature feature : featureSet.list()) {
            // No listeners when any feature of the group is already on the ad or chargeable
            if (mFeatureRules.isPurchasedOnAd(feature, ad) || mFeatureRules.isChargeable(feature)) {
                shouldSetListeners = false;
                break;
            }
        }
        if (shouldSetListeners) {
            featureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    featureView.toggleChecked();
                }
            });

           // Checked-state changes are reported to the list view passed in as listener.
           featureView.setOnFeatureCheckedChangedListener(listener);
        }
    }

    /**
     * A single ALL pass. The order is null and no contextual names are selected, so
     * applyGroupState hides every contextual row and unchecks hybrid ones. A null list view
     * returns without rendering.
     */
    public void renderFeatures(PurchasableFeatureListView listView, Ad ad, List<PurchasableFeature> allFeatures, List<PurchasableFeature> previouslySelectedFeatures, boolean isNewAd, boolean isIntroShowing, FeatureItemListener featureItemListener, FeatureSelectionCallback tooltipStateProvider) {
        if (listView == null) return;
        listView.removeAllFeatures();
        List<PurchasableFeature> selectedContextualFeatures = new ArrayList<>();
        renderFeatureList(listView, ad, allFeatures, previouslySelectedFeatures, selectedContextualFeatures, isNewAd, isIntroShowing, FeatureRenderType.ALL, featureItemListener, tooltipStateProvider, null);
    }

    /**
     * Fees are rendered first with an empty contextual list, so only the standard pass moves
     * selected contextual names to the front. The order must be non-null because the label step
     * reads it.
     */
    public void renderFeaturesWithFees(PurchasableFeatureListView listView, Ad ad, List<PurchasableFeature> allFeatures, List<PurchasableFeature> previouslySelectedFeatures, List<PurchasableFeature> selectedContextualFeatures, boolean isNewAd, boolean isIntroShowing, FeatureItemListener itemFeatureListener, FeatureSelectionCallback tooltipStateProvider, PurchasableItemOrder purchasableItemOrder) {
        listView.removeAllFeatures();

        // We render All the fees to the listView first
        renderFeatureList(listView, ad, allFeatures, previouslySelectedFeatures, new ArrayList<PurchasableFeature>(), isNewAd, isIntroShowing, FeatureRenderType.FEES, itemFeatureListener, tooltipStateProvider, purchasableItemOrder);

        addSellFasterLabel(listView, purchasableItemOrder);

        // We render All the others features to the listView
        renderFeatureList(listView, ad, allFeatures, previouslySelectedFeatures, selectedContextualFeatures, isNewAd, isIntroShowing, FeatureRenderType.STANDARD, itemFeatureListener, tooltipStateProvider, purchasableItemOrder);
    }

    /**
     * Shows only features whose names are among the order's contextual features. It takes the
     * previous selection and the new-ad flag from the order, so the order must be non-null.
     */
    public void renderContextualFeatures(PurchasableFeatureListView listView, Ad ad, List<PurchasableFeature> allFeatures, boolean isIntroShowing, FeatureItemListener itemFeatureListener, FeatureSelectionCallback tooltipStateProvider, PurchasableItemOrder purchasableItemOrder) {
        listView.removeAllFeatures();
        List<PurchasableFeature> contextualFeatures = filterContextualFeatures(allFeatures, purchasableItemOrder.getContextualFeatures());
        renderFeatureList(listView, ad, contextualFeatures, purchasableItemOrder.getOrderedFeaturesForAd(ad.getId()), purchasableItemOrder.getContextualFeatures(), purchasableItemOrder.isNewAd(), isIntroShowing, FeatureRenderType.ALL, itemFeatureListener, tooltipStateProvider, purchasableItemOrder);
    }

    /**
     * Matches by name, not by identity. Every option sharing a contextual name passes, in
     * allFeatures order.
     */
    private List<PurchasableFeature> filterContextualFeatures(List<PurchasableFeature> allFeatures, List<PurchasableFeature> contextualFeatures) {
        List<PurchasableFeature> filteredFeatures = new LinkedList<>();
        Set<String> contextualFeatureNames = new HashSet<>();
        for(PurchasableFeature contextualFeature : contextualFeatures){
            contextualFeatureNames.add(contextualFeature.getName());
        }

        for(PurchasableFeature feature : allFeatures){
            if(contextualFeatureNames.contains(feature.getName())){
                filteredFeatures.add(feature);
            }
        }

        return filteredFeatures;
    }

    /**
     * With attachToRoot true, Android's inflate returns the parent list view, so the lookup below
     * searches the whole list. The label is always added. Its text and visibility are set only for
     * orders that are neither new nor edited, and it is visible only when the order has contextual
     * features.
     */
    private void addSellFasterLabel(PurchasableFeatureListView featureFeatureListView, PurchasableItemOrder purchasableItemOrder) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View labelView = inflater.inflate(R.layout.sell_faster_label, featureFeatureListView, true);
        if (labelView != null && !isNewOrEditedAd(purchasableItemOrder)) {
            TextView sellFasterLabel = (TextView) labelView.findViewById(R.id.sellFasterLabel);
            if (sellFasterLabel != null) {
                sellFasterLabel.setText(R.string.ConsiderTheseFeatures);
                sellFasterLabel.setVisibility(purchasableItemOrder.getContextualFeatures().size() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    private boolean isNewOrEditedAd(PurchasableItemOrder purchasableItemOrder){
        return purchasableItemOrder.isNewAd() || purchasableItemOrder.isEditedAd();
    }


    /**
     * Chooses which sets a pass draws: ALL draws every set, STANDARD draws sets whose first
     * feature is not a listing fee, and FEES draws only listing-fee sets.
     */
    public enum FeatureRenderType {
        ALL,
        STANDARD,
        FEES
    }

}
