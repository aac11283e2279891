/*
 * Starts and tracks file downloads through xUtils, and installs a downloaded APK.
 * downloadVideoByUrl records each non-image download in list_download, updates it on every
 * progress callback and broadcasts it with AppConfig.DOWNLOAD_ACTION for DownloadBrodcastReceiver
 * to relay. Success, error and cancel each remove the entry through deleteMission.
 * downloadLatestApkByUrl saves an update to a fixed file, kept in file_lastest, and reports
 * percentages and outcome codes to a NormalNumsClickListener. The install helpers then open such
 * an APK, using a FileProvider content uri on Android 7.0 and later.
 */
package com.briveto.lhjy.utils.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.interfaces.NormalNumsClickListener;
import com.briveto.lhjy.utils.NormalUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadUtils {
    /**
     * Holds the unfinished non-image downloads started by downloadVideoByUrl. checkHasUrlDownload
     * scans it to refuse a second download of a url while one is still running.
     */
    public static ArrayList<DownloadEntity> list_download = new ArrayList<>();
    /**
     * deleteMission drops a matching entry from this list too; no method in this class adds to it.
     */
    public static ArrayList<DownloadEntity> list_download_cancelable = new ArrayList<>();

    /**
     * Returns null when the url is already downloading or the target path would leave the save
     * folder. Otherwise it returns the xUtils handle that can cancel the request.
     */
    public static Callback.Cancelable downloadVideoByUrl(final String url, final String title, String type) {
        Callback.Cancelable cancelable = null;
        if (checkHasUrlDownload(url)) {
            Log.e(AppConfig.TAG_Z, url + "  is downloading");
            return cancelable;
        } else {
            // A type of "jpg" selects the picture folder and any other type selects the video
            // folder. For example, title "lesson1" with type "mp4" gives
            // .../lhjy/video/lesson1.mp4.
            String saveDir = type.equals("jpg") ? getVideoPicFilePath() : getVideoFilePath();
            String savePath = saveDir + title + "." + type;
            // The title comes from the caller and could hold ../ segments, so comparing canonical
            // paths rejects a target outside saveDir before any request starts.
            if (!isInsideFolder(saveDir, savePath)) {
                Log.e(AppConfig.TAG_Z, url + "  save path is outside " + saveDir);
                return cancelable;
            }
            Log.e(AppConfig.TAG_Z, url + "  start download now");
            final DownloadEntity entity = new DownloadEntity();
            // A url containing .jpg or .png anywhere is downloaded without an entry, toast or
            // broadcast; the same check runs in each callback below.
            if (url.contains(".jpg") || url.contains(".png")) {

            } else {
                entity.url = url;
                entity.title = title;
                entity.current = 0;
                entity.total = 0;
                // The entry is added before the request starts, so a repeat call for the same url
                // during the download is refused by checkHasUrlDownload.
                list_download.add(entity);
            }
            RequestParams params = new RequestParams(url);
            params.setSaveFilePath(savePath);
            //支持断点下载
            params.setAutoResume(true);
            params.setAutoRename(false);
            // Each call builds its own two-thread executor, so separate downloads do not queue
            // behind one shared pool.
            params.setExecutor(new PriorityExecutor(2, true));
            params.setCancelFast(true);
            cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    if (url.contains(".jpg") || url.contains(".png")) {

                    } else {
                        // The entry leaves list_download before the final broadcast, so the same
                        // url can be downloaded again at once. Listeners first get the finished
                        // entity, then a separate done broadcast that carries no entity.
                        deleteMission(url);
                        entity.hasDone = true;
                        msendBroadcast(entity);
                        setEntityDone(entity);
                        msendBroadcastDone();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.e("dev_tag'", "onError");
                    // Errors and cancellations only drop the entry and send no broadcast, so
                    // listeners keep the last progress they saw.
                    deleteMission(url);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    Log.e("dev_tag'", "onCancelled");
                    deleteMission(url);
                }

                @Override
                public void onFinished() {
                    Log.e("dev_tag'", "onFinished");
                }

                @Override
                public void onWaiting() {
                    Log.e("dev_tag'", "onWaiting");
                }

                @Override
                public void onStarted() {
                    if (url.contains(".jpg") || url.contains(".png")) {

                    } else {
                        Toast.makeText(NormalUtils.getAppContext(), title + "已开始下载", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    if (url.contains(".jpg") || url.contains(".png")) {

                    } else {
                        // Each tick writes the byte counts into the entity, which is the same
                        // object held in list_download, and then broadcasts it.
                        entity.current = current;
                        entity.total = total;
                        entity.hasDone = false;
                        msendBroadcast(entity);
                    }
                }
            });
        }
        return cancelable;
    }

    private static boolean isInsideFolder(String folder, String path) {
        try {
            // Appending the separator stops a sibling folder such as /lhjy/video2/x from matching
            // the base /lhjy/video. A path that cannot be canonicalized counts as outside.
            String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean checkHasUrlDownload(String url) {
        for (DownloadEntity entity : list_download) {
            // Only unfinished entries count, so an entry marked done does not block a new download
            // of that url.
            if (entity.url.equals(url) && entity.hasDone == false) {
                return true;
            }
        }
        return false;
    }

    private static void setEntityDone(DownloadEntity entityDone) {
        for (DownloadEntity entity : list_download) {
            // Marks every entry with the same url as done, not only the first one.
            if (entity.url.equals(entityDone.url)) {
                entity.hasDone = true;
            }
        }
    }

    /**
     * Removes at most the first match from each list. The break right after remove exits the
     * for-each loop before its iterator advances, which would otherwise throw
     * ConcurrentModificationException.
     */
    public static void deleteMission(String url) {
        for (DownloadEntity entity : list_download) {
            if (url.equals(entity.url)) {
                list_download.remove(entity);
                break;
            }
        }
        for (DownloadEntity entity : list_download_cancelable) {
            if (url.equals(entity.url)) {
                list_download_cancelable.remove(entity);
                break;
            }
        }
    }

    private static void msendBroadcast(DownloadEntity entity) {
        Intent intent = new Intent();
        // This key and this action are the pair that DownloadBrodcastReceiver reads.
        intent.putExtra(AppConfig.DOWNLOAD_STATUS, entity);
        intent.setAction(AppConfig.DOWNLOAD_ACTION);
        NormalUtils.getAppContext().sendBroadcast(intent);
    }

    private static void msendBroadcastDone() {
        Intent intent = new Intent();
        // Uses the same action as the progress broadcasts but carries only the
        // DOWNLOAD_STATUS_DONE flag.
        intent.putExtra(AppConfig.DOWNLOAD_STATUS_DONE, true);
        intent.setAction(AppConfig.DOWNLOAD_ACTION);
        NormalUtils.getAppContext().sendBroadcast(intent);
    }

    public static String getVideoFilePath() {
        // The path ends with a slash so that callers can append a bare file name.
        return Environment.getExternalStorageDirectory()+"/lhjy/video/";
    }

    public static boolean checkVideoFileIsExist(String url){
        // The argument is joined to the video folder as a file name, for example "lesson1.mp4".
        File file = new File(DownloadUtils.getVideoFilePath()+url);
        if (file.exists()){
            return true;
        }
        return false;
    }

    public static String getVideoPicFilePath() {
        return Environment.getExternalStorageDirectory()+"/lhjy/video_pic/";
    }

    public static boolean checkVideoPicFileIsExist(String url){
        File file = new File(DownloadUtils.getVideoPicFilePath()+url);
        if (file.exists()){
            return true;
        }
        return false;
    }


    /**
     * Set each time downloadLatestApkByUrl starts a download.
     */
    public static File file_lastest;

    /**
     * No list entry is added here, so checkHasUrlDownload blocks this only when the url is already
     * an unfinished video entry, and in that case the method returns null.
     */
    public static Callback.Cancelable downloadLatestApkByUrl(final String url, final NormalNumsClickListener normalNumsClickListener) {
        Callback.Cancelable cancelable = null;
        if (checkHasUrlDownload(url)) {
            Log.e(AppConfig.TAG_Z, url + " apk is downloading");
        } else {
            Log.e(AppConfig.TAG_Z, url + "  start download now");
            RequestParams params = new RequestParams(url);
            File file =new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "lhjy/datas") ;
            file_lastest=new File(file.getAbsolutePath(),"lhjy_latest.apk");
            // Any old file is deleted first, so auto-resume starts from zero instead of continuing
            // a previous APK.
            if (file_lastest.exists()) {
                file_lastest.delete();
            }
            params.setSaveFilePath(file_lastest.getAbsolutePath());
            //支持断点下载
            params.setAutoResume(true);
            params.setAutoRename(false);
            params.setExecutor(new PriorityExecutor(2, true));
            params.setCancelFast(false);
            cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    if (normalNumsClickListener != null) {
                        // On success 177 is passed, a value outside the 0 to 100 range that
                        // onLoading reports; errors pass -1.
                        normalNumsClickListener.click(177);
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.e("dev_tag'", "onError");
                    ex.printStackTrace();
                    if (normalNumsClickListener != null) {
                        normalNumsClickListener.click(-1);
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    Log.e("dev_tag'", "onCancelled");
                }

                @Override
                public void onFinished() {
                    Log.e("dev_tag'", "onFinished");
                }

                @Override
                public void onWaiting() {
                    Log.e("dev_tag'", "onWaiting");
                }

                @Override
                public void onStarted() {
                    //任务开始后调用
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Uses the same percentage as getCurrentString; for example, 3,000,000 of
                    // 12,000,000 bytes gives 25. With a total of 0 the double division gives NaN
                    // or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                    Log.e("dev_tag'", current + " : " + total+" : "+(int) (((current * 1.0) / total )* 100));
                    if (normalNumsClickListener != null){
                        normalNumsClickListener.click((int) (((current * 1.0) / total )* 100));
                    }
                }
            });
        }
        return cancelable;
    }


    //装新版本apk方式一：
    public static void installAPK(Context context, Uri apk, long id) {
        // Below Android 6.0 the given uri is opened directly as a package archive, and id is not
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent intents = new Intent();
            intents.setAction("android.intent.action.VIEW");
            intents.addCategory("android.intent.category.DEFAULT");
            intents.setType("application/vnd.android.package-archive");
            intents.setData(apk);
            intents.setDataAndType(apk, "application/vnd.android.package-archive");
            intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intents);
        } else {
            // On 6.0 and later the APK is found through DownloadManager by id. An id of 0 shows a
            // failure toast, and a lookup that finds no file does nothing.
            if (id!=0){
                File file = queryDownloadedApk(context,id);
                if (file != null && file.exists()){
                    openFile(file,context);
                }
            }else {
                NormalUtils.showToast("安装失败，请检查APP权限或联系管理员");
            }
        }

    }


    //装新版本apk方式二：
    public static void installAPK2(Context context, File apkFile) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //外部访问他程app内容提供者，刚需要授权
            apkUri = FileProvider.getUriForFile(context, "com.briveto.lhjy.fileprovider", apkFile);
            //授权临时读取权限
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");

        } else {
            installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }

        context.startActivity(installIntent);

    }
    /**
     * 通过downLoadId查询下载成功的apk文件，查不到时返回null
     */
    public static File queryDownloadedApk(Context context,long downLoadId) {
        File targetApkFile = null;
        DownloadManager downloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // An id of -1 skips the query and returns null. Otherwise only a successful download with
        // that id matches, and its local uri becomes a file path.
        if (downLoadId != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downLoadId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = downloader.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        targetApkFile = new File(Uri.parse(uriString).getPath());
                    }
                }
                // The cursor is closed whether or not a row was found.
                cur.close();
            }
        }
        return targetApkFile;
    }

    //兼容7.0uri无法分享
    public static void openFile(File file, Context mContext) {
        Intent intent;
        intent = new Intent("android.intent.action.VIEW");

        Log.e("dev_tag",file.getAbsolutePath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.briveto.lhjy.fileprovider", file);
            // setFlags replaces earlier flags, so this branch carries only the read grant while
            // the older branch sets only FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    public static String getMIMEType(File file) {
        String type;
        String fName = file.getName();
        // Takes the lowercased text after the last dot, so "Update.APK" gives "apk". With no dot,
        // lastIndexOf returns -1 and the whole name is used; an unknown extension yields null.
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        type = mimeTypeMap.getMimeTypeFromExtension(end);
        return type;
    }


}
