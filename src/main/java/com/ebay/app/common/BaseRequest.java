package com.ebay.app.common;

import com.ebay.app.common.models.HierarchicalItem;
import com.ebay.app.common.utils.AppContext;
import com.ebay.core.logging.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The local copy of one endpoint's response: saved as JSON in the app's cache folder under the
 * endpoint's name, and read back. A request that should not cache saves nothing.
 */
public abstract class BaseRequest<T> {

    private final Gson gson = new Gson();

    public abstract TypeToken<T> getTypeToken();

    public abstract String getTag();

    public abstract String getEndpoint();

    public abstract boolean shouldCache();

    protected File getFile() {
        return new File(AppContext.getContext().getCacheDir(), getEndpoint() + ".json");
    }

    /**
     * The saved value, or null when nothing was saved or it cannot be read.
     */
    public T load() {
        File file = getFile();
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            T value = gson.fromJson(reader, getTypeToken().getType());
            if (value instanceof HierarchicalItem) {
                linkChildren((HierarchicalItem<?>) value);
            }
            return value;
        } catch (Exception e) {
            Logger.error(getTag(), "Failed to read the stored " + getEndpoint(), e);
            return null;
        }
    }

    public void save(T value) {
        if (!shouldCache() || value == null) {
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(getFile()), StandardCharsets.UTF_8)) {
            gson.toJson(value, getTypeToken().getType(), writer);
        } catch (IOException e) {
            Logger.error(getTag(), "Failed to store " + getEndpoint(), e);
        }
    }

    /**
     * Parent links are not stored, so they are set again from the children lists.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void linkChildren(HierarchicalItem item) {
        List children = item.getChildren() == null ? new ArrayList() : item.getChildren();
        item.setChildItems(children);
        for (Object child : children) {
            linkChildren((HierarchicalItem) child);
        }
    }
}
