/*
 * Sets the message-box options: attachments, ad messages and image messages on, flagging and emoji
 * off, the character count shown, plus a fixed first-image caption and a linked terms notice.
 */
package com.ebay.kijiji.it;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.ebay.app.R;
import com.ebay.app.common.utils.AppContext;

public class ItalyMessageBoxConfig extends com.ebay.app.messageBox.config.MessageBoxConfig {

    /**
     * Because instance is created when the class loads, AppContext must already hold a context
     * before getInstance is first reached.
     */
    private static ItalyMessageBoxConfig instance = new ItalyMessageBoxConfig();

    private ItalyMessageBoxConfig() {
        attachmentsAllowed = true;
        adMessagesEnabled = true;
        imageMessagesAllowed = true;
        flagEnabled = false;
        charCountVisible = true;
        emojiEnabled = false;
        firstImageText = "Ecco una foto";
        termsText = buildTermsText();
    }

    /**
     * Formats the terms label into the legal string, then links the first occurrence of that label
     * to the terms URL; the span start comes from indexOf, so the formatted string has to contain
     * the label.
     */
    @Override
    public SpannableString buildTermsText() {
        String termsOfUse = AppContext.getContext().getString(R.string.message_box_terms_of_use);
        String termsUrl = AppContext.getContext().getString(R.string.message_box_terms_of_use_url);
        String legalString = AppContext.getContext().getString(R.string.message_box_legal_requirements, termsOfUse);

        SpannableString ss = new SpannableString(legalString);
        int startIndex = legalString.indexOf(termsOfUse);
        ss.setSpan(new URLSpan(termsUrl), startIndex, startIndex + termsOfUse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    static ItalyMessageBoxConfig getInstance() {
        return instance;
    }
}
