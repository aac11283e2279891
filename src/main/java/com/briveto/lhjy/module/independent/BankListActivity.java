/*
 * Lets the user pick a bank from a list loaded from the server and hands the choice back to the
 * caller as an activity result. initViews creates the adapter and registers its tap callback
 * before network2Getdata runs, so the response fills an adapter that already exists. A tap stores
 * the chosen IDEntity under "INTENT_ENTITY", sets RESULT_OK and finishes. Leaving by the back
 * arrow or the back key finishes without setting any result.
 */
package com.briveto.lhjy.module.independent;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.entity.BankListEntity;
import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.interfaces.IDEntityInterface;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.module.AdapterHUb.BankListAdapter;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_normal_list)
public class BankListActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initViews();

        network2Getdata();
    }

    private void initTitle() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("选择银行");

        titleBar.setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @ViewInject(R.id.layout_normal_list)
    private ListView listView;

    BankListAdapter bankListAdapter;

    private void initViews() {
        bankListAdapter = new BankListAdapter();
        bankListAdapter.setNormalIDEntityInterface(new IDEntityInterface() {
            @Override
            public void click(IDEntity normalIDEntity) {
                // Reusing the launching intent as the result sends back any extras the caller
                // supplied, together with the chosen entity.
                Intent intent = getIntent();
                intent.putExtra("INTENT_ENTITY", normalIDEntity);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        listView.setAdapter(bankListAdapter);
    }

    /**
     * 网络获取银行列表
     */
    private void network2Getdata() {
        RequestParams params = new RequestParams("http://www.app-host.example/index.php?app=mobile&mod=Teacher&act=getBank");
        InitNet.getInstance().httpGet(params, new NormalStringInterface() {
            @Override
            public void click(String response) {
                BankListEntity bankListEntity = new Gson().fromJson(response, BankListEntity.class);
                // On a failed response the adapter is left untouched and only a generic retry
                // message is shown.
                if(bankListEntity.success()){
                    bankListAdapter.setData(bankListEntity.datas);
                }else{
                    toast("数据错误，请稍后重试");
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
