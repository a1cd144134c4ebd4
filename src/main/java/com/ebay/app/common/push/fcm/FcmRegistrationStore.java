package com.ebay.app.common.push.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ebay.app.common.push.events.RegistrationChangedEvent;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.AppSettings;
import com.ebay.core.logging.Logger;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the FCM registration ID for the current site, kept in the "FcmRegistrationId" prefs file
 * under a key ending in the site ID. It also holds a fallback ID found in older prefs files whose
 * names are one to three characters long.
 */
public class FcmRegistrationStore {

    private static final String LOG_TAG = Logger.tagFor(FcmRegistrationStore.class);

    private static volatile FcmRegistrationStore instance = null;
    private String registrationId;
    private String fallbackRegistrationId;
    private String prefsFileName;


    private FcmRegistrationStore() {
        // Both IDs are read once, for the site set at construction. After a site change,
        // loadRegistrationId refreshes registrationId, while the fallback stays as found here.
        final String siteId = AppSettings.getInstance().getSiteId();
        registrationId = readRegistrationId(siteId);
        fallbackRegistrationId = findFallbackRegistrationId(siteId);
    }

    public static FcmRegistrationStore getInstance() {
        // Double-checked lazy creation. The constructor reads prefs and may scan the data
        // directory, so it should run only once.
        if (instance == null) {
            synchronized(FcmRegistrationStore.class) {
                if (instance == null) {
                    instance = new FcmRegistrationStore();
                }
            }
        }
        return instance;
    }

    private static int getAppVersionCode(final Context context) {
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public boolean hasRegistrationId() {
        // An empty string, not null, means "no ID". The read, load and clear paths all store ""
        // when nothing is present.
        return !this.registrationId.equals("");
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getFallbackRegistrationId() { return fallbackRegistrationId; }

    public void loadRegistrationId(final String siteId) {
        // With siteId "1" the key is "FcmRegistrationId.registration_id.1".
        registrationId = getPrefs().getString("FcmRegistrationId.registration_id." + siteId, "");
    }

    public void clearIfMatches(String nlsRegistrationId) {
        // Clears only when the given ID is non-empty and equal to the stored one, so an empty or
        // different ID never wipes the current registration.
        if (!TextUtils.isEmpty(nlsRegistrationId) && registrationId.equals(nlsRegistrationId)) {
            clearRegistrationId();
        }
    }

    /**
     * Clears the registration ID saved and removes it from the storage
     */
    void clearRegistrationId() {
        registrationId = "";

        final SharedPreferences prefs = getPrefs();

        final int appVersion = getAppVersionCode(AppContext.getInstance());
        final String siteId = AppSettings.getInstance().getSiteId();

        Logger.info(LOG_TAG, "Clearing regId on app version " + appVersion);

        final SharedPreferences.Editor editor = prefs.edit();
        // Only this site's ID is removed; IDs saved for other sites remain. The appVersion key has
        // no site suffix, so it is shared by all sites.
        editor.remove("FcmRegistrationId.registration_id." + siteId);
        editor.remove("FcmRegistrationId.appVersion");
        editor.apply();

        // Listeners run after the field and prefs are updated. apply() updates the in-memory prefs
        // at once and writes to disk later.
        notifyRegistrationChanged();
    }

    /** Remove the fallback registration Id from the old shared prefs file it was found in.
     */
    public void clearFallbackRegistrationId() {
        fallbackRegistrationId = "";

        final String siteId = AppSettings.getInstance().getSiteId();
        // The key prefix repeats the file name, so file "ab" holds "ab.registration_id.<siteId>".
        final SharedPreferences preferences = AppContext.getInstance().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();

        editor.remove(prefsFileName + ".registration_id." + siteId);
        editor.apply();
    }

    /**
     * @return Registration ID stored in SharedPreferences, or an empty string if none is stored.
     */
    private String readRegistrationId(final String siteId) {
        final String regId = getPrefs().getString("FcmRegistrationId.registration_id." + siteId, "");

        if (regId.isEmpty()) {
            Logger.info(LOG_TAG, "Registration not found.");
            return "";
        }

        return regId;
    }

    /** Looks through the shared prefs files whose names are one to three characters long for a
     * registration Id stored under the file's own name as key prefix.
     *
     * @return The fallback registration Id stored in old files (if any).
     */
    private String findFallbackRegistrationId(String siteId) {

        // First of all, find the containing directory of the shared preference files
        File prefsDir = findSharedPrefsDir();
        // No directory means no fallback; "" keeps the no-ID convention.
        if (prefsDir == null || !prefsDir.exists() || !prefsDir.isDirectory()) {
            return "";
        }

        // Find all possible shared prefs files
        File[] prefsFiles = prefsDir.listFiles(prefsFileFilter());

        // Examine each file for a fallback registration Id
        for (final File prefsFile : prefsFiles) {
            // "ab.xml" gives the prefs name "ab", which getSharedPreferences maps back to the same
            // file.
            final String fileName = stripFileExtension(prefsFile.getName());

            final SharedPreferences prefs = AppContext.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
            final String regId = prefs.getString(fileName + ".registration_id." + siteId, "");

            if (!regId.isEmpty()) {
                // The first match wins; listFiles gives no set order, so with several matching
                // files the choice is unspecified.
                prefsFileName = fileName;
                return regId;
            }
        }

        return "";
    }

    private File findSharedPrefsDir() {
        final String dataDir = AppContext.getInstance().getApplicationInfo().dataDir;
        final File prefsDir = new File(dataDir, "shared_prefs");

        if (prefsDir.exists() && prefsDir.isDirectory()) {
            return prefsDir;
        } else {
            // Fallback: scan all the files in the data directory and try to identify prefs files
            // by whether they hold any keys
            Collection<File> dataFiles = listFilesRecursive((new File(dataDir)));
            for (File file : dataFiles) {
                final String prefsName = stripFileExtension(file.getName());
                SharedPreferences prefs = AppContext.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

                if (prefs == null) { continue; }

                // A file counts as prefs only if opening it by its stripped name yields at least
                // one key. The first such file's directory is returned.
                if (prefs.getAll().size() > 0) {
                    return file.getParentFile();
                }
            }
        }

        return null;
    }

    private Collection<File> listFilesRecursive(File dir) {
        Set<File> files = new HashSet<File>();

        // listFiles returns null for non-directories or on I/O errors; an empty set is returned
        // then.
        if (dir == null || dir.listFiles() == null) {
            return files;
        }

        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                files.add(file);
            } else {
                files.addAll(listFilesRecursive(file));
            }
        }

        return files;
    }

    private FileFilter prefsFileFilter() {

        return new FileFilter() {
            @Override public boolean accept(final File file) {
                if (file == null || !file.exists()) { return false; }

                // Names without an extension strip to null and are rejected. "abc.xml" passes,
                // "abcd.xml" does not.
                final String s = stripFileExtension(file.getName());

                // Only names of one to three characters are accepted
                if (s == null || s.length() <= 0 || s.length() > 3) {
                    return false;
                }

                return true;
            }
        };
    }

    /** Given the name of a file with an extension, remove the extension and everything
     * after it. Return the name of the file without the extension.
     *
     * @param name The full name of the file, possibly including its extension.
     * @return the file name without the extension
     */
    private String stripFileExtension (final String name) {

        // Splits at the last dot, so "a.b.xml" gives "a.b". No dot, or a leading dot as in ".xml",
        // gives null.
        final int extStart = name.lastIndexOf(".");

        if (extStart <= -1) {
            return null;
        }

        final String s = name.substring(0, extStart);
        if (s.length() <= 0) {
            return null;
        }

        return s;
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     */
    void saveRegistrationId(String regId) {
        registrationId = regId;

        final SharedPreferences prefs = getPrefs();
        final String siteId = AppSettings.getInstance().getSiteId();
        final int appVersion = getAppVersionCode(AppContext.getInstance());
        Logger.info(LOG_TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        // The ID is stored per site; the version code is one key, overwritten on every save.
        editor.putString("FcmRegistrationId.registration_id." + siteId, regId);
        editor.putInt("FcmRegistrationId.appVersion", appVersion);
        editor.apply();

        notifyRegistrationChanged();
    }

    /**
     * Fired after both save and clear, once the prefs edit has been applied.
     */
    private void notifyRegistrationChanged() {
        EventBus.getDefault().post(new RegistrationChangedEvent());
    }

    private SharedPreferences getPrefs() {
        return AppContext.getInstance().getSharedPreferences("FcmRegistrationId", Context.MODE_PRIVATE);
    }
}
