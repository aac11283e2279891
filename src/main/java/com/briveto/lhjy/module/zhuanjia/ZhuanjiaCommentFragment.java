/*
 * Shows the paged comments on one expert below a header that holds the user's avatar and a button
 * to write a comment. The expert's id comes from the fragment arguments. onViewCreated sets the
 * window's keyboard mode, reads the id, builds the header, binds the list and header, then loads
 * the first page. Each successful response sets totalPages, feeds initListViewState and clears the
 * inherited isFirst flag. From then on every onResume reloads from the start, so returning from
 * the comment screen shows fresh data.
 */
package com.briveto.lhjy.module.zhuanjia;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomNetworkImageview;
import com.briveto.lhjy.base.BaseListFragment;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.PinglunListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.module.AdapterHUb.PinglunAdapter;
import com.briveto.lhjy.utils.IntentUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.layout_base_listview_pulldown)
public class ZhuanjiaCommentFragment extends BaseListFragment{
    private TextView tv_pinglun;
    PinglunAdapter adapter;

    public int totalPages = -1;
    View headView;
    CustomNetworkImageview touxiang;
    /**
     * Expert id from the INTENT_KEY argument; it is sent as kzid with every request and passed to
     * the comment submit screen.
     */
    String id;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies to the host activity's whole window: the layout pans instead of resizing when
        // the keyboard opens.
        getActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initIdArguments();
        // Must run before initViews, which sets a listener on tv_pinglun and adds headView; in the
        // reverse order both would still be null.
        initHeadViews();
        initViews();
        network(true);
    }

    private void initIdArguments(){
        // The fragment must be created with an arguments Bundle; if getArguments() returns null,
        // this line throws.
        id = getArguments().getString("INTENT_KEY");
    }

    private void initViews(){
        adapter = new PinglunAdapter(getActivity());

        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.base_listview);
        pullToRefreshListView.setAdapter(adapter);

        adapter.setIsZhuanjia();

        tv_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who pass canUse go to the submit screen for this expert; everyone else
                // gets the login prompt.
                if (InitUser.getInstance().canUse()){
                    /** 进入评论发表页 */
                    IntentUtils.intent2ZhuanjiaPinglunSubmit(getActivity(),id);
                }else {
                    /** 请先登录 */
                    InitUser.getInstance().showUnLoginDialog(getActivity());
                }

            }
        });

        pullToRefreshListView.getRefreshableView().addHeaderView(headView);
    }

    private void initHeadViews(){
        // Inflated with a null parent, so the layout params on the XML root are not applied.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fragment_zhuanjia_comment,null);
        tv_pinglun = (TextView)headView.findViewById(R.id.layout_fragment_kecheng_comment_pingjia);
        touxiang = (CustomNetworkImageview)headView.findViewById(R.id.layout_fragment_kecheng_comment_touxiang);

        // The default avatar stays unless the user passes canUse when the view is created. The
        // photo is not reloaded later, not even in onResume.
        touxiang.setTouxiangDefault();

        if (InitUser.getInstance().canUse()){
            touxiang.setRoundedImageUrl(SPHelper.getInstance().getUserInfo().src, InitVolley.getInstance().getImageLoader());
        }

    }

    @Override
    protected void getNetWorkData(int page) {
        // Skips the request only when comments are shown and the page is past totalPages, for
        // example page 5 with totalPages 4.
        if (mList != null && mList.size() != 0 && totalPages != -1 && page > totalPages) {
            pullToRefreshListView.onRefreshComplete();

            if (mList == null || mList.size() == 0) {
                String nullHint = setNullHintString();
                if (TextUtils.isEmpty(nullHint)) {
                    nullHint = getString(R.string.toast_listview_nodata);
                }
                setNull(nullHint);
            }

            toast("已显示全部数据");
        } else {
            RequestParams params = new RequestParams("http://www.course-app.example/index.php?app=mobile&mod=Album&act=getReviewList");
            // limit 20, the fixed kztype and type values, the page number and the expert id are
            // all sent as form parameters.
            params.addBodyParameter("limit","20");
            params.addBodyParameter("kztype","3");
            params.addBodyParameter("type","4");
            params.addBodyParameter("p", page + "");
            params.addBodyParameter("kzid",id);
            InitNet.getInstance().httpGet(getActivity(), params, new NormalStringInterface() {
                @Override
                public void click(String string) {
                    PinglunListEntity pinglunListEntity = new Gson().fromJson(string,PinglunListEntity.class);
                    if (pinglunListEntity.success()){
                        totalPages = pinglunListEntity.totalPages;
                        initListViewState(pinglunListEntity);
                        // Cleared only after a successful load, so onResume does not repeat the
                        // request already made in onViewCreated.
                        isFirst = false;
                    }else{
                        // On failure the server's error text is shown and totalPages keeps its
                        // earlier value.
                        toast(pinglunListEntity.error);
                    }
                }
            });
        }
    }

    @Override
    protected String setNullHintString() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume that happens before initViews has assigned the list.
        if (!isFirst && pullToRefreshListView != null){
            network(true);
        }
    }
}
