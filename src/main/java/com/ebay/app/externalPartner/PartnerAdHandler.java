package com.ebay.app.externalPartner;

import com.ebay.app.common.models.ad.Ad;

import java.util.Collections;
import java.util.List;

/**
 * Handles the job ads of a partner (ZipRecruiter): which ads are theirs, the apply button's text,
 * the images shown for them and the link to their website.
 */
public interface PartnerAdHandler {

    boolean isEnabled();

    boolean appliesTo(Ad ad);

    String getExternalLinkKey();

    String getApplyButtonText();

    List<String> getZipRecruiterImageList();

    /**
     * No partner: off, and no ad is theirs.
     */
    class Default implements PartnerAdHandler {

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public boolean appliesTo(Ad ad) {
            return false;
        }

        @Override
        public String getExternalLinkKey() {
            return "";
        }

        @Override
        public String getApplyButtonText() {
            return "";
        }

        @Override
        public List<String> getZipRecruiterImageList() {
            return Collections.emptyList();
        }
    }
}
