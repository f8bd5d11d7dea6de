/*
 * Checks the server for a newer build and offers it. checkUpgrade launches the upgrade request and
 * compares the returned version code with 9. A higher code opens the upgrade dialog; otherwise,
 * when showToast is set, the user is told there is nothing newer. A failed request also toasts
 * only when showToast is set. The dialog's download button passes the link to
 * DownloadHelper.downloadApk.
 */
package com.evdelia.app.activity.helper;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixletro.net.JoyNet;
import com.ixletro.util.ParseUtils;
import com.ixletro.util.ToastUtils;
import com.evdelia.app.R;
import com.evdelia.app.activity.bean.Upgrade;
import com.evdelia.app.activity.trade.api.ServerApi;
import com.evdelia.app.activity.main.StyledAlertDialog;

public class UpgradeHelper {

    public static void checkUpgrade(final Activity activity, final boolean showToast) {
        JoyNet.getRequestQueue().launch(ServerApi.buildUpgradeRequest()).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                Upgrade upgrade = (Upgrade) o;
                // A missing or non-numeric version code parses as 0, so it never opens the dialog.
                int versionCode = ParseUtils.parseInt(upgrade.getVersionCode(), 0);
                if (versionCode > 9) {
                    showUpgradeDialog(activity, upgrade);
                } else if (showToast) {
                    ToastUtils.showResource(activity.getApplicationContext(), R.string.is_latest_version);
                }
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                if (showToast) {
                    ToastUtils.showResource(activity.getApplicationContext(), R.string.toast_common_timeout);
                }
            }
        });
    }

    // Show upgrade info
    private static void showUpgradeDialog(final Activity activity, final Upgrade upgrade) {
        StyledAlertDialog dialog = new StyledAlertDialog(activity);
        dialog.setTitle(R.string.need_upgrade);
        // Converts the byte count to megabytes. For example "5242880" gives 5.0, which %.2f shows
        // as "5.00"; an unparsable size shows "0.00".
        float fileSize = ParseUtils.parseLong(upgrade.getFileSize(), 0L) / 1024.0F / 1024.0F;
        // The message is the upgrade description, then tab separators, then the size label with
        // the two-decimal megabyte value.
        String message = String.format("%s\t\t\t新包大小: %sMB", upgrade.getDescription(), String.format("%.2f", fileSize));
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.download), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed first, and the download then continues in
                // DownloadManager independently of it.
                DownloadHelper.downloadApk(activity, upgrade.getDownloadLink());
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.later), new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
