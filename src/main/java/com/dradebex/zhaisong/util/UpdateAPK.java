/*
 * Starts the check from its constructor: NetManager sends the request, the reply's version_code is
 * compared with the installed versionCode, and a dialog appears only when the server's is higher
 * and apk_url is not empty. Accepting opens the address with an ACTION_VIEW intent; nothing is
 * downloaded by this class.
 */
package com.dradebex.zhaisong.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查版本更新: asks the server for its latest version and, when it is newer than this app's
 * versionCode, offers to open its download address.
 * Reply: {"errcode":0,"errmsg":"ok","version_code":3,"version_name":"1.2","apk_url":"http://..."}.
 */
public class UpdateAPK {

    /**
     * The dialog and startActivity both use it, so it should be an Activity.
     */
    private final Context context;

    public UpdateAPK(Context context) {
        this.context = context;
        NetManager.getInstance(context).updateApk(new CustomAsyncResponehandler() {
            @Override
            public void onSuccess(ResponeModel baseModel) {
                super.onSuccess(baseModel);
                try {
                    // A body that is not a JSON object throws and is caught below, so no dialog.
                    JSONObject jsonObject = new JSONObject(baseModel.getJson());
                    // Missing version_code gives 0, never above an installed code; e.g. server 3
                    // against installed 2 shows the dialog, 3 against 3 does not.
                    int versionCode = jsonObject.optInt("version_code", 0);
                    String url = jsonObject.optString("apk_url", "");
                    if (versionCode > getVersionCode() && url.length() > 0) {
                        showUpdateDialog(jsonObject.optString("version_name", ""), url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 here means any positive server version offers an update.
            return 0;
        }
    }

    private void showUpdateDialog(String versionName, final String url) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + versionName)
                .setMessage("是否下载更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
