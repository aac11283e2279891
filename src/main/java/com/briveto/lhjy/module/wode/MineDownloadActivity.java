/*
 * Lists downloads in one list that joins in-progress items from DownloadUtils.list_download with
 * finished files found in the video folder, and lets the user play or delete them. initData
 * rebuilds that list from scratch. A broadcast receiver, registered in onCreate and removed in
 * onDestroy, either patches progress on the matching in-progress row or, when a download finishes,
 * rebuilds everything. After a confirmation dialog, the adapter's delete callback either removes a
 * finished file or cancels a running download and removes its partial file; its play callback
 * opens a finished file in the full-screen player.
 */
package com.briveto.lhjy.module.wode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.interfaces.MineDownloadInterface;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.NormalUtils;
import com.briveto.lhjy.utils.download.DownloadEntity;
import com.briveto.lhjy.utils.download.DownloadUtils;

import java.io.File;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_minedownload)
public class MineDownloadActivity extends BaseActivity {

    @ViewInject(R.id.layout_minedownload_listview)
    private ListView listView;
    TitleBar titleBar;
    MineDownloadListAdapter mineDownloadListAdapter;
    @ViewInject(R.id.layout_base_listview_null_tv)
    private TextView tv_null;

    /**
     * Replaced by a new list in initData, with in-progress copies first and then finished files.
     * The receiver updates these copies in place.
     */
    ArrayList<DownloadEntity> mlist = new ArrayList<>();
    /*
       mlist 作为下载中和已下载的合集
    * */

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initData, because initDoneData hands the list to the adapter
        // created there.
        initTitle();
        initViews();
        initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConfig.DOWNLOAD_ACTION);
        // The receiver is registered after the first build, so any update it handles finds both
        // the adapter and the list in place.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("我的下载");
    }

    private void initViews() {
        mineDownloadListAdapter = new MineDownloadListAdapter(this);
        listView.setAdapter(mineDownloadListAdapter);
        listView.setDividerHeight(2);
        mineDownloadListAdapter.setPlayInterface(new MineDownloadInterface() {
            @Override
            public void result(DownloadEntity entity) {
                // Only finished items play. The path is the video folder plus title plus
                // extension: title lesson with type mp4 gives lesson.mp4, or lesson.mp3 when isMp3
                // is set.
                if (entity.hasDone) {
                    //成功
                    String url_video = DownloadUtils.getVideoFilePath() + entity.title + (entity.isMp3 ? ".mp3" : "." + entity.type);
                    JZVideoPlayerStandard.startFullscreen(MineDownloadActivity.this, JZVideoPlayerStandard.class, url_video, entity.title);
                }
            }
        });
        mineDownloadListAdapter.setDeleteInterface(new MineDownloadInterface() {
            @Override
            public void result(final DownloadEntity entity) {
                if (entity.hasDone) {
                    DialogUtils.showNormalDialog(MineDownloadActivity.this, "确定删除视频 <" + entity.title + "> 吗？", "删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDoneVideo(entity.title, entity.type);
                        }
                    }, "点错了", null);
                } else {
                    DialogUtils.showNormalDialog(MineDownloadActivity.this, "确定要取消下载吗?", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //删除未下载完成的文件  先停止下载, 删除本地文件, 初始化列表数据
                            for (DownloadEntity downloadEntity : DownloadUtils.list_download_cancelable) {
                                if (downloadEntity.url.equals(entity.url)) {
                                    downloadEntity.cancelable.cancel();
                                    DownloadUtils.deleteMission(downloadEntity.url);
                                    deleteDoneVideo(entity.title, entity.getVideoType());
                                    initData();
                                    break;
                                }
                            }
                        }
                    }, "点错了", null);
                }
            }
        });
    }

    private void deleteDoneVideo(String title, String type) {
        // Both paths are built from the title alone, so two downloads with the same title share
        // one video file and one thumbnail.
        String url_video = DownloadUtils.getVideoFilePath() + title + "." + type;
        String url_img = DownloadUtils.getVideoPicFilePath() + title + ".jpg";
        File file = new File(url_video);
        // When no finished file exists, the same name with .tmp added (the partial download) is
        // deleted instead.
        if (!file.exists()) {
            file = new File(url_video + ".tmp");
        }
        File file2 = new File(url_img);
        // The thumbnail's delete result is ignored; only the video's result decides between a
        // refresh and the error toast.
        file2.delete();
        if (file.delete()) {
            initData();
        } else {
            toast("删除失败，请检查APP权限或退出重试");
        }
    }

    private void initData() {
        mlist = new ArrayList<>();
        initDoingData();
        initDoneData();
    }

    private void initDoingData() {
        // Each running download is copied, so UI updates never change list_download itself. total
        // is not copied and stays unset until a broadcast fills it.
        for (DownloadEntity entity : DownloadUtils.list_download) {
            DownloadEntity entity1 = new DownloadEntity();
            entity1.title = NormalUtils.getTitleName(entity.title);
            entity1.current = entity.current;
            entity1.hasDone = false;
            entity1.url = entity.url;
            mlist.add(entity1);
        }
    }

    private void initDoneData() {
        File path = new File(DownloadUtils.getVideoFilePath());
        File[] files = path.listFiles();
        // listFiles returns null when the folder is missing or unreadable; in that case only
        // in-progress rows are shown.
        if (files != null && files.length != 0) {
            for (File file : files) {
                Log.e(AppConfig.TAG_Z, "files : " + file.getName());
                String filename = file.getName();
                DownloadEntity entity = new DownloadEntity();
                //处理名字 去掉.mp4 | .mp3
                entity.title = NormalUtils.getTitleName(filename);
                entity.type = NormalUtils.getVideoType(filename);
                entity.current = file.length();
                // A file named exactly .tmp is ignored. Names without .tmp become finished rows,
                // and names containing .tmp stay hidden; for example, intro.mp3 gives a finished
                // row with isMp3 true, while intro.mp4.tmp is left out.
                if (!filename.equals(".tmp")) {
                    // An image file is skipped, and the scan goes on to the files listed after it.
                    if (filename.contains(".png") || filename.contains(".jpg")) {
                        continue;
                    } else if (!filename.contains(".tmp")) {
                        entity.isMp3 = filename.contains(".mp3");
                        entity.hasDone = true;
                        // For a finished file, total equals current: both are the file length.
                        entity.total = file.length();
                        mlist.add(entity);
                    } else {
                        //临时文件 暂不显示
                    }
                }
            }
        }
        // Runs even when the folder yielded nothing, so the adapter still gets the in-progress
        // rows. The empty text shows only when both parts are empty.
        mineDownloadListAdapter.setData(mlist);
        if (mlist.size() == 0)
            tv_null.setVisibility(View.VISIBLE);
        else
            tv_null.setVisibility(View.GONE);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(AppConfig.DOWNLOAD_ACTION)) {
                DownloadEntity entity = (DownloadEntity) intent.getExtras().get(AppConfig.DOWNLOAD_STATUS);
                // The done flag defaults to false and chooses between patching progress and a full
                // rebuild. A finished download must be re-read from disk to move into the finished
                // part.
                boolean hasDownloadDone = intent.getBooleanExtra(AppConfig.DOWNLOAD_STATUS_DONE, false);
                if (!hasDownloadDone) {
                    //更新数据,根据当前url对比数据
                    for (DownloadEntity entity1 : mlist) {
                        // Only the first row with the same url is patched. If none matches, for
                        // example for a download started after the last rebuild, nothing changes
                        // until the next rebuild.
                        if (entity.url.equals(entity1.url)) {
                            //更新UI
                            entity1.total = entity.total;
                            entity1.current = entity.current;
                            entity1.hasDone = entity.hasDone;
                            break;
                        }
                    }
                    //刷新显示
                    mineDownloadListAdapter.setData(mlist);
                } else {
                    //列表刷新数据
                    initData();
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player reports that it handled the back press, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it, the receiver would stay tied to a
        // destroyed activity.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
