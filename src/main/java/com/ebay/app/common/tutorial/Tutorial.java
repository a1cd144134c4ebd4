package com.ebay.app.common.tutorial;

import java.util.List;

/**
 * Holds the content of one tutorial. This class has no setters or constructor for its fields, so
 * any of them may be null.
 */
public class Tutorial {

    /**
     * The pager adapter copies this list, and TutorialView indexes it by page position.
     */
    private List<TutorialPage> pages;
    private String buttonText;
    private String subText;
    private boolean navigationEnabled;

    /**
     * @return the text of the tutorial action button
     */
    public String getButtonText(){
        return buttonText;
    }

    /**
     * @return the sub text of the tutorial
     */
    String getSubText(){
        return subText;
    }

    /**
     * @return the list of pager pages for this tutorial.
     * @see TutorialPage
     */
    List<TutorialPage> getPages(){
        return pages;
    }

    /**
     * @return true if the navigation buttons of the tutorial
     * should be displayed. Otherwise return false.
     */
    boolean isNavigationEnabled(){
        return navigationEnabled;
    }
}
