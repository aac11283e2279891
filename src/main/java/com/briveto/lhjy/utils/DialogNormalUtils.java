/*
 * Shows list and single-choice pickers and runs the app-update flow. The update flow goes from an
 * optional prompt about the install-unknown-apps permission, to a non-cancelable update dialog
 * whose only choices are updating or exiting, to a progress dialog fed by DownloadUtils callbacks
 * that installs the downloaded file when done. The permission prompt and the update dialog go
 * through DialogUtils and so share its single custom-dialog slot.
 */
package com.briveto.lhjy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.briveto.lhjy.R;
import com.briveto.lhjy.entity.VersionEntity;
import com.briveto.lhjy.interfaces.NormalDownloadInterface;
import com.briveto.lhjy.interfaces.NormalNumsClickListener;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.utils.download.DownloadUtils;

public class DialogNormalUtils {


    public static void showSingleChoiceDialog(Activity activity, String title, final String[] items, final NormalNumsClickListener clickListener) {
        // One-element array so the anonymous listener can change the choice; it starts at 0 to
        // match the preselected row, so confirming without touching a row reports 0.
        final int[] yourChoice = {0};
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(activity);
        singleChoiceDialog.setTitle(title);
        // 第二个参数是默认选项，此处设置为0
        singleChoiceDialog.setSingleChoiceItems(items, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        yourChoice[0] = which;
                    }
                });
        singleChoiceDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (yourChoice[0] != -1) {
                            if (clickListener != null)
                                clickListener.click(yourChoice[0]);
                        }
                    }
                });
        singleChoiceDialog.show();
    }


    public static void showListDialog(Activity activity, String title, final String[] items, final NormalStringInterface normalStringInterface) {
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(activity);
        listDialog.setTitle(title);
        listDialog.setCancelable(true);
        // Reports the text of the tapped row rather than its index; the list dialog closes itself
        // after a tap.
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (normalStringInterface != null)
                    normalStringInterface.click(items[which]);
            }
        });
        listDialog.show();
    }


    public static void showUpdateDialog(final Activity activity, final VersionEntity entity, final NormalDownloadInterface normalDownloadInterface) {
        // The permission is checked by name; when denied, both buttons continue to the update
        // dialog, and the settings button also opens the app's settings page first.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.REQUEST_INSTALL_PACKAGES") == PackageManager.PERMISSION_DENIED) {
            DialogUtils.showNormalDialog(activity, "如需使用更新后自动安装功能，请前往设置界面授予" + NormalUtils.getAppContext().getResources().getString(R.string.app_name) + " 安装未知来源应用 权限",
                    "去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentUtils.intent2AppSettings(activity);
                            // Works because DialogUtils dismisses the prompt before calling this
                            // listener, so the new dialog is not closed by that dismissal.
                            showUpdateDialog2(activity, entity, normalDownloadInterface);
                        }
                    }, "继续更新", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showUpdateDialog2(activity, entity, normalDownloadInterface);
                        }
                    });
        } else {
            showUpdateDialog2(activity, entity, normalDownloadInterface);
        }


    }

    private static void showUpdateDialog2(final Activity activity, final VersionEntity entity, final NormalDownloadInterface normalDownloadInterface) {
        // Concatenating the Spanned with an empty string keeps only its text, dropping the HTML
        // markup; the last two arguments pass true for yesone and make the dialog non-cancelable.
        DialogUtils.showNormalDialog(activity, "" + Html.fromHtml("<p>发现新版本" + entity.datas.title + "</p>注意：强制更新，当前版本已失效</br>" + entity.datas.getVersionText()), "更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalUtils.showToast("领航家育" + "  " + entity.datas.title + "已开始下载");
                showDownloadProgressBarDialog(activity, entity);
            }
        }, "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit choice calls App.getInstance().exitAll() rather than just closing the
                // dialog.
                App.getInstance().exitAll();
            }
        }, true, false);
    }


    private static void showDownloadProgressBarDialog(final Activity activity, final VersionEntity entity) {
        // Non-cancelable horizontal bar from 0 to 100, so the user cannot dismiss it while the
        // download runs.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setTitle("领航家育" + "  " + entity.datas.title);
        dialog.setMax(100);
        dialog.setMessage("正在下载");
        dialog.show();

        // 进度回调：>=100 时停在 99，177 表示下载完成，-1 表示下载失败
        DownloadUtils.downloadLatestApkByUrl(entity.datas.url, new NormalNumsClickListener() {
            @Override
            public void click(int num) {
                // On failure the dialog closes and a top toast asks the user to check the network;
                // nothing here retries.
                if (num == -1) {
                    dialog.dismiss();
                    NormalUtils.showToastTop("领航家育" + entity.datas.title + "下载失败，请检查网络后重试");
                    return;
                }
                dialog.setProgress(num);
                if (num >= 100) {
                    dialog.setProgress(99);
                    if (num == 177) {
                        dialog.dismiss();
                        NormalUtils.showToastTop("领航家育" + entity.datas.title + "已下载完成!");
                        // Installs the file held in the static DownloadUtils.file_lastest field.
                        DownloadUtils.installAPK2(activity, DownloadUtils.file_lastest);
                    }
                }

            }
        });

    }


    private static void openApplicationMarket(Activity activity, String packageName, String url) {
        try {
            String marketUrl = "market://details?id=" + packageName;
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(marketUrl));
            activity.startActivity(localIntent);
        } catch (Exception e) {
            Toast.makeText(App.getInstance().getApplicationContext(), "应用商店内页打开失败，请在APP内直接更新", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            IntentUtils.intent2DefaultBrowse(activity, url);
        }
    }


}
