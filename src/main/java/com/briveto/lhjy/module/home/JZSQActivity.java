/*
 * Shows the parent community question list, with category filtering and hot or latest ordering,
 * loaded page by page through the list base class. Categories come from a list cached in SPHelper.
 * A left list picks a top-level category whose entries fill a right grid. Picking an entry or the
 * 全部解答 option sets the category id, closes the drop-down panel and requests the list again via
 * network(true). getNetWorkData builds each page request from the current category ids and
 * sortByHot. It sends nothing once the page passes the totalPages of the last answer.
 */
package com.briveto.lhjy.module.home;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseListActivity;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.entity.WendaFenleiBaseEntity;
import com.briveto.lhjy.entity.WendaFenleiEntity;
import com.briveto.lhjy.entity.WendaListEntity;
import com.briveto.lhjy.interfaces.IDEntityInterface;
import com.briveto.lhjy.interfaces.NormalNumsClickListener;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.module.AdapterHUb.WendaAdapter;
import com.briveto.lhjy.module.AdapterHUb.WendaTabFenleiAdapter;
import com.briveto.lhjy.module.AdapterHUb.WendaTabFenleiLeftAdapter;
import com.briveto.lhjy.utils.AnimationUtils;
import com.briveto.lhjy.utils.IntentUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

/**
 * 家长社区-wenda
 */
public class JZSQActivity extends BaseListActivity
{

    /**
     * These are looked up in findViews, which onCreate runs before initViews, so every later
     * method can use them.
     */
    private TextView tv_tag_all;//分类名称
    private ImageView arrow_tag_all;//分类 箭头
    private TextView tv_tag_zuixin;//最新
    private TextView tv_tag_zuire;//最热
    private TextView tv_tag_tuijian;//推荐
    private RelativeLayout
            layout_tag_child;//tab子选项 container
    private View layout_tag_child_view;//tab子选项 背景半透明
    private View layout_tag_child_child;//tab子选项 TabGrid
    private ListView shaixuan_left_list;
    private GridView grid_right_child;
    private TextView tv_right_all;//全部解答

    TitleBar titleBar;
    WendaAdapter wendaAdapter;

    ///获取简答对应 分类菜单
    WendaFenleiEntity wendaFenleiEntity;
    WendaTabFenleiAdapter tabFenleiAdapter;//右边大表
    WendaTabFenleiLeftAdapter tabFenleiLeftAdapter;//左边小表
    /**
     * After initGridData this points at the same categoryList as the cached wendaFenleiEntity, so
     * setShaixuanLeftClick changes the isChecked flags on those same objects.
     */
    ArrayList<WendaFenleiBaseEntity> lists = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_jzsq);
        findViews();
        initViews();
    }

    private void findViews()
    {
        tv_tag_all = (TextView) findViewById(R.id.layout_jzsq_all);//分类名称
        arrow_tag_all = (ImageView) findViewById(R.id.layout_jzsq_arrow);//分类 箭头
        tv_tag_zuixin = (TextView) findViewById(R.id.layout_jzsq_zuixin);//最新
        tv_tag_zuire = (TextView) findViewById(R.id.layout_jzsq_zuire);//最热
        tv_tag_tuijian = (TextView) findViewById(R.id.layout_jzsq_tuijian);//推荐
        layout_tag_child = (RelativeLayout) findViewById(R.id.layout_jzsq_tag_all_child);//tab子选项 container
        layout_tag_child_view = findViewById(R.id.layout_jzsq_tag_all_child_view);//tab子选项 背景半透明
        layout_tag_child_child = findViewById(R.id.layout_jzsq_tag_all_child_child);//tab子选项 TabGrid
        shaixuan_left_list = (ListView) findViewById(R.id.layout_jzsq_tag_all_left_list);
        grid_right_child = (GridView) findViewById(R.id.layout_jzsq_tag_all_right_grid);
        tv_right_all = (TextView) findViewById(R.id.layout_jzsq_tag_all_right_all);//全部解答
    }

    private void initViews()
    {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("家长社区");

        // pullToRefreshListView is an inherited field. It is set here before network(true), so the
        // first page has a list view to fill.
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        wendaAdapter = new WendaAdapter(this);
        wendaAdapter.setShequ();
        pullToRefreshListView.setAdapter(wendaAdapter);

        initGridData();

        network(true);
    }

    private void initGridData()
    {
        tabFenleiAdapter = new WendaTabFenleiAdapter(this);
        tabFenleiLeftAdapter = new WendaTabFenleiLeftAdapter(this);
        shaixuan_left_list.setAdapter(tabFenleiLeftAdapter);

        // Categories are read from the SPHelper cache, not from the network. The left list shows
        // them at once, while the right grid stays empty until a left entry is tapped.
        wendaFenleiEntity = SPHelper.getInstance().getWendaSortList();
        lists = wendaFenleiEntity.categoryList;
        tabFenleiLeftAdapter.setData(lists);

        // A pick in the right grid becomes the second-level filter. Its content becomes the header
        // text, its id goes to fenlei_id, the panel is toggled closed and the list is requested
        // again.
        tabFenleiAdapter.setNormalClickListener(new IDEntityInterface()
        {
            @Override
            public void click(IDEntity result)
            {
                tv_tag_all.setText(result.content);
                fenlei_id = result.id;
                changeTabAllChild();
                network(true);
            }
        });
        tabFenleiLeftAdapter.setNormalClickListener(new NormalNumsClickListener()
        {
            @Override
            public void click(int index)
            {
                setShaixuanLeftClick(index);
            }
        });
    }

    /**
     * Handles taps on the filter bar, the panel and the ask button by view id. 最热 and 最新 set
     * sortByHot and then request again, while 推荐 only recolors the tabs and sends no request.
     */
    public void JZSQClick(View view)
    {
        switch (view.getId())
        {
            case R.id.layout_jzsq_tag_all_right_all://所有分类 全部解答
                initTagTextByTarget();
                break;
            case R.id.layout_jzsq_tag_all_child_view://背景半透明
                changeTabAllChild();
                break;
            case R.id.layout_jzsq_all_layout://所有分类 集合
                changeTabAllChild();
                break;
            case R.id.layout_jzsq_tuijian_layout://推荐
                setTabClick(3);
                break;
            case R.id.layout_jzsq_zuire_layout://最热
                sortByHot = true;
                setTabClick(2);
                network(true);
                break;
            case R.id.layout_jzsq_zuixin_layout://最新
                sortByHot = false;
                setTabClick(1);
                network(true);
                break;
            case R.id.layout_jzsq_wenda_btn://提问
                IntentUtils.intent2Tiwen(this, true, false, false, "", "", "");
                break;
        }
    }

    /**
     * Both sortable tabs turn gray first, then the chosen one turns blue; index 3 leaves both
     * gray.
     */
    private void setTabClick(int index)
    {
        tv_tag_zuire.setTextColor(getResources().getColor(R.color.gray_normal));
        tv_tag_zuixin.setTextColor(getResources().getColor(R.color.gray_normal));
        switch (index)
        {
            case 1://最新
                tv_tag_zuixin.setTextColor(getResources().getColor(R.color.color_blue_base));
                break;
            case 2://最热
                tv_tag_zuire.setTextColor(getResources().getColor(R.color.color_blue_base));
                break;
            case 3://推荐
                break;
        }
    }

    /*
    * 显示or隐藏tab子选项（分类、筛选）
    * */
    boolean isTabAllOpen = false;

    /**
     * Each call flips the panel state, so callers close the panel by calling this again after a
     * pick. Opening makes the container visible at once, with delay 0, so the 400 ms enter
     * animations are seen. Closing hides it only after 400 ms, once the exit animations end. The
     * runnable reads isTabAllOpen when it runs, so after two toggles within 400 ms the container
     * follows the latest state.
     */
    private void changeTabAllChild()
    {
        isTabAllOpen = !isTabAllOpen;

        arrow_tag_all.setImageResource(isTabAllOpen ? R.mipmap.arrow_blue :
                R.mipmap.arrow_normal_blue);
        tv_tag_all.setTextColor(getResources().getColor(R.color.color_blue_base));

        //设置View 背景半透明 动画效果
        if (isTabAllOpen)//show
        {
            AnimationUtils.setShowAnimation(layout_tag_child_view, 400);
        }
        else// 隐藏
        {
            AnimationUtils.setHideAnimation(layout_tag_child_view, 400);
        }

        //设置 TabGrid container 动画效果
        AnimationUtils.showAnim(layout_tag_child_child, isTabAllOpen ? R.anim
                .anim_enter_fromtop : R.anim.anim_exit_totop, 400);

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                layout_tag_child.setVisibility(isTabAllOpen ? View.VISIBLE : View.GONE);
            }
        }, isTabAllOpen ? 0 : 400);
    }

    /**
     * 筛选 左边列表 点击事件
     *
     * @param index 选中position
     */

    private void setShaixuanLeftClick(int index)
    {
        // Only the first left entry offers the 全部解答 option.
        if (index == 0)
        {
            tv_right_all.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_right_all.setVisibility(View.GONE);
        }
        tag_index = index;
        // Exactly one entry ends up checked: every flag is cleared, then the tapped one is set.
        // The index must lie within lists.
        for (WendaFenleiBaseEntity entity : lists)
        {
            entity.isChecked = false;
        }
        lists.get(index).isChecked = true;
        // Only the parent id changes here. A fenlei_id chosen earlier stays set and still wins in
        // getNetWorkData until 全部解答 or another grid pick replaces it.
        fenlei_id_parent = lists.get(index).a;
        tabFenleiLeftAdapter.setData(lists);

        initRightGridByTarget(tag_index);
    }

    int tag_index = 0;//选中tab分类position
    String fenlei_id_parent;//记录position的 分类id
    String fenlei_id;//选中的分类id/筛选id

    /**
     * 右边选项列表
     */
    private void initRightGridByTarget(int index)
    {
        grid_right_child.setAdapter(tabFenleiAdapter);
        // The grid shows the d entries of the left entry at index. The adapter is set again on
        // each call.
        tabFenleiAdapter.setData(lists.get(index).d);
    }

    /**
     * 所有二级分类 全部解答
     */
    private void initTagTextByTarget()
    {
        // For example, with no left tap yet, tag_index is 0 and fenlei_id_parent is null.
        // fenlei_id then becomes null, so the next request sends no group_id.
        tv_tag_all.setText(lists.get(tag_index).t);
        fenlei_id = fenlei_id_parent;

        changeTabAllChild();
        network(true);
    }

    /**
     * -1 means no successful page answer has arrived yet, which lets the first request through.
     */
    public int totalPages = -1;
    boolean sortByHot = false;

    @Override
    protected void getNetWorkData(int page)
    {
        // A page is requested when the list is empty, totalPages is still unknown, or page is
        // within range. For example, with totalPages 3 and rows already shown, page 3 is
        // requested. Page 4 falls to the else branch, which ends the refresh and shows the toast
        // that all data is shown.
        if (mList == null || mList.size() == 0 || totalPages == -1 || page <= totalPages)
        {
            RequestParams requestParams = new RequestParams("http://api.example/index.php?app=mobile&mod=Wenda&act=getwenda&type=1");
            requestParams.addBodyParameter("p", "" + page);
            requestParams.addBodyParameter("typeid", "3");
            // The second-level id wins over the parent id; with neither set, no group_id is sent.
            if (!TextUtils.isEmpty(fenlei_id))//二级
            {
                requestParams.addBodyParameter("group_id", fenlei_id);
            }
            else if (!TextUtils.isEmpty(fenlei_id_parent))//一级
            {
                requestParams.addBodyParameter("group_id", fenlei_id_parent);
            }

            // 最新 is requested by leaving the order parameter out.
            if (sortByHot)//最热
            {
                requestParams.addBodyParameter("order", "hot");
            }

            InitNet.getInstance().httpGet(this, requestParams, new NormalStringInterface()
            {
                @Override
                public void click(String result)
                {
                    WendaListEntity wendaListEntity = new Gson().fromJson(result, WendaListEntity
                            .class);
                    if (wendaListEntity.success())
                    {
                        // totalPages is taken from every successful answer, so later calls compare
                        // against the server's latest count.
                        totalPages = wendaListEntity.totalPages;
                        initListViewState(wendaListEntity);
                    }
                    else
                    {
                        toast("数据错误");
                    }
                }
            });
        }
        else// 没有更多数据
        {
            pullToRefreshListView.onRefreshComplete();

            // With an empty list, the 暂无数据 hint from setNullHintString is shown in place of rows.
            if (mList == null || mList.size() == 0)
            {
                String nullHint = setNullHintString();
                if (TextUtils.isEmpty(nullHint))
                {
                    nullHint = getString(R.string.toast_listview_nodata);
                }
                setNull(nullHint);
            }

            toast("已显示全部数据");
        }
    }

    @Override
    protected String setNullHintString()
    {
        return "暂无数据";
    }
}
