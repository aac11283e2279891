/*
 * Gives subclass screens one or two picture grids where the user adds photos from the camera or
 * gallery, views them and deletes them. Each grid keeps list_data in the order network pictures,
 * locally added pictures, then an add-button entry, alongside list_add for new files and
 * list_delete for ids of removed network pictures. Subclasses set the gridView fields, call
 * initPicList or initPicList2, then read getFileParams, getListAdd or getAllAddList when
 * submitting. A picked or cropped bitmap is saved to a new file and added to whichever grid last
 * tapped its add button.
 */
package com.briveto.lhjy.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.GridView;

import com.jeanboy.cropview.cropper.CropperHandler;
import com.jeanboy.cropview.cropper.CropperManager;
import com.jeanboy.cropview.cropper.CropperParams;
import com.briveto.lhjy.entity.ImgEntity;
import com.briveto.lhjy.entity.ListSetEntity;
import com.briveto.lhjy.interfaces.ItemClickCallBack;
import com.briveto.lhjy.utils.AppLogger;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class BaseFileSubmitActivity extends BaseActivity implements CropperHandler {
    /**
     * Subclasses must assign these before calling initPicList or initPicList2, which set adapters
     * on them.
     */
    protected GridView gridView, gridView2;
    /**
     * Each holds network entries first, then local ones, then the add-button entry last; the
     * delete index math depends on that order.
     */
    private ArrayList<ImgEntity> list_data, list_data2;
    /**
     * Ids of network pictures the user removed, returned as request parameters by getFileParams
     * and getFileParams2.
     */
    private ArrayList<String> list_delete = new ArrayList<>(), list_delete2 = new ArrayList<>();
    /**
     * Files added this session, in the same order as the local entries of list_data.
     */
    private ArrayList<File> list_add = new ArrayList<>(), list_add2 = new ArrayList<>();
    /**
     * Picture addresses fed to the viewer; the network lists are rebuilt by initNetworkPicList and
     * the local lists by initLocalPicList.
     */
    private ArrayList<String> list_pics_network = new ArrayList<>(), list_pics_network2 = new ArrayList<>();
    private ArrayList<String> list_pics_local = new ArrayList<>(), list_pics_local2 = new ArrayList<>();
    private GridAddPicsAdapter adapter, adapter2;
    /**
     * Passed to the photo dialog and read by getParams; subclasses may turn it off before the user
     * adds a picture.
     */
    protected boolean needCrop = true;
    // Which grid's add button asked for the picture being taken or picked.
    private boolean addToGrid2 = false;
    String fileRandomName = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands this activity to the cropper manager as its CropperHandler, whose results return
        // through onCropped, onCropCancel and onCropFailed.
        CropperManager.getInstance().build(this);
    }

    protected void initPicList(ArrayList<ImgEntity> list_data_a) {
        // Clearing the add and delete lists first makes a second call start a fresh session; the
        // given list itself then gets the add-button entry appended, and the adapter is created
        // before its data is set.
        resetLists();
        list_data = list_data_a;
        if (list_data == null) {
            list_data = new ArrayList<>();
        }
        list_data.add(ImgEntity.createNullEntity());//最后一位为添加照片的按钮
        initNetworkPicList();
        initViews();
        adapter.setData(list_data);
    }

    protected void initPicList2(ArrayList<ImgEntity> list_data_b) {
        resetLists2();
        list_data2 = list_data_b;
        if (list_data2 == null) {
            list_data2 = new ArrayList<>();
        }
        list_data2.add(ImgEntity.createNullEntity());//最后一位为添加照片的按钮
        initNetworkPicList2();
        initViews2();
        adapter2.setData(list_data2);

    }

    private void initViews() {
        adapter = new GridAddPicsAdapter();
        adapter.setCallBack(new ItemClickCallBack() {
            @Override
            public void clickCallBack(int position, int typeAction, String id, boolean isNetPic) {
                // 0：添加，1：删除，2：查看
                if (typeAction == 0) {
                    // Records which grid asked, so setPicToView later adds the picture here rather
                    // than to the second grid.
                    addToGrid2 = false;
                    PhotoUtils.showPhotoDialog(BaseFileSubmitActivity.this, needCrop);
                } else if (typeAction == 1) {
                    // Id "-2" marks a locally added picture, since AddUpdateData gives every new
                    // file that id.
                    if (isNetPic && !"-2".equals(id)) {
                        // Only network pictures are remembered for deletion. A local file just
                        // leaves the lists: it sits in list_add after the network pictures.
                        list_delete.add(id);
                        list_pics_network.remove(list_data.get(position).url);
                    } else {
                        // Local entries sit between the network entries and the add button, so
                        // size minus 1 minus list_add.size() counts the network entries; with 2
                        // network, 3 local and the button (size 6), position 3 maps to 3 - 2 =
                        // list_add index 1.
                        list_add.remove(position - (list_data.size() - 1 - list_add.size()));
                    }
                    list_data.remove(position);
                    adapter.notifyDataSetChanged();
                    // Rebuilt so the viewer list drops the removed file.
                    initLocalPicList();
                } else if (typeAction == 2) {
                    // The position passed to the viewer indexes the merged network-then-local list
                    // from getAllPicUrl.
                    ListSetEntity listSetEntity = new ListSetEntity(getAllPicUrl());
                    IntentUtils.intent2ShowPic(BaseFileSubmitActivity.this, listSetEntity, String.valueOf(position));
                }
            }
        });
        gridView.setAdapter(adapter);
    }

    private void initViews2() {
        adapter2 = new GridAddPicsAdapter();
        adapter2.setCallBack(new ItemClickCallBack() {
            @Override
            public void clickCallBack(int position, int typeAction, String id, boolean isNetPic) {
                // 0：添加，1：删除，2：查看
                if (typeAction == 0) {
                    addToGrid2 = true;
                    PhotoUtils.showPhotoDialog(BaseFileSubmitActivity.this, needCrop);
                } else if (typeAction == 1) {
                    if (isNetPic && !"-2".equals(id)) {
                        list_delete2.add(id);
                        list_pics_network2.remove(list_data2.get(position).url);
                    } else {
                        list_add2.remove(position - (list_data2.size() - 1 - list_add2.size()));
                    }
                    list_data2.remove(position);
                    adapter2.notifyDataSetChanged();
                    initLocalPicList2();
                } else if (typeAction == 2) {
                    ListSetEntity listSetEntity = new ListSetEntity(getAllPicUrl2());
                    IntentUtils.intent2ShowPic(BaseFileSubmitActivity.this, listSetEntity, String.valueOf(position));
                }
            }
        });
        gridView2.setAdapter(adapter2);
    }

    /**
     * Network addresses come before local paths, matching the order of list_data.
     */
    private ArrayList<String> getAllPicUrl() {
        ArrayList<String> list_all = new ArrayList<>();
        for (String s : list_pics_network) {
            list_all.add(s);
        }
        for (String s : list_pics_local) {
            list_all.add(s);
        }
        return list_all;
    }

    private ArrayList<String> getAllPicUrl2() {
        ArrayList<String> list_all = new ArrayList<>();
        for (String s : list_pics_network2) {
            list_all.add(s);
        }
        for (String s : list_pics_local2) {
            list_all.add(s);
        }
        return list_all;
    }

    protected void initLocalPicList() {
        list_pics_local = new ArrayList<>();
        for (File f : list_add) {//只有新添加的有机会为空，所以做了非空去除
            if (f != null) {
                list_pics_local.add(f.toString());
            }
        }
    }

    protected void initLocalPicList2() {
        list_pics_local2 = new ArrayList<>();
        for (File f : list_add2) {//只有新添加的有机会为空，所以做了非空去除
            if (f != null) {
                list_pics_local2.add(f.toString());
            }
        }
    }

    /**
     * Takes every entry of list_data with a non-empty url, in order; it runs right after the
     * add-button entry is appended.
     */
    protected void initNetworkPicList() {
        list_pics_network = new ArrayList<>();
        for (ImgEntity entity : list_data) {
            if (!TextUtils.isEmpty(entity.url)) {
                list_pics_network.add(entity.url);
                Log.i("picShow", "original:  " + entity.url);
            }
        }
    }

    protected void initNetworkPicList2() {
        list_pics_network2 = new ArrayList<>();
        for (ImgEntity entity : list_data2) {
            if (!TextUtils.isEmpty(entity.url)) {
                list_pics_network2.add(entity.url);
                Log.i("picShow", "original:  " + entity.url);
            }
        }
    }

    protected HashMap<String, String> getFileParams() {
        // The empty check only logs; an empty delete list yields an empty map.
        if (list_delete.size() == 0) {
            Log.i("Data", list_delete.size() + "   :list_delete size");
        }
        int i = 0;
        HashMap<String, String> params = new HashMap<>();
        for (String s : list_delete) {
            // Keys count up from 0, so two deleted ids give del_ids[0] and del_ids[1].
            params.put("del_ids[" + i + "]", s);
            i++;
        }
        Log.i("examine", params.size() + "");
        return params;
    }

    protected HashMap<String, String> getFileParams2() {
        if (list_delete2.size() == 0) {
            Log.i("Data", list_delete2.size() + "   :list_delete size");
        }
        int i = 0;
        HashMap<String, String> params = new HashMap<>();
        for (String s : list_delete2) {
            params.put("del_ids[" + i + "]", s);
            i++;
        }
        Log.i("examine", params.size() + "");
        return params;
    }

    protected ArrayList<File> getListAdd() {
        // Returns the live list, so changes by the caller also shift the index math used when
        // deleting.
        return list_add;
    }

    protected ArrayList<File> getListAdd2() {
        return list_add2;
    }

    /**
     * Files of the first grid come before those of the second.
     */
    protected ArrayList<File> getAllAddList() {
        ArrayList<File> list = new ArrayList<>();
        list.addAll(list_add);
        list.addAll(list_add2);
        return list;
    }

    protected void resetLists() {
        // Clears the pending adds and deletes of the first grid; called at the start of
        // initPicList.
        list_add.clear();
        list_delete.clear();
    }

    protected void resetLists2() {
        list_add2.clear();
        list_delete2.clear();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri imageUri = Uri.fromFile(PhotoUtils.getDefaultPhotoFile("croptemp.png"));
        // Results other than RESULT_OK are ignored, and the cropper manager is only handed
        // successful results.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoUtils.REQUEST_CAMERA: //用户开启拍照后返回

                    // The camera result is read from the default photo file rather than from the
                    // returned Intent.
                    imageUri = Uri.fromFile(PhotoUtils.getDefaultPhotoFile());
                    try {
                        photo = PhotoUtils.getBitmapFormUri(this, imageUri.toString());
                        setPicToView();
                    } catch (Exception e) {
                        toast("未知错误，选择图片失败!");
                        e.printStackTrace();
                    }
                    break;


                case PhotoUtils.REQUEST_GALLERY:  //用户选择图片返回
                    if (data != null) {
                        AppLogger.zhuxuLog("data is not null");
                        try {
                            // The chosen picture comes from the returned Intent's data URI; a null
                            // Intent is only logged.
                            photo = PhotoUtils.getBitmapFormUri(this, data.getData().toString());
                            setPicToView();
                        } catch (Exception e) {
                            toast("未知错误，选择图片失败!");
                            e.printStackTrace();
                        }
                    } else {
                        AppLogger.zhuxuLog("data is null");
                    }
                    break;
                default:
                    //其余结果交给裁剪管理器处理
                    CropperManager.getInstance().handlerResult(requestCode, resultCode, data);
                    break;
            }

        }

    }

    /**
     * Set by onActivityResult or onCropped and read by setPicToView right after.
     */
    Bitmap photo;

    private void setPicToView() {
        if (photo == null) {
            toast("无法加载图片");
        } else {
            // The current time in the name gives each saved picture its own file, as
            // picreal<millis>pic.png.
            fileRandomName = "picreal" + System.currentTimeMillis() + "pic.png";
            PhotoUtils.saveDefaultPhotoBitmap(photo, fileRandomName);
            File file = PhotoUtils.getDefaultPhotoFile(fileRandomName);
            // addToGrid2 was set by the add tap that opened the photo dialog.
            if (addToGrid2) {
                AddUpdateData2("-2", file);
            } else {
                AddUpdateData("-2", file);
            }
            DialogUtils.dismissAll();
        }
    }


    private void AddUpdateData(String id, File file) {
        list_add.add(file);
        // Inserting at size minus 1 keeps the add-button entry last, and list_add is appended in
        // the same order, which the delete index math depends on.
        list_data.add(list_data.size() - 1, new ImgEntity(id, file.toString()));
        Log.i("Data", list_data.toString());
        adapter.setData(list_data);
        initLocalPicList();
    }

    private void AddUpdateData2(String id, File file) {
        list_add2.add(file);
        list_data2.add(list_data2.size() - 1, new ImgEntity(id, file.toString()));
        Log.i("Data", list_data2.toString());
        adapter2.setData(list_data2);
        initLocalPicList2();
    }

    /**
     * 判断是否有新添加的图片
     */
    protected boolean checkHasNoSubmit() {
        // True when either grid has any file in list_add or list_add2.
        return list_add.size() > 0 || list_add2.size() > 0;
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    public CropperParams getParams() {
        // Asked by the cropper; a 1:1 crop when needCrop is set.
        return needCrop ?  new CropperParams(1, 1) : new CropperParams(0, 0);
    }

    @Override
    public void onCropped(Uri uri) {
        try {
            // A cropped picture goes through the same setPicToView path as camera and gallery
            // results; a failure to load it is only logged.
            photo = PhotoUtils.getBitmapFormUri(this, uri.toString());
            setPicToView();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.zhuxuLog("onCropped 裁剪成功 但是 getBitmap 失败了");
        }
        Log.d("=====onCropped======", "======裁切成功=======" + uri);
    }

    @Override
    public void onCropCancel() {
        Log.d("=====onCropCancel====", "======裁切取消=====");
    }

    @Override
    public void onCropFailed(String message) {
        // A failed crop is reported to the user, while a cancel is only logged.
        toast("裁剪失败!  " + message);
        Log.d("=====onCropFailed===", "=======裁切失败======" + message);
    }
}
