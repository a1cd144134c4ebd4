package com.ebay.app.common.tutorial;

/**
 * One page of a tutorial: its picture and its two lines of text. Like Tutorial, it is filled by
 * the code that builds a tutorial and has no setters.
 */
public class TutorialPage {

    private int imageResource;
    private String primaryText;
    private String secondaryText;

    public int getImageResource() {
        return imageResource;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }
}
