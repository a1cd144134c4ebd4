package com.ebay.app.search.chips.refine;

import androidx.core.util.Pair;

import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.categories.models.Category;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.config.SearchSettings;
import com.ebay.app.common.location.LocationManager;
import com.ebay.app.common.location.models.Location;
import com.ebay.app.common.models.AttributeData;
import com.ebay.app.common.models.AttributeMapper;
import com.ebay.app.common.utils.PriceTextFormatter;
import com.ebay.app.search.chips.models.AdTypeChip;
import com.ebay.app.search.chips.models.AddFiltersChip;
import com.ebay.app.search.chips.models.AttributeChip;
import com.ebay.app.search.chips.models.CategoryChip;
import com.ebay.app.search.chips.models.Chip;
import com.ebay.app.search.chips.models.LocationChip;
import com.ebay.app.search.chips.models.MaxDistanceChip;
import com.ebay.app.search.chips.models.NearMeChip;
import com.ebay.app.search.chips.models.PriceChip;
import com.ebay.app.search.chips.models.RefineSourceId;
import com.ebay.app.search.chips.models.RequireImagesChip;
import com.ebay.app.search.chips.models.SortChip;
import com.ebay.app.search.formatting.ChipConfigAdapter;
import com.ebay.app.search.formatting.ChipTextFormatter;
import com.ebay.app.search.helpers.SearchHelper;
import com.ebay.app.search.models.PriceSpec;
import com.ebay.app.search.models.SearchMetaData;
import com.ebay.app.search.models.SearchParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Responsible for converting search parameters into search chips.
 * 
 * Does NOT handle the keywords (query/subquery) chip. 
 */
public class RefineChipBuilder {
    
    public RefineChipBuilder() {
        this(AppConfig.getInstance(),
             SearchSettings.getInstance(),
             new SearchHelper(),
             CategoryManager.getInstance());
    }
    
    /**
     * Lets the settings, helper and category source be supplied instead of the shared singletons.
     */
    public RefineChipBuilder(AppConfig appSettings,
                             SearchSettings searchSettings,
                             SearchHelper searchHelper,
                             CategoryManager categoryManager) {
        this.appSettings = appSettings;
        this.searchSettings = searchSettings;
        this.searchHelper = searchHelper;
        this.categoryManager = categoryManager;
    }
    
    /**
     * Construct a list of search chips from the given search parameters.
     * @param parameters the search parameters
     * @param metaData the search metadata
     * @return a list of chips based on the passed-in parameters
     */
    public List<Chip> buildChips(SearchParameters parameters, SearchMetaData metaData, boolean filtersEnabled) {
        List<Chip> chips = new LinkedList<>();
        
        // Can't do anything without the search parameters.
        if(parameters == null) {
            return chips;
        }
        
        // All working state lives in instance fields that prepareState fills and clearState
        // empties, so one builder must not build two chip lists at once. prepareState also clears
        // every field first, so a build that threw part way does not leak its state into the next
        // one.
        prepareState(parameters);

        // Must run before any chip is added. addAttributeChip and createAttributeChip rely on the
        // parent and dependent indexes built here to merge a dependent into its parent's chip.
        indexDependentAttributes(parameters, metaData);
        
        // The filtersEnabled flag is passed as onlyMandatoryFilters. When it is true, only
        // location and category chips come from this pass and the later passes are skipped.
        addSourceChips(parameters, metaData, chips, filtersEnabled);
        
        if (!filtersEnabled) {
            // Add the chips which are explicitly enabled but not based on a specific source
            addEnabledChips(parameters, metaData, chips);
    
            // Add the chips for any other parameters
            addRemainingChips(parameters, metaData, chips);
    
            // Add the "More Filters" chip, if needed
            addFiltersChip(chips);
        }

        clearState();
        return chips;
    }
    
    /**
     * Initialize internal state before building a set of chips. 
     * @param parameters the parameters which will be processed
     */
    private void prepareState(SearchParameters parameters) {
        String categoryId = parameters.getCategoryId();
        
        // When building the chips, we'll need to pull the attribute data from
        // the metadata object. Parent/dependent attributes are an exception to this,
        // but the attribute mapping utility can take care of that.
        orderedSources.clear();
        orderedSources.addAll(sourcesForCategory(categoryId));
        
        handledTypes.clear();
        processedAttributes.clear();
        
        parentValues.clear();
        filteredAttributes.clear();
        
        enabledAttributes.clear();
        enabledSources.clear();
        
        dependentDisplay.clear();
        dependentNames.clear();
        
        // Populate with the local configuration sets. This tells us which
        // sources the user has chosen to enable and which attributes
        // the user has enabled. We will alter this configuration later, 
        // when reacting to the current parameters.
        Set<String> attributeNames = searchSettings.getEnabledAttributes().get(categoryId);
        if(attributeNames != null) {
            enabledAttributes.addAll(attributeNames);
        }
        
        Set<RefineSourceId> enabledSourceNames = searchSettings.getEnabledSources().get(categoryId);
        if(enabledSourceNames != null) {
            enabledSources.addAll(enabledSourceNames);
        }
    }
    
    /**
     * Call when finished building the list of chips to clean up any 
     * internal state and avoid possibly leaking models.
     */
    private void clearState() {
        orderedSources.clear();

        handledTypes.clear();
        processedAttributes.clear();
        
        parentValues.clear();
        filteredAttributes.clear();
        
        enabledAttributes.clear();
        enabledSources.clear();
        
        dependentDisplay.clear();
        dependentNames.clear();
    }
    
    /**
     * Series of sets and maps to index the parent and dependent attributes. 
     * AttributeChips are responsible for displaying the parent and dependent attributes
     * as a single chip. 
     * 
     * These structures keep us from adding a dependent attribute chip for an attribute which is 
     * being handled by a parent chip.
     * 
     * These also store the necessary data to build a parent/dependent chip when the correct
     * attribute is encountered.
     */
    private Set<String> processedAttributes = new HashSet<>();
    private Set<RefineSourceId.Type> handledTypes = new HashSet<>();
    private List<RefineSourceId> orderedSources = new LinkedList<>();
    private Map<String, Pair<String, AttributeData>> parentValues = new HashMap<>();
    private Set<String> filteredAttributes = new HashSet<>();

    /**
     * Protected, so subclasses can read or change the enabled configuration between passes.
     */
    protected Set<String> enabledAttributes = new HashSet<>();
    protected LinkedHashSet<RefineSourceId> enabledSources = new LinkedHashSet<>();
    
    private Map<String, Pair<String, String>> dependentDisplay = new HashMap<>();
    private Set<String> dependentNames = new HashSet<>();
    
    private AppConfig appSettings;
    private SearchSettings searchSettings;
    private SearchHelper searchHelper;
    private CategoryManager categoryManager;
    
    /**
     * The default chip order used when the settings give no order for the category. It is shared
     * by all builders.
     */
    private static final List<RefineSourceId> DEFAULT_SOURCES = new LinkedList<RefineSourceId>();

    static {
        DEFAULT_SOURCES.add(new RefineSourceId(RefineSourceId.Type.LOCATION, null));
        DEFAULT_SOURCES.add(new RefineSourceId(RefineSourceId.Type.MAX_DISTANCE, null));
        DEFAULT_SOURCES.add(new RefineSourceId(RefineSourceId.Type.CATEGORY, null));
        DEFAULT_SOURCES.add(new RefineSourceId(RefineSourceId.Type.PRICE, null));
        DEFAULT_SOURCES.add(new RefineSourceId(RefineSourceId.Type.AD_TYPE, null));
        DEFAULT_SOURCES.add(new RefineSourceId(RefineSourceId.Type.REQUIRE_IMAGES, null));
        DEFAULT_SOURCES.add(new RefineSourceId(RefineSourceId.Type.SORT_TYPE, null));
        // This entry has no name, so the null check in the source pass adds nothing for it.
        // Attribute chips then come from the enabled and remaining passes.
        DEFAULT_SOURCES.add(new RefineSourceId(RefineSourceId.Type.ATTRIBUTE, null));
    }
    
    /**
     * Indexes dependent attributes by their parent's name. For a dependent whose source is
     * enabled, its name and display string are stored under the parent. For a dependent with a
     * value in the parameters, that value and its data are stored under the parent. If two
     * dependents share a parent, the later one overwrites the earlier one in both maps.
     */
    private void indexDependentAttributes(SearchParameters parameters, SearchMetaData metaData) {
        List<AttributeData> attributes = new LinkedList<>();
        if(metaData != null) {
            // Use the AttributeMapper class to pull attribute data out of metadata.
            // This will allow us to correctly process the attribute dependency logic.
            AttributeMapper mapper = new AttributeMapper();
            attributes.addAll(mapper.map(metaData));
        }
        
        Map<String, String> params = parameters.getAttributes();

        for(AttributeData attribute : attributes) {
            String parent = attribute.getDependentParent();
            String name = attribute.getName();
            if(parent == null || parent.isEmpty()) {
                continue;
            }
            
            if(enabledSources.contains(new RefineSourceId(RefineSourceId.Type.ATTRIBUTE, name))) {
                // If this is a dependent then store the attribute name to make sure we don't add
                // an attribute chip for it separately
                String displayString = attribute.getDisplayString();
                dependentDisplay.put(parent, new Pair<String, String>(name, displayString));
                dependentNames.add(name);
            }
            
            if(params.containsKey(name)) {
                parentValues.put(parent, new Pair<>(params.get(name), attribute));
                // A dependent that has a value is never given a chip of its own. Its value is
                // shown on the parent's chip instead.
                filteredAttributes.add(name);
            }
        }
    }
    
    private void addEnabledChips(SearchParameters parameters, SearchMetaData metaData, List<Chip> chips) {
        // enabledSources is a LinkedHashSet, so chips follow the order in which the sources were
        // enabled in the settings.
        for(RefineSourceId source : enabledSources) {
            
            switch(source.type) {
                case LOCATION:
                    addLocationChip(parameters, chips);
                    break;
                case MAX_DISTANCE:
                    addMaxDistanceChip(parameters, metaData, chips);
                    break;
                case CATEGORY:
                    addCategoryChip(parameters, chips);
                    break;
                case PRICE:
                    addPriceChip(parameters, metaData, chips);
                    break;
                case SORT_TYPE:
                    addSortChip(parameters, metaData, chips);
                    break;
                case AD_TYPE:
                    addAdTypeChip(parameters, metaData, chips);
                    break;
                case REQUIRE_IMAGES:
                    addRequireImagesChip(parameters, chips);
                    break;
                case ATTRIBUTE:
                    addAttributeChip(metaData, chips, source.name, parameters.getAttributes());
            }
        }
    }
    
    private void addSourceChips(SearchParameters parameters, 
                                SearchMetaData metaData, 
                                List<Chip> chips,
                                boolean onlyMandatoryFilters) {
        for (RefineSourceId source : orderedSources) {
            switch(source.type) {
                case LOCATION:
                    addLocationChip(parameters, chips);
                    break;
                case MAX_DISTANCE:
                    if (!onlyMandatoryFilters) {
                        addMaxDistanceChip(parameters, metaData, chips);
                    }
                    break;
                case CATEGORY:
                    addCategoryChip(parameters, chips);
                    break;
                case PRICE:
                    if (!onlyMandatoryFilters) {
                        addPriceChip(parameters, metaData, chips);
                    }
                    break;
                case SORT_TYPE:
                    if (!onlyMandatoryFilters) {
                        addSortChip(parameters, metaData, chips);
                    }
                    break;
                case AD_TYPE:
                    if (!onlyMandatoryFilters) {
                        addAdTypeChip(parameters, metaData, chips);
                    }
                    break;
                case REQUIRE_IMAGES:
                    if (!onlyMandatoryFilters) {
                        addRequireImagesChip(parameters, chips);
                    }
                    break;
                case ATTRIBUTE:
                    // An attribute needs to be in the enabled attribute set and also either have a
                    // value or be an enabled source.
                    if(!onlyMandatoryFilters && enabledAttributes.contains(source.name)) {
                        String attributeName = source.name;
                        if(attributeName != null) {
                            Map<String, String> attributes = parameters.getAttributes();
                            
                            if(attributes.containsKey(attributeName) || enabledSources.contains(new RefineSourceId(RefineSourceId.Type.ATTRIBUTE, attributeName))) {
                                addAttributeChip(metaData, chips, attributeName, attributes);
                            }
                        }
                    }
                    break;
            }
        }
    }
    
    private void addRemainingChips(SearchParameters parameters, SearchMetaData metaData, List<Chip> chips) {
        // Fallback for any type not yet handled by the source or enabled passes. This appends
        // those chips after the ordered ones.
        if(!handledTypes.contains(RefineSourceId.Type.LOCATION)) {
            addLocationChip(parameters, chips);
        }

        if(!handledTypes.contains(RefineSourceId.Type.MAX_DISTANCE)) {
            addMaxDistanceChip(parameters, metaData, chips);
        }
        
        if(!handledTypes.contains(RefineSourceId.Type.CATEGORY)) {
            addCategoryChip(parameters, chips);
        }
        
        if(!handledTypes.contains(RefineSourceId.Type.PRICE)) {
            addPriceChip(parameters, metaData, chips);
        }

        if(!handledTypes.contains(RefineSourceId.Type.SORT_TYPE)) {
            addSortChip(parameters, metaData, chips);
        }
        
        if(!handledTypes.contains(RefineSourceId.Type.AD_TYPE)) {
            addAdTypeChip(parameters, metaData, chips);
        }
        
        if(!handledTypes.contains(RefineSourceId.Type.REQUIRE_IMAGES)) {
            addRequireImagesChip(parameters, chips);
        }
        
        // Make sure the remaining attributes use the standard ordering
        if(!enabledAttributes.isEmpty()) {
            Map<String, String> attributes = parameters.getAttributes();
            // Attributes left over from earlier passes are added in the map's iteration order.
            // Only enabled ones are added.
            for(String attributeName : attributes.keySet()) {
                if(!processedAttributes.contains(attributeName)) {
                    if(enabledAttributes.contains(attributeName)) {
                        addAttributeChip(metaData, chips, attributeName, attributes);
                    }
                }
            }
        }
    }
    
    /**
     * Add a new attribute chip for the given attribute, if it has not already been processed.
     * 
     * Attribute chips are excluded if they have been handled by a parent or if the attribute
     * is a dependent of an attribute which has been processed ahead of this one.
     * @param metaData the search metadata
     * @param chips the list of chips. 
     * @param attributeName the attribute name
     * @param attributes the attribute values of the search parameters
     */
    private void addAttributeChip(SearchMetaData metaData, List<Chip> chips, String attributeName,
                                  Map<String, String> attributes) {
        // Check to see if this is a dependent/parent attribute
        if(processedAttributes.contains(attributeName)) {
            return;
        }
        
        if(filteredAttributes.contains(attributeName)) {
            return;
        }
        
        if(dependentNames.contains(attributeName)) {
            return;
        }
        
        String value = attributes.get(attributeName);
        if (metaData != null) {
            AttributeChip chip = createAttributeChip(attributeName, value, metaData);
            addChip(chips, chip);
        }
        
        // The attribute is marked processed even when metaData is null and no chip was made, so
        // later passes will not retry it.
        processedAttributes.add(attributeName);
    }
    
    /**
     * Add the require images chip, if needed.
     * @param parameters the search parameters
     * @param chips the list of chips
     */
    private void addRequireImagesChip(SearchParameters parameters, List<Chip> chips) {
        if(handledTypes.contains(RefineSourceId.Type.REQUIRE_IMAGES)) {
            return;
        }
        
        if(parameters.isRequireImages()) {
            addChip(chips, new RequireImagesChip());
        } else if(enabledSources.contains(new RefineSourceId(RefineSourceId.Type.REQUIRE_IMAGES, null))) {
            RequireImagesChip chip = new RequireImagesChip();
            chip.setPlaceholder(true);
            addChip(chips, chip);
        }
        // Every add*Chip method marks its type as handled even when it adds nothing. Later passes
        // then skip the type, so each type yields at most one chip and the earliest pass decides
        // its position.
        handledTypes.add(RefineSourceId.Type.REQUIRE_IMAGES);
    }

    /**
     * Add the ad type chip, if needed.
     * @param parameters the search parameters
     * @param metaData the search metadata
     * @param chips the list of chips
     */
    private void addAdTypeChip(SearchParameters parameters, SearchMetaData metaData, List<Chip> chips) {
        if(handledTypes.contains(RefineSourceId.Type.AD_TYPE)) {
            return;
        }
        
        // "ALL" means no ad type filter. A null ad type is not equal to "ALL", so it takes the
        // first branch.
        if (!"ALL".equals(parameters.getAdType())) {
            addChip(chips, new AdTypeChip(parameters.getAdType(), metaData));
        } else if (enabledSources.contains(new RefineSourceId(RefineSourceId.Type.AD_TYPE, null))){
            AdTypeChip chip = new AdTypeChip();
            chip.setPlaceholder(true);
            addChip(chips, chip);
        }
        handledTypes.add(RefineSourceId.Type.AD_TYPE);
    }
    
    /**
     * Add the price chip, if needed.
     * @param parameters the search parameters
     * @param metaData the search metadata
     * @param chips the list of chips. 
     */
    private void addPriceChip(SearchParameters parameters, SearchMetaData metaData, List<Chip> chips) {
        if(handledTypes.contains(RefineSourceId.Type.PRICE)) {
            return;
        }
        
        // Without metadata no price chip is made, yet the type is still marked handled.
        if (metaData != null) {
            // A price filter gets a real chip only when the metadata supports prices. Otherwise it
            // falls back to the placeholder, if the source is enabled.
            if (!"ALL".equals(parameters.getPriceType()) && PriceTextFormatter.supportsPrice(metaData)) {
                // PriceSpec takes the maximum before the minimum.
                PriceSpec spec = new PriceSpec(parameters.getPriceType(),
                        parameters.getMaxPrice(),
                        parameters.getMinPrice());
                addChip(chips, new PriceChip(spec, metaData));
            } else if(enabledSources.contains(new RefineSourceId(RefineSourceId.Type.PRICE, null))){
                PriceChip chip = new PriceChip();
                chip.setPlaceholder(true);
                addChip(chips, chip);
            }
        }
        handledTypes.add(RefineSourceId.Type.PRICE);
    }

    /**
     * Add the sorting chip, if needed.
     * @param parameters the search parameters
     * @param metaData the search metadata
     * @param chips the list of chips. 
     */
    private void addSortChip(SearchParameters parameters, SearchMetaData metaData, List<Chip> chips) {
        if(handledTypes.contains(RefineSourceId.Type.SORT_TYPE)) {
            return;
        }
        
        // The sort chip is only ever a placeholder, and only when its source is enabled.
        if(enabledSources.contains(new RefineSourceId(RefineSourceId.Type.SORT_TYPE, null))) {
            SortChip chip = new SortChip(parameters.getSortType(), metaData);
            chip.setPlaceholder(true);
            addChip(chips, chip);
        }
        handledTypes.add(RefineSourceId.Type.SORT_TYPE);
    }
    
    /**
     * Add the category chip, if needed. 
     * @param parameters the search parameters
     * @param chips the list of chips. 
     */
    private void addCategoryChip(SearchParameters parameters, List<Chip> chips) {
        if(handledTypes.contains(RefineSourceId.Type.CATEGORY)) {
            return;
        }
        
        Category category = categoryManager.getItem(parameters.getCategoryId());
        // Unless the type was already handled, a category chip is always added, whatever the
        // category.
        addChip(chips, new CategoryChip(category));
        handledTypes.add(RefineSourceId.Type.CATEGORY);
    }
    
    /**
     * Add the max distance chip, if needed.
     * @param parameters the search parameters
     * @param metaData the search metadata
     * @param chips the list of chips. 
     */
    private void addMaxDistanceChip(SearchParameters parameters, SearchMetaData metaData, List<Chip> chips) {
        if(handledTypes.contains(RefineSourceId.Type.MAX_DISTANCE)) {
            return;
        }
        
        // Determine whether or not the chip should be displayed
        String maxDistance = parameters.getMaxDistance();
        // When the chip is hidden, the type is still marked handled below, so no later pass can
        // add it.
        if (searchHelper.shouldHideMaxDistance(parameters)  
                || isExcludedCategory(categoryManager.getItem(parameters.getCategoryId()))) {
           // We don't want to show the maxDistance chip.
        } else {
            // Null, empty, "0" and "zero" (in any case) all count as having no distance set. In
            // that case only the placeholder can appear.
            if (maxDistance != null && !maxDistance.isEmpty() && !maxDistance.equals("0") && !maxDistance.equalsIgnoreCase("zero")) {
                addChip(chips, new MaxDistanceChip(maxDistance, metaData));
            } else if(enabledSources.contains(new RefineSourceId(RefineSourceId.Type.MAX_DISTANCE, null))) {
                MaxDistanceChip chip = new MaxDistanceChip(null, metaData);
                chip.setPlaceholder(true);
                addChip(chips, chip);
            }
        }
        handledTypes.add(RefineSourceId.Type.MAX_DISTANCE);
    }
    
    /**
     * Add the location chip, if needed.
     * @param parameters the search parameters
     * @param chips the list of chips
     */
    private void addLocationChip(SearchParameters parameters, List<Chip> chips) {
        if(handledTypes.contains(RefineSourceId.Type.LOCATION)) {
            return;
        }
        
        Category category = categoryManager.getItem(parameters.getCategoryId());
        // Excluded categories get no location chip at all, not even a placeholder.
        if(!isExcludedCategory(category)) {
            // Explicit location ids take precedence over coordinates. With coordinates and no ids,
            // a zip code chip is used when the flag and a zip code are present, and a near-me chip
            // otherwise.
            if (parameters.getLocationIds().size() > 0) {
                List<Location> locations = new ArrayList<Location>();
                
                for (String id : parameters.getLocationIds()) {
                    locations.add(findLocation(id));
                }
                addChip(chips, new LocationChip(locations));
            } else if (parameters.hasLatLng()) {
                if (appSettings.isBJFlag() && parameters.hasZipCode()) {
                    List<Location> locations = new ArrayList<Location>();
                    String zipcode = parameters.getZipCode();
                    locations.add(new Location(null, zipcode, zipcode, zipcode, 0, 0));

                    addChip(chips, new LocationChip(locations));
                } else {
                    addChip(chips, new NearMeChip());
                }
            }
        }
        handledTypes.add(RefineSourceId.Type.LOCATION);
    }
    
    /**
     * Add the generic "More Filters" chip to the end of the list. 
     * @param chips the chips list
     */
    private void addFiltersChip(List<Chip> chips) {
        if(handledTypes.contains(RefineSourceId.Type.ADD_FILTERS)) {
            return;
        }
        
        addChip(chips, new AddFiltersChip());
        handledTypes.add(RefineSourceId.Type.ADD_FILTERS);
    }
    
    /**
     * Add a chip to the list of chips.
     * @param chips the chips list
     * @param newChip the chip to add.
     */
    private void addChip(List<Chip> chips, Chip newChip) {
        // A null chip is ignored, so creation helpers may return null without a check at each
        // caller.
        if(newChip == null) {
            return;
        }
        
        chips.add(newChip);
    }
    
    /*
     * Utility methods
     */
    
    private Location findLocation(String id) {
        return LocationManager.getInstance().getItem(id);
    }
    
    /**
     *  Checks if ad category is in dont show cats.
     *  @param adCategory ad category
     *  @return Returns true if ad category is in dont display cats list, false otherwise
     */
    private boolean isExcludedCategory(Category adCategory) {
        Set<String> excludedCats = appSettings.getExcludedCategoryIds();
        
        // See if the ad's category or any of its parent categories is in the exclusion set.
        String categoryId = adCategory.getId();
        // Checks the category and then each ancestor in turn, so excluding a category also
        // excludes everything below it. adCategory is dereferenced at once and must not be null.
        if(excludedCats.contains(categoryId)) {
            return true;
        } 
        
        Category parent = adCategory.getParent();
        while(parent != null) {
            categoryId = parent.getId();
            if(excludedCats.contains(categoryId)) {
                return true;
            }
            
            parent = parent.getParent();
        }
        
        return false;
    }
    
    private AttributeChip createAttributeChip(String attributeName, String value, SearchMetaData metaData) {
        String parentDisplay = null;
        String dependentDisplay = null;
        
        ChipTextFormatter formatter = new ChipTextFormatter(appSettings, new ChipConfigAdapter(appSettings));
        
        if(parentValues.containsKey(attributeName)) {
            Pair<String, AttributeData> parentData = parentValues.get(attributeName);
            // The leading space lets the parent text be appended straight onto the display text
            // below. The entry is removed and the dependent marked processed, so the pair is
            // merged into only one chip.
            parentDisplay = " " + formatter.formatParentValue(parentData, attributeName, value);
            processedAttributes.add(parentData.second.getName());
            parentValues.remove(attributeName);
        }
        
        if(this.dependentDisplay.containsKey(attributeName)) {
            Pair<String, String> dependentData = this.dependentDisplay.get(attributeName);
            String dependentAttributeName = dependentData.first;
            dependentDisplay = dependentData.second;
            processedAttributes.add(dependentAttributeName);
            this.dependentDisplay.remove(attributeName);
        }
        
        ChipTextFormatter.FormattedText formattedStrings = null;
        if (metaData != null) {
            formattedStrings = formatter.format(metaData, value, attributeName);
        }
        
        String displayString = null;
        if(formattedStrings != null && formattedStrings.displayText != null) {
            if(parentDisplay != null) {
                displayString = formattedStrings.displayText + parentDisplay;
            } else {
                displayString = formattedStrings.displayText;
            }
        }
        
        String valueString = null;
        if(formattedStrings != null && formattedStrings.valueText != null) {
            // The dependent's display string is joined to the value. For example, valueText "Ford"
            // with dependent display "Model" gives "Ford, Model".
            if(dependentDisplay != null) {
                valueString = formattedStrings.valueText + ", " + dependentDisplay;
            } else {
                valueString = formattedStrings.valueText;
            }
        }
        
        AttributeChip chip = new AttributeChip(attributeName, valueString, displayString);
        // A null value means the attribute is enabled but not set in the search, so the chip is
        // shown as a placeholder.
        if(value == null) {
            chip.setPlaceholder(true);
        }
        return chip;
    }
    
    /**
     * Get the default order for source chips for a specific category.
     * @param categoryId a String containing the ID of the category to retrieve
     * @return a List chip source objects representing the default order for the category
     */
    private List<RefineSourceId> sourcesForCategory(String categoryId) {
        List<RefineSourceId> sourcesList = DEFAULT_SOURCES;
        Map<String, List<RefineSourceId>> sources = searchSettings.getSourceOrders();
        if (sources.containsKey(categoryId)) {
            sourcesList = sources.get(categoryId);
        }
        // May return the shared DEFAULT_SOURCES list. Callers must copy it, as prepareState does,
        // and never modify it.
        return sourcesList;
    }
}
