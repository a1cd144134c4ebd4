package com.ebay.app.postAd.drag;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a drag: keeps the listeners told of each step of it and the callbacks asked whether a drop
 * is accepted.
 */
public class DragManager {

    private final List<DragListener> dragListeners = new ArrayList<>();
    private final List<DragCallback> dragCallbacks = new ArrayList<>();

    public void addDragListener(DragListener listener) {
        dragListeners.add(listener);
    }

    public void addDragCallback(DragCallback callback) {
        dragCallbacks.add(callback);
    }

    /**
     * Told of each step of a drag.
     */
    public interface DragListener {
        void onDrop(DragInfo dragInfo, int topLeftX, int topLeftY, int touchPositionX, int touchPositionY, DragTarget activeTarget, Object dragView);

        void onDragEnter(DragInfo dragInfo, int topLeftX, int topLeftY, int touchPositionX, int touchPositionY, DragTarget activeTarget, Object dragView);

        void onDragCancel();

        void onDragItemChanged(DragInfo dragInfo, Object dragView);

        void onDragExit(DragInfo dragInfo, int topLeftX, int topLeftY, int touchPositionX, int touchPositionY, DragTarget activeTarget, Object dragView);

        void onDragEnd(DragInfo dragInfo, int topLeftX, int topLeftY, int touchPositionX, int touchPositionY, DragTarget activeTarget, Object dragView);
    }
}
