/*
 * Saves remote pictures to files one at a time. The two public download methods queue work on a
 * single background thread, which waits for Glide to yield its cached file, copies that file to
 * the target and then posts the outcome to the main thread. One shared instance holds both the
 * listeners and the worker, so every registered listener hears about every download, whoever
 * started it.
 */
package com.ebay.app.common.glide;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves pictures to files: each picture is fetched through Glide's cache on a background thread
 * and copied to the given file; listeners hear on the main thread whether it was saved, a single
 * picture and a picture of a batch apart.
 */
public class PhotoDownloader {

    public interface PhotoDownloadListener {
        void onPhotoDownloaded(File file);

        void onBatchPhotoDownloaded(File file);

        void onPhotoDownloadFailed(File file, String url);
    }

    private static PhotoDownloader instance;

    private final List<PhotoDownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * One worker thread, so downloads run in the order they were requested and never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that first calls made at the same time still create only one instance.
     */
    public static synchronized PhotoDownloader getInstance() {
        if (instance == null) {
            instance = new PhotoDownloader();
        }
        return instance;
    }

    public void addListener(PhotoDownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PhotoDownloadListener listener) {
        listeners.remove(listener);
    }

    public void downloadPhoto(File saveLocation, String url, Activity activity) {
        download(saveLocation, url, activity, false);
    }

    public void downloadBatchPhoto(File saveLocation, String url, Activity activity) {
        download(saveLocation, url, activity, true);
    }

    private void download(final File saveLocation, final String url, Activity activity, final boolean batch) {
        // Only the application context goes into the task, so the queued work keeps no reference
        // to the activity.
        final Context context = activity.getApplicationContext();
        executor.execute(() -> {
            boolean saved;
            try {
                // get() blocks the worker until the file is ready or the load fails; any exception
                // here or in copy is reported as a failure.
                File cached = GlideImageLoader.with(context).downloadOnly().load(url).submit().get();
                copy(cached, saveLocation);
                saved = true;
            } catch (Exception e) {
                saved = false;
            }
            final boolean success = saved;
            mainHandler.post(() -> {
                // Runs on the main thread, and the copy-on-write list lets a listener remove
                // itself during this loop.
                for (PhotoDownloadListener listener : listeners) {
                    if (!success) {
                        listener.onPhotoDownloadFailed(saveLocation, url);
                    } else if (batch) {
                        listener.onBatchPhotoDownloaded(saveLocation);
                    } else {
                        listener.onPhotoDownloaded(saveLocation);
                    }
                }
            });
        });
    }

    /**
     * Copies in 8 KB chunks; FileOutputStream replaces any existing file, and both streams are
     * closed even when a read or write throws.
     */
    private static void copy(File from, File to) throws java.io.IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
