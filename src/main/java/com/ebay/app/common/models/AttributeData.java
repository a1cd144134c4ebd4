/*
 * Holds one category attribute for the post form and search: its type, the options it accepts and
 * the values chosen for an ad. AttributeMapper builds these from server metadata. For a dependent
 * attribute, setParentValue swaps in the options that belong to the parent's selected value. The
 * object crosses screens as a Parcel, which keeps every field except the dependent-options data.
 */
package com.ebay.app.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ebay.app.common.models.ad.SupportedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * One attribute of a category (make, year, size...) as the post form and the ad show it: its
 * type, the options it accepts, and the value picked for an ad.
 */
public class AttributeData implements Parcelable {

    public enum AttributeType {
        STRING,
        ENUM,
        INTEGER,
        LONG,
        FLOAT,
        DECIMAL,
        BOOLEAN,
        DATE,
        DATETIME,
        RANGE,
        UNKNOWN
    }

    /**
     * Defaults to an empty name rather than null until setName is called.
     */
    private String name = "";
    private String displayString;
    /**
     * Defaults to UNKNOWN, but setType or a parcelled -1 can still make it null.
     */
    private AttributeType type = AttributeType.UNKNOWN;
    private String subType;
    private String searchStyle;
    private String selectedOption;
    private String rangeStart;
    private String rangeEnd;
    private String previewDateDisplayData;
    private String dependentParent;
    private boolean supportedForPost;
    private boolean requiredToPost;
    private List<SupportedValue> optionsList = new ArrayList<>();
    private List<String> attributeValues = new ArrayList<>();
    private List<String> attributeValueLabels = new ArrayList<>();
    /**
     * Transient and never parcelled, so a copy rebuilt from a Parcel has none, and setParentValue
     * on that copy changes nothing.
     */
    private transient DependentAttributeData dependentAttributeData;

    public AttributeData() {
    }

    protected AttributeData(Parcel in) {
        name = in.readString();
        displayString = in.readString();
        int typeOrdinal = in.readInt();
        // -1 stands for a null type; any other value indexes the current enum order, so 7 becomes
        // DATE.
        type = typeOrdinal < 0 ? null : AttributeType.values()[typeOrdinal];
        subType = in.readString();
        searchStyle = in.readString();
        selectedOption = in.readString();
        rangeStart = in.readString();
        rangeEnd = in.readString();
        previewDateDisplayData = in.readString();
        dependentParent = in.readString();
        // Booleans travel as ints, where 1 means true and anything else means false.
        supportedForPost = in.readInt() == 1;
        requiredToPost = in.readInt() == 1;
        // These reads replace the default empty lists; a list parcelled as null comes back as
        // null.
        optionsList = in.createTypedArrayList(SupportedValue.CREATOR);
        attributeValues = in.createStringArrayList();
        attributeValueLabels = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(displayString);
        // Writes the ordinal, or -1 for null, so the enum's constant order must match on both
        // sides of the Parcel.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(subType);
        dest.writeString(searchStyle);
        dest.writeString(selectedOption);
        dest.writeString(rangeStart);
        dest.writeString(rangeEnd);
        dest.writeString(previewDateDisplayData);
        dest.writeString(dependentParent);
        dest.writeInt(supportedForPost ? 1 : 0);
        dest.writeInt(requiredToPost ? 1 : 0);
        dest.writeTypedList(optionsList);
        dest.writeStringList(attributeValues);
        dest.writeStringList(attributeValueLabels);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttributeData> CREATOR = new Creator<AttributeData>() {
        @Override
        public AttributeData createFromParcel(Parcel in) {
            return new AttributeData(in);
        }

        @Override
        public AttributeData[] newArray(int size) {
            return new AttributeData[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayString() {
        return displayString;
    }

    public void setDisplayString(String displayString) {
        this.displayString = displayString;
    }

    public AttributeType getType() {
        return type;
    }

    public void setType(AttributeType type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public String getSearchStyle() {
        return searchStyle;
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    public String getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(String rangeStart) {
        this.rangeStart = rangeStart;
    }

    public String getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(String rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public String getPreviewDateDisplayData() {
        return previewDateDisplayData;
    }

    public void setPreviewDateDisplayData(String previewDateDisplayData) {
        this.previewDateDisplayData = previewDateDisplayData;
    }

    public String getDependentParent() {
        return dependentParent;
    }

    public void setDependentParent(String dependentParent) {
        this.dependentParent = dependentParent;
    }

    public boolean hasDependentParent() {
        // Both null and "" count as having no parent.
        return dependentParent != null && !dependentParent.isEmpty();
    }

    public boolean isSupportedForPost() {
        return supportedForPost;
    }

    public void setSupportedForPost(boolean supportedForPost) {
        this.supportedForPost = supportedForPost;
    }

    public void setRequiredToPost(boolean requiredToPost) {
        this.requiredToPost = requiredToPost;
    }

    public boolean isRequiredToPost() {
        return requiredToPost;
    }

    public List<SupportedValue> getOptionsList() {
        return optionsList;
    }

    public void setOptionsList(List<SupportedValue> optionsList) {
        this.optionsList = optionsList;
    }

    public List<String> getAttributeValues() {
        return attributeValues;
    }

    public void setAttributeValues(List<String> attributeValues) {
        this.attributeValues = attributeValues;
    }

    public List<String> getAttributeValueLabels() {
        return attributeValueLabels;
    }

    public void setAttributeValueLabels(List<String> attributeValueLabels) {
        this.attributeValueLabels = attributeValueLabels;
    }

    public DependentAttributeData getDependentAttributeData() {
        return dependentAttributeData;
    }

    /**
     * The options of this dependent attribute become those listed under the parent's selected
     * value.
     */
    public void setParentValue(AttributeData parent) {
        // Does nothing when there is no dependent-options data. If the parent has "Ford" selected,
        // the options listed under "Ford" are used, or an empty list when none are listed.
        if (dependentAttributeData != null) {
            optionsList = dependentAttributeData.getOptionsList(parent.getSelectedOption());
        }
    }

    /**
     * The label of the option with the given value, or the value itself when no option has it.
     */
    public String getOptionDisplayFromOption(String option) {
        if (optionsList != null) {
            // Linear scan where the first match wins. A null option never matches and is returned
            // as is; a matching option with no label yields null.
            for (SupportedValue value : optionsList) {
                if (value.value != null && value.value.equals(option)) {
                    return value.localizedLabel;
                }
            }
        }
        return option;
    }
}
