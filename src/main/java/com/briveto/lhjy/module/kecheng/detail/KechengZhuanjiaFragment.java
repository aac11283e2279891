/*
 * Shows the expert behind a course: once the view exists it reads an id from the arguments under
 * "INTENT_KEY", requests the video view endpoint and fills name, category, intro (loaded into a
 * web view), star rating and round image from the answer's user object. The expert's own id, saved
 * from that answer, is what the tap handler on the parent layout needs to open the expert detail
 * screen, so taps before a successful answer do nothing. A loading dialog covers the request and
 * closes when the answer comes back.
 */
package com.briveto.lhjy.module.kecheng.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomNetworkImageview;
import com.briveto.lhjy.Views.CustomNoScrollWebView;
import com.briveto.lhjy.Views.CustomRatingBar;
import com.briveto.lhjy.base.BaseFragment;
import com.briveto.lhjy.entity.KechengDetailZhuanjiaInfoEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_kecheng_zhuanjia)
public class KechengZhuanjiaFragment extends BaseFragment {
    @ViewInject(R.id.layout_kecheng_zhuanjia_img)
    private CustomNetworkImageview img;
    @ViewInject(R.id.layout_kecheng_zhuanjia_ratingbar)
    private CustomRatingBar ratingBar;
    @ViewInject(R.id.layout_kecheng_zhuanjia_name)
    private TextView name;
    @ViewInject(R.id.layout_kecheng_zhuanjia_hangye)
    private TextView fenlei;
    @ViewInject(R.id.layout_kecheng_zhuanjia_xiangxi)
    private CustomNoScrollWebView xiangxi;
    @ViewInject(R.id.layout_kecheng_zhuanjia_parent)
    private LinearLayout layout_zhuanjia;
    //专家的ID
    String id_zhuanjia;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clicks on the rating bar are turned off, so it only shows the score set from the answer.
        ratingBar.setClickable(false);
        layout_zhuanjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("zhuxu", "click zhuanjia ");
                // the expert's id comes with the answer; before it there is no one to open
                if (!TextUtils.isEmpty(id_zhuanjia))
                    IntentUtils.intent2ZhuanjiaDetailActivity(getActivity(), id_zhuanjia);
            }
        });
        // Runs on every view creation, so a recreated view asks the server again.
        network2GetData();
    }

    private void network2GetData() {
        // An empty or missing id skips the request entirely, leaving every view at its layout
        // defaults and no loading dialog shown.
        String id = getArguments().getString("INTENT_KEY");
        if (!TextUtils.isEmpty(id)) {
            DialogUtils.showLoading(getActivity());
            RequestParams requestParams = new RequestParams("http://www.app.example/index.php?app=mobile&mod=Video&act=view");
            requestParams.addBodyParameter("id", id);
            InitNet.getInstance().httpGet(getActivity(), requestParams, new NormalStringInterface() {
                @Override
                public void click(String result) {
                    // The dialog is closed before parsing, so it is gone whatever the answer
                    // holds.
                    DialogUtils.dismissLoading();
                    KechengDetailZhuanjiaInfoEntity infoEntity = new Gson().fromJson(result, KechengDetailZhuanjiaInfoEntity.class);
                    if (infoEntity.success()) {
                        name.setText(infoEntity.datas.user.name);
                        fenlei.setText(infoEntity.datas.user.video_category_name);
                        xiangxi.load(infoEntity.datas.user.inro);
                        // An empty star string counts as 0; otherwise it is parsed as a float, so
                        // "4.5" gives 4.5.
                        ratingBar.setStar(TextUtils.isEmpty(infoEntity.datas.user.star) ? 0 : Float.parseFloat(infoEntity.datas.user.star));
                        // The default image is set first, then the URL from the answer is loaded
                        // through the shared image loader.
                        img.setTouxiangDefault();
                        img.setRoundedImageUrl(infoEntity.datas.user.src, InitVolley.getInstance().getImageLoader());
                        id_zhuanjia = infoEntity.datas.user.id;
                    } else {
                        // On a failed answer only datas.error is shown, and the tap handler keeps
                        // doing nothing.
                        toast(infoEntity.datas.error);
                    }

                }
            });
        }
    }
}
