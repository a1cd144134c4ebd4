/*
 * Carries one accepted value as Simple XML reads it, the element text as the value and the
 * localized-label attribute as the label, and passes it between Android components as a
 * Parcelable. Both fields are optional in the XML and may stay null. Equality and hash code
 * compare both fields, nulls included.
 */
package com.ebay.app.common.models.ad;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * One value a field accepts (ad type, price type, attribute option...), with its localized label.
 */
@Root(name = "supported-value", strict = false)
public class SupportedValue implements Parcelable {

    @Text(required = false)
    public String value;
    @Attribute(name = "localized-label", required = false)
    public String localizedLabel;

    public SupportedValue() {
    }

    public SupportedValue(String value, String localizedLabel) {
        this.value = value;
        this.localizedLabel = localizedLabel;
    }

    /**
     * Reads the two strings in the order writeToParcel writes them, value first and then label;
     * changing one order without the other swaps the two fields.
     */
    protected SupportedValue(Parcel in) {
        value = in.readString();
        localizedLabel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(localizedLabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SupportedValue> CREATOR = new Creator<SupportedValue>() {
        @Override
        public SupportedValue createFromParcel(Parcel in) {
            return new SupportedValue(in);
        }

        @Override
        public SupportedValue[] newArray(int size) {
            return new SupportedValue[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SupportedValue)) return false;
        SupportedValue that = (SupportedValue) o;
        // Two entries with the same value but different labels are not equal.
        return (value == null ? that.value == null : value.equals(that.value))
                && (localizedLabel == null ? that.localizedLabel == null : localizedLabel.equals(that.localizedLabel));
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal entries hash alike.
        return 31 * (value == null ? 0 : value.hashCode()) + (localizedLabel == null ? 0 : localizedLabel.hashCode());
    }
}
