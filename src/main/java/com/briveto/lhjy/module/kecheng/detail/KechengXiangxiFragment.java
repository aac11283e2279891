/*
 * Shows a course's details, fetched by the id passed in the INTENT_KEY argument: title, intro
 * loaded into a CustomWebView, category name, and a score on a rating bar. onViewCreated reads the
 * id and issues the first request after the injected views exist. isFirst, inherited from
 * BaseFragment, is cleared on the first successful load. From then on each onResume fetches the
 * details again to refresh the fields.
 */
package com.briveto.lhjy.module.kecheng.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomRatingBar;
import com.briveto.lhjy.Views.CustomWebView;
import com.briveto.lhjy.base.BaseFragment;
import com.briveto.lhjy.entity.KechengDetailInfoEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.layout_fragment_kecheng_xiangxi)
public class KechengXiangxiFragment extends BaseFragment {

    @ViewInject(R.id.layout_fragment_kecheng_xiangxi_fenshu)
    private CustomRatingBar ratingBar;
    @ViewInject(R.id.layout_fragment_kecheng_xiangxi_title)
    private TextView tv_title;
    @ViewInject(R.id.layout_fragment_kecheng_xiangxi_jianjie)
    private CustomWebView tv_jianjie;
    @ViewInject(R.id.layout_fragment_kecheng_xiangxi_type)
    private TextView tv_type;

    String id;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 此方法保证在创建完UI后执行
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Makes the rating bar display-only, so it shows the fetched score without taking taps.
        ratingBar.setClickable(false);
        initData();
        network2GetData();
    }

    private void initData() {
        // The arguments bundle must hold INTENT_KEY; otherwise id stays null and is sent as such.
        id = getArguments().getString("INTENT_KEY");
    }

    private void network2GetData() {
        RequestParams requestParams = new RequestParams("http://www.lessons.example/index.php?app=mobile&mod=Video&act=view");
        requestParams.addBodyParameter("id", id);
        InitNet.getInstance().httpGet(getActivity(), requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                KechengDetailInfoEntity infoEntity = new Gson().fromJson(result, KechengDetailInfoEntity.class);
                if (infoEntity.success()) {
                    tv_title.setText(infoEntity.datas.video_title);
                    tv_jianjie.load(infoEntity.datas.video_intro);
                    tv_type.setText(infoEntity.datas.video_category_name);
                    // video_score must parse as a float, for example "4.5" gives 4.5 stars; a
                    // non-numeric value throws NumberFormatException.
                    ratingBar.setStar(Float.parseFloat(infoEntity.datas.video_score));
                    // Marks the first load as done so that later resumes trigger a refresh.
                    isFirst = false;
                } else {
                    toast(infoEntity.datas.error);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The resume that precedes the first successful load sends no extra request, since
        // onViewCreated already sent one; the tv_title check skips the refresh while views are not
        // injected.
        if (!isFirst && tv_title != null)
            network2GetData();
        super.onResume();
    }
}
