package com.ebay.app.postAd.drag;

/**
 * What is being dragged, as handed to the drag listeners and drop callbacks.
 */
public interface DragInfo {
}
