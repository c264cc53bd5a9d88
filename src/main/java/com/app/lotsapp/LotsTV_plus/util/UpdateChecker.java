/*
 * Checks the server for a newer app version and installs it. checkVersion fetches version.php on a
 * new thread, stores the version, description and APK address in fields, and then posts the
 * callback to the main thread. isUpdateAvailable, getNewVersion and getDescription only read those
 * fields, so they mean something only after that callback has run. downloadUpdate uses the stored
 * APK address, so it has to follow a successful check. Both threads use the private read helper to
 * load a whole URL into memory.
 */
package com.app.lotsapp.LotsTV_plus.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.app.lotsapp.LotsTV_plus.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Asks the server ({urlServer}version.php) for the newest version off the main thread and compares
 * it with the app's own (R.string.version). downloadUpdate saves the new APK and hands it to the
 * installer.
 */
public class UpdateChecker {

    private final Context context;
    /**
     * Bound to the main looper, so the posted callbacks run on the UI thread whichever thread
     * posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * newVersion stays null until a check parses "version", and isUpdateAvailable treats null as
     * no update.
     */
    private String newVersion;
    private String description;
    private String apkUrl;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    /** The callback runs on the main thread once the answer (or a failure) is in. */
    public void checkVersion(final Runnable callback) {
        new Thread(() -> {
            try {
                JSONObject json = new JSONObject(new String(read(context.getString(R.string.urlServer) + "version.php"), "UTF-8"));
                // "version" and "apk" go through getString, which throws when the key is missing.
                // "descripcion" goes through optString, which gives "" when it is absent.
                newVersion = json.getString("version");
                description = json.optString("descripcion");
                apkUrl = json.getString("apk");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The post comes after the try/catch, so the callback also runs when the request or
            // parsing fails. In that case newVersion may still be null.
            mainHandler.post(callback);
        }).start();
    }

    public boolean isUpdateAvailable() {
        if (newVersion == null) return false;
        String[] current = getCurrentVersion().split("\\.");
        String[] latest = newVersion.split("\\.");
        // Dotted parts are compared from left to right, and a missing part counts as 0. "2.0"
        // against "2.1" differs at i=1 (0 vs 1), so the result is true. "2.0" against "2" is
        // equal, so it is false. "2.10" against "2.9" compares 10 with 9, so it is false. A part
        // that is not a number throws NumberFormatException.
        for (int i = 0; i < Math.max(current.length, latest.length); i++) {
            int currentPart = i < current.length ? Integer.parseInt(current[i].trim()) : 0;
            int latestPart = i < latest.length ? Integer.parseInt(latest[i].trim()) : 0;
            if (currentPart != latestPart) return latestPart > currentPart;
        }
        // Every part was equal, so the versions are the same and there is no update.
        return false;
    }

    public String getCurrentVersion() {
        return context.getString(R.string.version);
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getDescription() {
        return description;
    }

    /** Saves the APK to the downloads folder and opens the installer; then runs onDone, if any. */
    public void downloadUpdate(final Runnable onDone) {
        new Thread(() -> {
            try {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                dir.mkdirs();
                // The file is always named update.apk in the public Downloads folder, and each
                // download overwrites the previous one.
                File apk = new File(dir, "update.apk");
                try (OutputStream out = new FileOutputStream(apk)) {
                    // The whole APK is read into memory before anything is written to the file.
                    out.write(read(apkUrl));
                }
                // The installer is started on the main thread. onDone runs only after
                // startActivity, and neither runs if the download throws IOException.
                mainHandler.post(() -> {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(install);
                    if (onDone != null) onDone.run();
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private static byte[] read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the stream in 8 KB chunks until read returns -1. The try-with-resources
            // closes the stream even when a read fails.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
