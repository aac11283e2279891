/*
 * Lets the user pick a question category in two levels and hands the chosen entry back to the
 * caller as an activity result. initViews loads the cached category list from SPHelper; if nothing
 * usable is cached it fetches the list from the server, saves it with an extra "全部" entry in
 * front, and runs initViews again. The ListView swaps between a parent adapter and a child
 * adapter. isParent records which one is shown, so both the title-bar back button and the system
 * back key return to the parent level before the screen closes.
 */
package com.briveto.lhjy.module.tiwen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.entity.WendaFenleiBaseEntity;
import com.briveto.lhjy.entity.WendaFenleiBaseInfoEntity;
import com.briveto.lhjy.entity.WendaFenleiEntity;
import com.briveto.lhjy.interfaces.IDEntityInterface;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.module.AdapterHUb.FenleiListAdapter;
import com.briveto.lhjy.module.AdapterHUb.FenleiParentListAdapter;
import com.briveto.lhjy.utils.DialogUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_normal_list)
public class LeibieListActivity extends BaseActivity {

    @ViewInject(R.id.layout_normal_list)
    private ListView listView;

    WendaFenleiEntity listEntity;

    FenleiParentListAdapter parentListAdapter;
    FenleiListAdapter childListAdapter;
    /**
     * True while the parent adapter is on screen; a parent click sets it false and back2parent
     * sets it true again.
     */
    boolean isParent = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();
        initViews();

    }

    private void initTitle() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("选择类型");
        titleBar.setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isParent) {
                    finish();
                } else {
                    back2parent();
                }
            }
        });
    }

    private void initViews() {
        listEntity = SPHelper.getInstance().getWendaSortList();
        // An empty category list is treated like a missing cache, so a cached list with zero
        // categories still triggers a fetch.
        if (listEntity == null || listEntity.categoryList.size() == 0) {
            network2GetSortList();
        } else {
            parentListAdapter = new FenleiParentListAdapter();
            // This listener uses childListAdapter only when a row is clicked, which is after the
            // assignment below has run, so creating the child adapter later is fine.
            parentListAdapter.setNormalIDEntityInterface(new IDEntityInterface() {
                @Override
                public void click(IDEntity entity) {
                    isParent = false;
                    childListAdapter.setData(getChildData(entity.id));
                    listView.setAdapter(childListAdapter);
                }
            });

            parentListAdapter.setData(listEntity.categoryList);
            childListAdapter = new FenleiListAdapter();
            childListAdapter.setNormalIDEntityInterface(new IDEntityInterface() {
                @Override
                public void click(IDEntity entity) {
                    // The clicked entity goes back in the same intent that started this screen,
                    // under "INTENT_ENTITY", which is the key TiwenActivity reads for the
                    // category.
                    setResult(RESULT_OK, getIntent().putExtra("INTENT_ENTITY", entity));
                    finish();
                }
            });

            listView.setAdapter(parentListAdapter);
        }
    }

    private void network2GetSortList() {
        RequestParams requestParams = new RequestParams("http://www.edu-app.example/index.php?app=mobile&mod=Wenda&act=category");

        InitNet.getInstance().httpGet(requestParams, new NormalStringInterface() {
            @Override
            public void click(String string) {
                WendaFenleiEntity listEntity = new Gson().fromJson(string, WendaFenleiEntity.class);
                if (listEntity.success()) {

                    // "All" category collecting the children of every category
                    WendaFenleiBaseEntity entity = new WendaFenleiBaseEntity();
                    // Example: with two categories whose d lists hold 3 and 2 items, this entry
                    // ends up with 5 and is inserted at index 0, ahead of both.
                    entity.a = "0";
                    entity.t = "全部";

                    for (WendaFenleiBaseEntity category : listEntity.datas.categoryList) {
                        entity.d.addAll(category.d);
                    }

                    listEntity.datas.categoryList.add(0, entity);

                    // The list is saved with the extra entry already added, so later visits find
                    // it in the cache and skip this request.
                    SPHelper.getInstance().saveWendaSortList(listEntity.datas);
                    LeibieListActivity.this.listEntity = listEntity.datas;
                    // initViews reads the list back from SPHelper rather than using the field set
                    // just above, then builds both adapters.
                    initViews();
                } else {
                    // Any unsuccessful response offers only one button, and that button calls
                    // App.exitAll.
                    DialogUtils.showOneBtnDialog(LeibieListActivity.this, "数据错误,请重试", "退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            App.getInstance().exitAll();
                        }
                    });
                }
            }
        });
    }

    /**
     * Linear search over the categories comparing each one's a field with id. It returns that
     * category's own d list, or a new empty list when nothing matches, in which case the child
     * level shows no rows.
     */
    public ArrayList<WendaFenleiBaseInfoEntity> getChildData(String id) {
        for (WendaFenleiBaseEntity entity : listEntity.categoryList) {
            if (entity.a.equals(id)) {
                return entity.d;
            }
        }

        return new ArrayList<WendaFenleiBaseInfoEntity>();
    }

    private void back2parent() {
        isParent = true;
        listView.setAdapter(parentListAdapter);
    }

    @Override
    public void onBackPressed() {
        if (isParent) {
            super.onBackPressed();
        } else {
            back2parent();
        }
    }
}
