package com.ebay.app.postAd.drag;

/**
 * A place a dragged item may be dropped on.
 */
public interface DragTarget {
}
