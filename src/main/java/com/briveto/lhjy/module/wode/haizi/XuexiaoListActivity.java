/*
 * Lets the user search schools by name and returns the tapped one to the caller as an IDEntity in
 * the result intent. The keyboard search key and the search button both call network2Search, which
 * stores the query in search_str and reloads from the start. getNetWorkData sends search_str as
 * title and records totalPages from each successful reply. A tap reported by XuexiaoListAdapter
 * sets RESULT_OK with the entity under IntentUtils.INTENT_ENTITY and finishes.
 */
package com.briveto.lhjy.module.wode.haizi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListActivity;
import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.entity.SchoolListEntity;
import com.briveto.lhjy.interfaces.IDEntityInterface;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.utils.IntentUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *
 * @Goal 选择学校
 */
@ContentView(R.layout.layout_xuexiaolist)
public class XuexiaoListActivity extends BaseListActivity<SchoolListEntity> {
    @ViewInject(R.id.layout_schoollist_search_title_search_tv)
    private EditText edt_search;
    @ViewInject(R.id.layout_schoollist_search_btn)
    private TextView tv_search_btn;
    XuexiaoListAdapter adapter;
    /**
     * Kept apart from the text field, so later loads reuse the last submitted query even if the
     * text has been edited since.
     */
    String search_str = "";//搜索的内容
    /**
     * -1 means no successful reply yet; after that it holds the latest reply's page count and
     * stops loading past it.
     */
    public int totalPages = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }


    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new XuexiaoListAdapter();
        adapter.setActivity(this);
        adapter.setNormalIDEntityInterface(new IDEntityInterface() {
            @Override
            public void click(IDEntity entity) {
                // The activity's own starting intent is reused as the result, so its extras go
                // back to the caller along with the chosen entity.
                setResult(RESULT_OK,
                        getIntent().putExtra(IntentUtils.INTENT_ENTITY, entity));
                finish();
            }
        });
        pullToRefreshListView.setAdapter(adapter);
        edt_search.setSelection(edt_search.getText().toString().length());//光标放到末尾
        //点击搜索按钮
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action starts a search; other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    network2Search();
                    return true;
                }
                return false;
            }
        });
    }

    private void network2Search() {
        search_str = edt_search.getText().toString();
        // An empty query is refused with a toast, and the current list is left unchanged.
        if (TextUtils.isEmpty(search_str)) {
            toast("请输入学校名称!");
        } else {
            network(true);
        }
    }

    @Override
    protected void getNetWorkData(int page) {
            // When a list is shown and the requested page is beyond totalPages, no request is
            // sent. The refresh indicator is stopped and a toast says all data is shown. For
            // example, with totalPages 3, a pull for page 4 ends here.
            if (mList != null && mList.size() != 0 && totalPages != -1 && page > totalPages) {//已到最后一页，直接结束刷新
                pullToRefreshListView.onRefreshComplete();
                if (mList == null || mList.size() == 0) {//当获取list为空的情况
                    String str_null = setNullHintString();
                    if (TextUtils.isEmpty(str_null)) {
                        str_null = getString(R.string.toast_listview_nodata);
                    }
                    setNull(str_null);
                }
                toast("已显示全部数据");
            } else {
                RequestParams params = new RequestParams("http://www.school-app.example/index.php?app=mobile&mod=Home&act=schoolList");
                params.addBodyParameter("title",search_str);

                InitNet.getInstance().httpGet(this, params, new NormalStringInterface() {
                    @Override
                    public void click(String result) {
                        Gson gson = new Gson();
                        SchoolListEntity entity = gson.fromJson(result, SchoolListEntity.class);
                        if (entity.success()) {
                            initListViewState(entity);
                            // totalPages is taken from each successful reply, so the page check
                            // above always uses the newest count.
                            totalPages = entity.totalPages;
                        }
                    }
                });
            }
    }

    @Override
    protected String setNullHintString() {
        return "未搜索到相关数据";
    }

    /**
     * 点击事件
     */
    public void SchoolListClick(View view) {
        // Back finishes without setting a result, so the caller gets a cancelled result and keeps
        // its previous school.
        switch (view.getId()) {
            case R.id.layout_schoollist_search_back:
                finish();
                break;
            case R.id.layout_schoollist_search_btn:
                network2Search();
                break;
            default:
                break;
        }
    }
}
