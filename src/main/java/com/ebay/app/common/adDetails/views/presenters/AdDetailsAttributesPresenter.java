/*
 * Fills an attribute view with one row per displayable ad attribute and hides the section when
 * there is nothing to show. `bindAttributes` clears the view and asks `isAttributeSectionVisible`,
 * which subclasses override. It then renders rows through `renderAttributes`. Row selection
 * (`isShownAsRow`) combines a name filter (`shouldShowAttribute`) with a non-empty first label.
 * The same test decides where dividers go, so rows and dividers always agree.
 */
package com.ebay.app.common.adDetails.views.presenters;

import android.text.TextUtils;
import android.view.View;

import com.ebay.app.R;
import com.ebay.app.common.adDetails.views.AdDetailsAttributesBase;
import com.ebay.app.common.models.AttributeData;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.common.utils.DateFormatUtils;

import java.util.List;

public class AdDetailsAttributesPresenter {
    private AdDetailsAttributesBase attributesView;

    /**
     * Localized attribute name that is never shown. It is read once, in the constructor.
     */
    private String reportAttributeName;

    public AdDetailsAttributesPresenter(AdDetailsAttributesBase attributesView) {
        this.attributesView = attributesView;

        reportAttributeName = AppContext.getInstance().getString(R.string.VehicleReportAttributeName);
    }

    public void bindAttributes(Ad ad) {
        // Clearing first keeps a rebind from stacking new rows on top of old ones.
        attributesView.removeAllViews();
        // A non-empty list can still produce no rows if every attribute is filtered out. In that
        // case the view is visible and holds only the bottom divider.
        if (isAttributeSectionVisible(ad) && ad != null && ad.getAttributeDataList().size() > 0) {
            renderAttributes(ad);
            attributesView.setVisibility(View.VISIBLE);
        } else {
            attributesView.setVisibility(View.GONE);
        }
    }

    private void renderAttributes(Ad ad) {

        String attributeValueLabel;
        List<AttributeData> attributeDataList = ad.getAttributeDataList();
        int attributeDataListSize = attributeDataList.size();

        for (int i = 0; i < attributeDataListSize; i++) {
            AttributeData attributeData = attributeDataList.get(i);

            // The first label is the default value. Types with no special branch, ENUM among them,
            // show it unchanged.
            attributeValueLabel = firstLabel(attributeData);
            if (isShownAsRow(attributeData)) {
                AttributeData.AttributeType type = attributeData.getType();
                String subType = attributeData.getSubType();

                // A range needs both ends. Otherwise it falls through to the type-based formatting
                // of the first label. For example, start "2010" and end "2015" become "2010 -
                // 2015", and DATE ends are formatted first.
                if ("RANGE".equals(subType) && attributeData.getRangeStart() != null
                        && attributeData.getRangeEnd() != null) {
                    String rangeStart = attributeData.getRangeStart();
                    String rangeEnd = attributeData.getRangeEnd();

                    if (type == AttributeData.AttributeType.DATE) {
                        rangeStart = ContextUtils.formatDate(rangeStart);
                        rangeEnd = ContextUtils.formatDate(rangeEnd);
                    }

                    attributeValueLabel = String.format("%s - %s", rangeStart, rangeEnd);
                } else if ("MULTI_VALUED".equals(subType)) {
                    // Labels are joined with newlines and no trailing newline, so ["A", "B", "C"]
                    // becomes "A\nB\nC". The attribute is only reached if its first label is
                    // non-empty.
                    StringBuilder multiValuedValuesBuilder = new StringBuilder("");
                    int attributeValueLabelsSize = attributeData.getAttributeValueLabels().size();
                    for (int j = 0; j < attributeValueLabelsSize; j++) {
                        multiValuedValuesBuilder.append(attributeData.getAttributeValueLabels().get(j));
                        if (j != attributeValueLabelsSize - 1) {
                            multiValuedValuesBuilder.append("\n");
                        }
                    }
                    attributeValueLabel = multiValuedValuesBuilder.toString();
                } else if (AttributeData.AttributeType.DATETIME.equals(type)) {
                    attributeValueLabel = DateFormatUtils.formatDateTime(attributeValueLabel);
                } else if (AttributeData.AttributeType.DATE.equals(type)) {
                    attributeValueLabel = ContextUtils.formatDate(attributeValueLabel);
                } else if (AttributeData.AttributeType.ENUM.equals(type)) {
                    // nothing needs to be done.
                }
                // The row uses the attribute's display string as its title and passes the type so
                // that the view can style the value.
                attributesView.addAttributeRow(attributeData.getDisplayString(), attributeValueLabel, type);

                // A divider is added only when a later attribute will also be shown as a row.
                if (hasShownAttributeAfter(attributeDataList, i)) {
                    // Show a divider if it is not the last item
                    attributesView.addDivider();
                }
            }
        }

        // Draw the bottom divider
        attributesView.addBottomDivider();
    }

    /**
     * Scans forward from `index` for another displayable attribute. For example, with rows shown
     * at 0 and 2 and attribute 3 filtered out, a divider follows row 0 but not row 2.
     */
    private boolean hasShownAttributeAfter(List<AttributeData> attributeDataList, int index) {
        for (int k = index + 1; k < attributeDataList.size(); k++) {
            if (isShownAsRow(attributeDataList.get(k))) {
                return true;
            }
        }
        return false;
    }

    /** An attribute is a row when its name may be shown and its first label is not empty. */
    private boolean isShownAsRow(AttributeData attributeData) {
        return shouldShowAttribute(attributeData.getName()) && !TextUtils.isEmpty(firstLabel(attributeData));
    }

    /**
     * An attribute with no labels yields "", which `isShownAsRow` treats as not displayable.
     */
    private static String firstLabel(AttributeData attributeData) {
        List<String> labels = attributeData.getAttributeValueLabels();
        return labels.size() > 0 ? labels.get(0) : "";
    }

    /**
     * A null name is shown. `matches` needs the whole name to match, so the ".*" prefix makes
     * these suffix tests, case-sensitive: "companyhighlight" is hidden and "Highlight" is not.
     */
    private boolean shouldShowAttribute(String attributeName) {
        if (attributeName == null) {
            return true;
        } else {
            return !attributeName.matches(".*businesslogourl$") && !attributeName
                    .matches(".*highlight$") && !attributeName
                    .equals(reportAttributeName);
        }
    }

    /**
     * Hook for subclasses. The base presenter shows the section for any ad that has attributes.
     */
    protected boolean isAttributeSectionVisible(Ad ad) {
        return true;
    }
}
