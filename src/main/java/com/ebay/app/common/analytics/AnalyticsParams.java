package com.ebay.app.common.analytics;

import android.text.TextUtils;

import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.utils.GooglePlayServicesManager;
import com.ebay.app.featurePurchase.models.PurchasableItem;
import com.ebay.app.postAd.models.DraftAd;

import java.util.List;

/**
 * Static helpers that build GA parameter strings, mostly "key=value;" pieces that callers
 * concatenate.
 */
public class AnalyticsParams {

    /**
     * @return the version details formatted as a param
     */
    public static String buildVersionParam() {
        String params = "";

        // Unlike the other pieces, status carries no trailing ";". Example:
        // "versionName=X;versionCode=Y;status=Z".
        params = params.concat("versionName=" + GooglePlayServicesManager.getVersionName() + ";")
                .concat("versionCode=" + GooglePlayServicesManager.getVersionCode() + ";")
                .concat("status=" + GooglePlayServicesManager.getInstance().getStatus());

        return params;
    }

    /**
     * Put together a param from a list of purchasable items
     *
     * @param mItemList The purchasable items
     * @return param string containing purchasable items
     */
    public static String purchasableItemsParam(List<PurchasableItem> mItemList) {
        String params = "";
        if (mItemList != null) {
            // Numbering starts at 1. Items A and B give "ftr1=A;ftr2=B;". A null list gives an
            // empty string.
            int count = 1;
            for (PurchasableItem item : mItemList) {
                params = params.concat("ftr" + count + "=" + item.getName() + ";");
                count++;
            }
        }
        return params;
    }

    /**
     * @param errorMessage the error message.
     * @return the passed in error message formatted as an error parameter
     */
    public static String errorParam(String errorMessage) {
        // A null message is concatenated as the text "null".
        return "error=" + errorMessage;
    }

    /**
     * @param error the error result from which to grab the error code and message.
     * @return An error formatted as a GA param
     */
    public static String apiErrorParam(ApiErrorResult error) {
        // error must not be null. Code 404 with message "Gone" gives "error=404 - Gone". Without a
        // message it gives "error=404".
        String message = error.getMessage();
        String errorMessage = "";
        if (message != null) {
            errorMessage = " - " + message;
        }
        return errorParam(error.getErrorCode() + errorMessage);
    }

    /**
     * @param addressInputType a {@link DraftAd.AddressInputType} representing the method the user utilized to enter their address
     * @return a properly formatted GA param with the address input method
     */
    public static String addressInputParam(DraftAd.AddressInputType addressInputType) {

        // addressInputType must not be null. Any value other than UNKNOWN is appended through its
        // string form.
        if (addressInputType.equals(DraftAd.AddressInputType.UNKNOWN)) {
            return "";
        } else {
            return "addressinput=" + addressInputType;
        }
    }

    /**
     * @param id the precanned id of the message sent by the user
     * @param message the message string that was used
     * @return an empty string if the string was custom or a param with the precanned string if precanned were used
     */
    public static String precannedMessageParam(Integer id, String message) {

        // If the message is actually a precanned message
        if (!TextUtils.isEmpty(message) && id != null) {
            // The param is produced only when both an id and a non-empty message are present.
            return "PrecannedMessage=" + message;
        } else {
            return "";
        }
    }

    /**
     * @param id the precanned id of the message sent by the user
     * @return an empty string if there is no id or a param with the precanned id
     */
    public static String precannedIdParam(Integer id) {

        // If the message is actually a precanned message
        if (id == null) {
            return "";
        } else {
            // The leading ";" lets this follow a param that has no trailing separator.
            return ";PrecannedId=" + id;
        }
    }

    /**
     * @param hasAttachments Whether the message included attachments or not
     * @return a param stating "1" or "0" depending on whether the message included attachments
     */
    public static String attachmentsParam(boolean hasAttachments) {

        String params = "";

        AppConfig.getInstance().isMessageAttachmentsEnabled();
        if (AppConfig.getInstance().isMessageAttachmentsEnabled()) {
            // Add the hasAttachments param
            params = params.concat("attachments=").concat(hasAttachments ? "1" : "0").concat(";");
        }

        return params;
    }

    public static String documentFailParam(String action, String selectedFileName, String fileSource, String errorCode) {
        // filetype
        String[] types = selectedFileName.split("\\.");
        String params = "filetype=" + types[types.length - 1] + ";";

        //storage
        params = params + "storage=" + fileSource + ";";

        //error
        if ("AddDocumentFail".equals(action)) {
            params = params + "error=" + errorCode + ";";
        }

        return params;
    }
}
