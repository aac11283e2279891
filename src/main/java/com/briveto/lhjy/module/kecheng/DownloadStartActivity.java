/*
 * Shows the selected course's cover, title and teacher, and when the start button is pressed it
 * downloads the course's video and cover image into the video folder. The course entity arrives in
 * the launching intent and must be read before the views are filled. startDownload checks both
 * target paths, refuses a video file that already exists, then starts the two downloads. It
 * records the video's cancel handle in the shared DownloadUtils list and then closes the screen.
 */
package com.briveto.lhjy.module.kecheng;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomNetworkImageview;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.entity.KechengDetailEntity;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.download.DownloadEntity;
import com.briveto.lhjy.utils.download.DownloadUtils;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_download_start)
public class DownloadStartActivity extends BaseActivity {

    @ViewInject(R.id.title_bar)
    private TitleBar titleBar;

    KechengDetailEntity entity;
    LinearLayout layout_parent;
    CustomNetworkImageview img;
    TextView tv_title;
    TextView tv_author;
    LinearLayout layout_redu;
    LinearLayout layout_money;
    View view_spacing;

    /**
     * Holds the handle returned by the video download so it can be stored in the shared cancel
     * list.
     */
    private Callback.Cancelable cancelable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initViews, which reads fields of entity.
        initIntent();
        initTitle();
        initViews();
    }

    private void initIntent() {
        // Requires an extras bundle holding a KechengDetailEntity under INTENT_ENTITY; with no
        // extras, getExtras() returns null and this line throws.
        entity = (KechengDetailEntity) getIntent().getExtras().get("INTENT_ENTITY");
    }

    private void initTitle() {
        titleBar.setTitle("开始下载");
    }

    private void initViews() {
        layout_parent = (LinearLayout) findViewById(R.id.item_kecheng_list_new_parent);
        img = (CustomNetworkImageview) findViewById(R.id.item_kecheng_list_new_img);
        tv_title = (TextView) findViewById(R.id.item_kecheng_list_new_title);
        tv_author = (TextView) findViewById(R.id.item_kecheng_list_new_author);
        layout_redu = (LinearLayout) findViewById(R.id.item_kecheng_list_new_redu_layout);
        layout_money = (LinearLayout) findViewById(R.id.item_kecheng_list_new_money_layout);
        view_spacing = findViewById(R.id.item_kc_list_spacingview);
        // The course list item layout is reused here with its heat, price and spacing parts
        // hidden, leaving the image, title and teacher.
        layout_redu.setVisibility(View.GONE);
        layout_money.setVisibility(View.GONE);
        tv_title.setText(entity.video_title);
        tv_author.setText(entity.teacher_name);
        img.setImageUrl(entity.imageurl, InitVolley.getInstance().getImageLoader());
        view_spacing.setVisibility(View.GONE);
    }

    public void DownloadStartClick(View v) {
        switch (v.getId()) {
            case R.id.layout_download_start_btn:
                startDownload();
                break;
        }
    }

    private void startDownload() {
        // For title "Lesson1" and type "mp4" this gives the video folder path followed by
        // "Lesson1.mp4"; the cover uses the same name with ".jpg".
        String filepath = DownloadUtils.getVideoFilePath() + entity.video_title + "." + entity.getVideoType();
        File file = new File(filepath);
        File imageFile = new File(DownloadUtils.getVideoFilePath() + entity.video_title + ".jpg");
        // The title becomes part of the file name, so a title such as "../x" would resolve outside
        // the video folder; both paths are checked before any download starts.
        if (!isInsideVideoFolder(file) || !isInsideVideoFolder(imageFile)) {
            DialogUtils.showOneBtnDialog(this,
                    "视频名称无效，无法下载!",
                    "知道了",
                    null
            );
        } else if (file.exists()) {
            DialogUtils.showOneBtnDialog(this,
                    "本地已存在相同命名视频文件，请删除本地视频后再试!",
                    "知道了",
                    null
            );
        } else {

            // Only the video download's handle is kept and registered below, keyed by its URL; the
            // return value of the cover download is dropped.
            cancelable = DownloadUtils.downloadVideoByUrl(entity.video_address, entity.video_title, entity.getVideoType());
            DownloadUtils.downloadVideoByUrl(entity.imageurl, entity.video_title, "jpg");


            DownloadEntity downloadEntity = new DownloadEntity();
            downloadEntity.cancelable = cancelable;
            downloadEntity.url = entity.video_address;
            DownloadUtils.list_download_cancelable.add(downloadEntity);

            finish();
        }
    }

    /**
     * Compares canonical paths so that "..", "." and links are resolved first. The separator is
     * appended to the base so that a sibling folder such as "videos2" does not count as inside
     * "videos", and the folder itself does not count either. An IOException while resolving
     * returns false, which startDownload reports as an invalid name.
     */
    private boolean isInsideVideoFolder(File file) {
        try {
            String base = new File(DownloadUtils.getVideoFilePath()).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

}
