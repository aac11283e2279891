/*
 * Lets the user pick a province, then a city, then an area from one list, and hands the three
 * choices back to the caller. The field step holds the current level; a tap in the adapter reaches
 * initDataByChoose, which stores the pick in provinceResultEntity, raises step and calls
 * network2Getdata, whose reply fills the adapter. Back, from the title bar or the system key, runs
 * back2parent, which lowers step and redraws a cached list or fetches it again. The last pick sets
 * RESULT_OK and finishes.
 */
package com.briveto.lhjy.module.independent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.entity.ProvinceListEntity;
import com.briveto.lhjy.entity.ProvinceResultEntity;
import com.briveto.lhjy.interfaces.IDEntityInterface;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.module.AdapterHUb.ProvinceListAdapter;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述: 北京市---北京市---朝阳区
 */
@ContentView(R.layout.layout_normal_list)
public class ProvinceListActivity extends BaseActivity {
    @ViewInject(R.id.layout_normal_list)
    private ListView listView;

    ProvinceListAdapter provinceListAdapter;
    /**
     * provinceListEntity and cityListEntity hold the last successful reply for levels 0 and 1 and
     * are replaced each time that level is fetched again.
     */
    ProvinceListEntity provinceListEntity;
    ProvinceListEntity cityListEntity;
    ProvinceResultEntity provinceResultEntity;

    /**
     * Level shown in the list: 0 provinces, 1 cities, 2 areas; initDataByChoose only raises it
     * below 3 and back2parent only lowers it above 0, so it stays in 0..2.
     */
    int step = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initViews();
    }

    private void initTitle() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("选择类型");
        // The title bar back button uses the same level-by-level path as the system back key.
        titleBar.setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back2parent();
            }
        });
    }

    private void initViews() {
        provinceResultEntity = new ProvinceResultEntity();
        provinceListAdapter = new ProvinceListAdapter();
        provinceListAdapter.setNormalIDEntityInterface(new IDEntityInterface() {
            @Override
            public void click(IDEntity idEntity) {
                initDataByChoose(idEntity);
            }
        });
        listView.setAdapter(provinceListAdapter);
        network2Getdata();
    }

    private void initDataByChoose(IDEntity idEntity) {
        switch (step){
            case 0:
                // Picking a province clears city and area, so going back and choosing another
                // province leaves no city from the earlier one.
                provinceResultEntity.id_provicne = idEntity.id;
                provinceResultEntity.str_provicne = idEntity.content;
                provinceResultEntity.id_city = "";
                provinceResultEntity.str_city = "";
                provinceResultEntity.id_area = "";
                provinceResultEntity.str_area = "";
                step ++;
                network2Getdata();
                break;
            case 1:
                // Picking a city clears only the area and keeps the province already chosen.
                provinceResultEntity.id_city = idEntity.id;
                provinceResultEntity.str_city = idEntity.content;
                provinceResultEntity.id_area = "";
                provinceResultEntity.str_area = "";
                step ++;
                network2Getdata();
                break;
            case 2:
                provinceResultEntity.id_area = idEntity.id;
                provinceResultEntity.str_area = idEntity.content;
                // putExtra returns the starting intent itself, so the caller gets that intent back
                // with the result entity under "INTENT_ENTITY".
                setResult(RESULT_OK,getIntent().putExtra("INTENT_ENTITY",provinceResultEntity));
                finish();
                break;
        }
    }

    private void network2Getdata() {
        RequestParams params = new RequestParams("http://www.edu-host.example/index.php?app=mobile&mod=Teacher&act=getArea");
        // Parent id sent as "selected": "0" for provinces, the chosen province id for cities, the
        // chosen city id for areas; at step 1 after picking province "11" it sends selected=11.
        String id = step == 0 ? "0" : step == 1 ? provinceResultEntity.id_provicne : provinceResultEntity.id_city;
        params.addBodyParameter("selected", id);
        // The level is captured at request time, so the callback knows which list it holds even if
        // step has changed before the reply comes.
        final int level = step;
        InitNet.getInstance().httpGet(params, new NormalStringInterface() {
            @Override
            public void click(String s) {
                ProvinceListEntity entity = new Gson().fromJson(s, ProvinceListEntity.class);
                if(entity.success()){
                    // Province and city lists are cached, by the level they were asked for, so back can
                    // redraw them without a request. The area list is not cached because step 2
                    // only ends by finishing. A list that comes after back left its level is not shown.
                    if(level == 0){
                        provinceListEntity = entity;
                    }else if(level == 1){
                        cityListEntity = entity;
                    }
                    if(level == step)
                        provinceListAdapter.setData(entity.datas);
                }else{
                    // On failure the adapter keeps whatever rows it showed before.
                    toast("未查询到数据!");
                }
            }
        });
    }

    private void back2parent() {
        // From step 2 it returns to the city list and from step 1 to the province list, refetching
        // when that cache is still null; at step 0 the activity finishes without calling
        // setResult.
        if(step != 0) {
            step--;
            if(step == 0){
                if(provinceListEntity != null){
                    provinceListAdapter.setData(provinceListEntity.datas);
                }else{
                    network2Getdata();
                }
            }else if(step == 1){
                if(cityListEntity != null){
                    provinceListAdapter.setData(cityListEntity.datas);
                }else {
                    network2Getdata();
                }
            }
        }else{
            finish();
        }
    }

    /**
     * Routing the system key here makes back move up one level instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        back2parent();
    }
}
