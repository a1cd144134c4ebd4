// Stand-in for Firebase Remote Config (firebase-config is not served): no remote server here, so a
// fetch activates the values of the properties file that the system property
// classifieds.remote.config names (key=value lines, such as sNavBarTest=B_ON), and with none named
// brings nothing new. Activated values last while the process runs (the real one keeps them on the
// device). Each key gives its activated value, else the default that the app (or a test)
// set through setDefaultsAsync, else the static value ("", false, 0).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;
    /** The system property naming the properties file whose values a fetch activates. */
    public static final String CONFIG_FILE_PROPERTY = "classifieds.remote.config";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        synchronized (defaults) {
            defaults.clear();
            for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
                defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Activates the values of the file that {@link #CONFIG_FILE_PROPERTY} names, in place of those
     * activated before, and completes with true; with no file named, completes with false (nothing
     * fetched); a file that can't be read fails the task.
     */
    public Task<Boolean> fetchAndActivate() {
        String path = System.getProperty(CONFIG_FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return Tasks.forResult(false);
        }
        Properties values = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            values.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        synchronized (defaults) {
            activated.clear();
            for (String key : values.stringPropertyNames()) {
                activated.put(key, values.getProperty(key).trim());
            }
        }
        return Tasks.forResult(true);
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        synchronized (defaults) {
            if (activated.containsKey(key)) {
                return new FirebaseRemoteConfigValue(activated.get(key), VALUE_SOURCE_REMOTE);
            }
            String value = defaults.get(key);
            return value == null
                    ? new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC)
                    : new FirebaseRemoteConfigValue(value, VALUE_SOURCE_DEFAULT);
        }
    }
}
