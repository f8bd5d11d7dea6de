/*
 * Downloads an APK through the system DownloadManager and opens the package installer when it
 * finishes. downloadApk fixes a destination in the public Downloads folder, enqueues the request
 * and registers a DownloadReceiver on the activity. The receiver waits for the completion
 * broadcast that carries its own download id, unregisters itself, and launches the installer for
 * the saved file.
 */
package com.evdelia.app.activity.helper;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.evdelia.app.R;

import java.io.File;

public class DownloadHelper {

    public static void downloadApk(Activity activity, String apkUrl) {
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        // The file name is the app_name_en string followed by "_9.apk", so every download targets
        // the same path.
        String filePath = dir + activity.getString(R.string.app_name_en) + "_9.apk";
        Uri fileUri = Uri.parse("file://" + filePath);

        File file = new File(filePath);
        // Deletes any file left from an earlier download, so that an old APK at this path cannot
        // be the file the receiver later finds and installs.
        if (file.exists()) {
            file.delete();
        }

        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(activity.getString(R.string.app_name));
        request.setDescription(activity.getString(R.string.app_name_en));
        request.setDestinationUri(fileUri);
        // The receiver compares broadcasts against this id, so completions of other downloads are
        // ignored.
        long downloadId = downloadManager.enqueue(request);

        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver receiver = new DownloadReceiver(file, downloadId);
        // Registered on the activity for the completion action only. It stays registered until a
        // broadcast with the matching id arrives.
        activity.registerReceiver(receiver, filter);
    }

    private static class DownloadReceiver extends BroadcastReceiver {

        File file;
        long downloadId;

        public DownloadReceiver(File file, long downloadId) {
            this.file = file;
            this.downloadId = downloadId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the end of this download counts, and it ends the receiver; a failed download
            // leaves no file to install.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                return;
            }
            context.unregisterReceiver(this);
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE) && file.exists()) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                    i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri apkUri = FileProvider.getUriForFile(context,
                            "com.evdelia.app.provider",
                            file);
                    i.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    // Earlier versions accept the plain file URI.
                    i.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                }
                context.startActivity(i);
            }
        }
    }
}
