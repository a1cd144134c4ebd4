/*
 * Carries the page number that TutorialView's action button posts: its current page plus one.
 */
package com.ebay.app.common.tutorial.event;

public class TutorialPageEvent {

    private int pageIndex;

    public TutorialPageEvent(int pageIndex){
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
