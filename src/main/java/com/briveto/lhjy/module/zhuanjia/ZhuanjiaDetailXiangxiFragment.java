/*
 * Fills the expert's detailed intro tab. Using the "INTENT_KEY" argument, it requests the same
 * Teacher view endpoint as the detail activity, independently of it. On success, the name goes
 * into the title, the inro field is loaded into the web view, and one type view is added per video
 * category.
 */
package com.briveto.lhjy.module.zhuanjia;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.AutoLinefeedLayout;
import com.briveto.lhjy.Views.CustomNoScrollWebView;
import com.briveto.lhjy.Views.CustomZhuanjiaTypeView;
import com.briveto.lhjy.base.BaseFragment;
import com.briveto.lhjy.entity.ZhuanjiaDetailInfoEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_fragment_zhuanjia_xiangxi)
public class ZhuanjiaDetailXiangxiFragment extends BaseFragment {
    /**
     * Expert id read from the fragment arguments in onViewCreated.
     */
    String id_zhuanjia;
    @ViewInject(R.id.layout_fragment_zhuanjia_xiangxi_title)
    private TextView tv_title;
    @ViewInject(R.id.layout_fragment_zhuanjia_xiangxi_jianjie)
    private CustomNoScrollWebView tv_jianjie;
    @ViewInject(R.id.layout_fragment_zhuanjia_xiangxi_type_layout)
    AutoLinefeedLayout layout_type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initIdArguments() {
        id_zhuanjia = getArguments().getString("INTENT_KEY");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before the request, since network2getData sends id_zhuanjia.
        initIdArguments();
        network2getData();
    }

    private void initViews(ZhuanjiaDetailInfoEntity zhuanjiaDetailInfoEntity) {
        // Clears earlier type views so a repeated load does not duplicate them.
        if (layout_type.getChildCount() != 0) {
            layout_type.removeAllViews();
        }
        // Adds one CustomZhuanjiaTypeView per category, in list order; the layout's own class
        // handles line wrapping.
        for (int i = 0; i < zhuanjiaDetailInfoEntity.datas.video_category.size(); i++) {
            CustomZhuanjiaTypeView customZhuanjiaTypeView = new CustomZhuanjiaTypeView(getActivity());
            customZhuanjiaTypeView.setMText(zhuanjiaDetailInfoEntity.datas.video_category.get(i));
            layout_type.addView(customZhuanjiaTypeView);
        }
    }

    private void network2getData() {
        RequestParams requestParams = new RequestParams("http://www.expert-app.example/index.php?app=mobile&mod=Teacher&act=view");
        requestParams.addBodyParameter("id", id_zhuanjia);
        InitNet.getInstance().httpGet(getActivity(), requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                ZhuanjiaDetailInfoEntity detailInfoEntity = new Gson().fromJson(result, ZhuanjiaDetailInfoEntity.class);
                // On a failed response, a toast is shown and the title, intro and type views are
                // left unchanged.
                if (detailInfoEntity.success()) {
                    tv_title.setText(detailInfoEntity.datas.name);
                    // The intro text is loaded into a web view rather than set as plain text.
                    tv_jianjie.load(detailInfoEntity.datas.inro);
                    initViews(detailInfoEntity);
                } else {
                    toast("网络数据错误!");
                }
            }
        });
    }
}
