package com.ebay.app.postAd.drag;

/**
 * Asked whether a drop is accepted where the dragged item is now.
 */
public interface DragCallback {
    boolean canAcceptDrop(DragInfo info, int topLeftX, int topLeftY, int touchPositionX, int touchPositionY,
                          DragTarget activeTarget, Object dragView);
}
