/*
 * Wraps the system DownloadManager and PackageManager. download enqueues a file to a fixed path
 * and returns its id, getDownloadPercent polls that id, cancel removes it, and installApk2 hands a
 * finished file to the system installer. The class keeps no state; each call looks the manager up
 * again from the context it is given.
 */
package com.priterix.bwdtforunity.downloads;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.priterix.bwdtforunity.base.AppConfig;

import java.io.File;

/**
 * Task apps: whether one is installed, its download through DownloadManager and its install.
 */
public class DownLoads {

    public boolean checkAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 request no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Saves to Downloads/APP_NAME/name.apk, the path TaskInfoActivity.getAppPath reads, and
     * returns DownloadManager's id.
     */
    public long download(Context context, String name, String url) {
        // The path depends only on name, so two downloads with the same name target the same file.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + AppConfig.APP_NAME + "/" + name + ".apk");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(file));
        // enqueue returns at once, and the transfer runs in the system download service.
        return getManager(context).enqueue(request);
    }

    /**
     * 0 to 100; 0 while the size is not known yet.
     */
    public int getDownloadPercent(long id, Context context) {
        // try-with-resources closes the cursor even on the early return inside.
        try (Cursor cursor = getManager(context).query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor != null && cursor.moveToFirst()) {
                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // The total stays at zero or below until the size is known; this check keeps that
                // value out of the division.
                if (total > 0) {
                    // Multiplies before dividing so integer math keeps precision: 3,400,000 of
                    // 10,000,000 bytes gives 340,000,000 / 10,000,000 = 34.
                    return (int) (done * 100 / total);
                }
            }
        }
        return 0;
    }

    public void cancel(long id, Context context) {
        // remove also deletes whatever part of the file was already downloaded.
        getManager(context).remove(id);
    }

    public void installApk2(Context context, String path) {
        File apkfile = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkfile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkfile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private DownloadManager getManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
