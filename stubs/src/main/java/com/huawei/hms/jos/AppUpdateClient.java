// Stand-in for Huawei's app update check: offers the version last published through publish(), when it is
// newer than the installed one. Nothing is published until tests or tries call publish().
package com.huawei.hms.jos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    private static final int STATUS_UPDATE_AVAILABLE = 7;
    private static final int STATUS_NO_UPDATE = 3;

    private static ApkUpgradeInfo published;

    public static synchronized void publish(ApkUpgradeInfo info) {
        published = info;
    }

    /**
     * Answers from whatever publish() last set rather than asking the store. With nothing
     * published, or with a version code not above the installed one, the answer is no update.
     */
    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        long installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            installed = 0;
        }
        ApkUpgradeInfo info = published;
        Intent result = new Intent();
        if (info != null && info.getVersionCode() > installed) {
            result.putExtra("status", STATUS_UPDATE_AVAILABLE).putExtra("updatesdk_update_info", info);
        } else {
            result.putExtra("status", STATUS_NO_UPDATE);
        }
        callback.onUpdateInfo(result);
    }

    /**
     * Only shows the version name in a plain AlertDialog without buttons, where force merely stops
     * it being cancelled; the HMS dialog offers to download the update.
     */
    public void showUpdateDialog(Activity activity, ApkUpgradeInfo info, boolean force) {
        new AlertDialog.Builder(activity)
                .setTitle("Update available")
                .setMessage("Version " + info.getVersionName() + " is available.")
                .setCancelable(!force)
                .show();
    }
}
