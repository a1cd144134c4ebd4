package com.ebay.app.common.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree held by a HierarchicalRepository (categories, locations). The parent link is
 * transient, so a tree written by Gson holds no cycles; setChildItems links the children back.
 */
public abstract class HierarchicalItem<T extends HierarchicalItem<T>> {

    protected String mId;
    protected String mName;
    protected transient T mParent;
    protected List<T> mChildren = new ArrayList<>();

    protected HierarchicalItem(T parent, String id, String name) {
        mParent = parent;
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public T getParent() {
        return mParent;
    }

    public String getParentId() {
        return mParent != null ? mParent.getId() : null;
    }

    public List<T> getChildren() {
        return mChildren;
    }

    @SuppressWarnings("unchecked")
    public void setChildItems(List<T> children) {
        mChildren = new ArrayList<>(children);
        for (T child : mChildren) {
            child.mParent = (T) this;
        }
    }

    /**
     * The root has depth 0 and its children depth 1.
     */
    public int getTreeDepth() {
        int depth = 0;
        for (T item = mParent; item != null; item = item.getParent()) {
            depth++;
        }
        return depth;
    }

    /**
     * True when any ancestor has the given id.
     */
    public boolean hasParent(String id) {
        for (T item = mParent; item != null; item = item.getParent()) {
            if (item.getId() != null && item.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public boolean equalsOrHasParent(String id) {
        return (mId != null && mId.equals(id)) || hasParent(id);
    }

    /**
     * Names from the top-level ancestor down to this item; the root itself is left out.
     */
    public String[] getNamesArray() {
        List<String> names = new ArrayList<>();
        for (HierarchicalItem<T> item = this; item != null && item.getParent() != null; item = item.getParent()) {
            names.add(0, item.getName());
        }
        return names.toArray(new String[0]);
    }

    /**
     * The id of this item's ancestor at the given depth, or this item's id when it is not deeper.
     */
    public String getIdRolledUpToDepth(int depth) {
        HierarchicalItem<T> item = this;
        while (item.getTreeDepth() > depth && item.getParent() != null) {
            item = item.getParent();
        }
        return item.getId();
    }
}
