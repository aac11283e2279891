/*
 * Shows and edits the signed-in user's profile: it fetches the profile from the server, fills the
 * avatar, name, gender, phone and intro views, and refetches after each successful change. Gender
 * is saved directly through a list dialog, while name, intro, phone and bank-card edits open other
 * screens. The avatar goes through the photo dialog, the cropper, compression to a bitmap, a saved
 * file and a multipart upload. onCreate registers the activity with CropperManager so that
 * onActivityResult can hand it photo results, and the cropper then calls onCropped, onCropCancel
 * or onCropFailed. The inherited isFirst flag is cleared by the first successful fetch, and
 * onResume refetches only once it is cleared.
 */
package com.briveto.lhjy.module.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jeanboy.cropview.cropper.CropperHandler;
import com.jeanboy.cropview.cropper.CropperManager;
import com.jeanboy.cropview.cropper.CropperParams;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.entity.UserInfoBaseEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.utils.AppLogger;
import com.briveto.lhjy.utils.DialogNormalUtils;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.NormalUtils;
import com.briveto.lhjy.utils.PhotoUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.net.URI;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_userinfo_home)
public class UserInfoHomeActivity extends BaseActivity implements CropperHandler {

    /**
     * Annotated for xUtils view injection; the other views below are looked up by hand in
     * findViews.
     */
    @ViewInject(R.id.layout_swiperefreshlayout)
    private SwipeRefreshLayout swipeRefreshView;

    /**
     * Made visible in initViews only for a signed-in expert; otherwise it keeps its layout
     * visibility.
     */
    @ViewInject(R.id.layout_user_change_info_yhk_layout)
    private LinearLayout layout_yhk;

    @ViewInject(R.id.layout_user_change_info_yhk_view)
    private View view_yhk;

    /**
     * Replaced by each fetch response; its fields are read only when success() holds.
     */
    UserInfoBaseEntity userInfoEntity;
    TitleBar titleBar;
    ImageView img_touxiang;
    TextView tv_name, tv_mobile, tv_sexy, tv_gxqm;
    /**
     * Compressed avatar bitmap built in onCropped; setPicToView null-checks it before saving and
     * uploading.
     */
    Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Must run before any crop result arrives, since onActivityResult forwards every non-phone
        // result to CropperManager.
        CropperManager.getInstance().build(this);

        initTitle();
        findViews();
        initViews();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("个人资料");
    }

    private void findViews() {
        img_touxiang = (ImageView) findViewById(R.id.layout_user_change_info_touxiang_pic);
        tv_name = (TextView) findViewById(R.id.layout_user_change_info_nickname_tv);
        tv_mobile = (TextView) findViewById(R.id.layout_user_change_info_mobile_tv);
        tv_sexy = (TextView) findViewById(R.id.layout_user_change_info_sexy_tv);
        tv_gxqm = (TextView) findViewById(R.id.layout_user_change_info_gxqm_tv);
    }

    private void initViews() {
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh fetch is posted to the main looper with no delay rather than run
                // inside the listener call.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        network2GetData();
                    }
                }, 0);
            }
        });

        // Initial load; its success clears isFirst, which the later onResume refetch depends on.
        network2GetData();

        // Bank card entry is only shown to experts
        if (InitUser.getInstance().canUse()){
            // canUse is checked first so the stored user info is read only for a usable session.
            if (SPHelper.getInstance().getUserInfo().isZhuanjia()) {
                layout_yhk.setVisibility(View.VISIBLE);
                view_yhk.setVisibility(View.VISIBLE);
            }
        }
    }
    private void network2GetData() {
        RequestParams requestParams=new RequestParams("http://www.study-app.example/index.php?app=mobile&mod=User&act=getInfo");
        InitNet.getInstance().httpGet(this,requestParams, new NormalStringInterface() {
            @Override
            public void click(String str) {
                userInfoEntity = new Gson().fromJson(str,UserInfoBaseEntity.class);
                // The spinner stops whether or not success() holds; the views and isFirst change
                // only on success.
                swipeRefreshView.setRefreshing(false);
                if (userInfoEntity.success()){
                    tv_name.setText(userInfoEntity.datas.uname);
                    // isMan true shows the first gender, anything else the second.
                    tv_sexy.setText(userInfoEntity.datas.isMan() ? "男" : "女");
                    tv_mobile.setText(userInfoEntity.datas.phone);
                    tv_gxqm.setText(userInfoEntity.datas.intro);
                    NormalUtils.display(img_touxiang,userInfoEntity.datas.src, true, R.mipmap.default_avatar);
                    // Clearing isFirst lets onResume refetch later, e.g. after returning from the
                    // name-editing screen.
                    isFirst=false;
                }
            }
        });
    }
    private void network2ChangeTouxiang() {
        // The new bitmap is shown at once, before the upload answers, and stays until a later
        // fetch reloads the avatar.
        img_touxiang.setImageBitmap(photo);
        // Reads back the same file name setPicToView just wrote, so the two names must match.
        File imgFile = PhotoUtils.getDefaultPhotoFile("filedata.png");
        // Logs the size in kB: a 51200-byte file logs 50.0kB.
        Log.e(AppConfig.TAG_Z, imgFile.length()/1024.0 + "kB  :  " + imgFile.toString());
        DialogUtils.dismissAll();
        RequestParams requestParams = new RequestParams("http://www.study-app.example/index.php?app=mobile&mod=User&act=upload_face");
        // Multipart so the file goes as a file part alongside the plain filedata2 text field.
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("filedata",imgFile);
        requestParams.addBodyParameter("filedata2","filedata2");
        InitNet.getInstance().httpPost(requestParams, new NormalStringInterface() {
            @Override
            public void click(String str) {
                NormalMsgEntity data=new Gson().fromJson(str,NormalMsgEntity.class);

                // On success the server message is shown and the profile refetched, which reloads
                // the avatar from the returned src.
                if (data.success()){
                    Log.e(AppConfig.TAG_Z,data.datas.message);
                    toast(data.datas.message);
                    network2GetData();
                }else {
                    toast(data.datas.error);
                }
            }
        });
    }

    /**
     * Routes each profile row's click by view id; ids not listed fall through and do nothing.
     */
    public void UserChangeInfoClick(View view) {
        switch (view.getId()) {
            case R.id.layout_user_change_info_nickname_layout:
                // Mode 0 edits the nickname and mode 1 (below) the intro, each passing the current
                // text as the starting value.
                IntentUtils.intent2ChangeName(UserInfoHomeActivity.this, 0, tv_name.getText().toString());
                break;
            case R.id.layout_user_change_info_sexy_layout:
                DialogNormalUtils.showListDialog(UserInfoHomeActivity.this, "选择性别", new String[]{"男", "女"}, new NormalStringInterface() {
                    @Override
                    public void click(String str) {
                        // Any choice other than the first option, "男", is sent as "2".
                        network2SubmitChange("男".equals(str) ? "1" : "2");
                    }
                });
                break;
            case R.id.layout_user_change_info_gxqm_layout:
                IntentUtils.intent2ChangeName(UserInfoHomeActivity.this, 1, tv_gxqm.getText().toString());
                break;
            case R.id.layout_user_change_info_touxiang_layout:
                PhotoUtils.showPhotoDialog(UserInfoHomeActivity.this, true);
                break;
            case R.id.layout_user_change_info_mobile_layout:
                // Started for a result so onActivityResult can close this screen when the phone
                // change comes back with RESULT_OK.
                startActivityForResult(new Intent(UserInfoHomeActivity.this,ChangeMobileActivity.class),IntentUtils.REQUEST_BACK);
                break;
            case R.id.layout_user_change_info_yhk_layout:
                startActivity(new Intent(UserInfoHomeActivity.this,ChangeYHKActivity.class));
                break;
        }
    }

    /**
     * Sends only the sex field; on success the refetch redisplays the saved value.
     */
    private  void network2SubmitChange(final String sexy){
        RequestParams requestParams=new RequestParams("http://www.study-app.example/index.php?app=mobile&mod=User&act=saveUser");
        requestParams.addBodyParameter("sex",sexy);
        InitNet.getInstance().httpPost(UserInfoHomeActivity.this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String str) {
                NormalMsgEntity data=new Gson().fromJson(str,NormalMsgEntity.class);
                if (data.success()){
                    toast("修改成功");
                    network2GetData();
                }else{
                    toast(data.datas.error);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Mobile number changed: close this screen
        if (requestCode == IntentUtils.REQUEST_BACK && resultCode == RESULT_OK) {
            Log.e(AppConfig.TAG_Z,"got data and UserInfoHomeActivity has finished");
            finish();
        }else {
            // Everything else, including a REQUEST_BACK that did not return RESULT_OK, goes to the
            // cropper, which calls back onCropped, onCropCancel or onCropFailed.
            CropperManager.getInstance().handlerResult(requestCode, resultCode, data);
        }
    }
    private void setPicToView() {
        // Guards against compression yielding no bitmap.
        if (photo == null) {
            toast("无法加载图片");
        } else {
            // Saved under the name network2ChangeTouxiang reads back, so it must come before the
            // upload.
            PhotoUtils.saveDefaultPhotoBitmap(photo,"filedata.png");
            network2ChangeTouxiang();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public CropperParams getParams() {
        return new CropperParams(-1,-1);
    }

    @Override
    public void onCropped(Uri uri) {
        try {
            // new File(URI) accepts only an absolute file-scheme URI; any other form throws and
            // lands in the catch below with an error toast.
            File photo_file = new File(new URI(uri.toString()));
            // Bounds the bitmap to 300 by 300 pixels at quality 50 in WEBP before it is shown and
            // uploaded.
            photo = new Compressor(this)
                    .setMaxHeight(300)
                    .setMaxWidth(300)
                    .setQuality(50)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .setDestinationDirectoryPath(PhotoUtils.getDefaultPhotoFile().toString())
                    .compressToBitmap(photo_file);
            setPicToView();

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.zhuxuLog("onCropped 裁剪成功 但是 getBitmap 失败了");
            toast("数据错误，请向客服或管理员联系!");
        }
        // Logged even when compression failed.
        Log.d("=====onCropped======","======裁切成功======="+uri);
    }

    @Override
    public void onCropCancel() {
        // Cancelling only logs; photo and the avatar view stay as they were.
        Log.d("=====onCropCancel====","======裁切取消=====");
    }

    @Override
    public void onCropFailed(String message) {
        toast("裁剪失败!  " + message);
        Log.d("=====onCropFailed===","=======裁切失败======"+message);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on return only after a first successful load, with the views found and a
        // usable session.
        if (!isFirst)
            if (tv_mobile!=null)
                if (InitUser.getInstance().canUse())
                    network2GetData();
    }
}
