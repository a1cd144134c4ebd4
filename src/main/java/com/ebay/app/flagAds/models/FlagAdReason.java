package com.ebay.app.flagAds.models;

/**
 * A reason a user can give when reporting an ad: the code sent to the server, the text shown, and
 * whether and how a comment is asked for.
 */
public class FlagAdReason {

    public enum CommentMode {
        NONE
    }

    private final String code;
    private final String label;
    private final boolean commentRequired;
    private final CommentMode commentMode;

    public FlagAdReason(String code, String label, boolean commentRequired, CommentMode commentMode) {
        this.code = code;
        this.label = label;
        this.commentRequired = commentRequired;
        this.commentMode = commentMode;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
