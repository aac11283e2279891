/*
 * Base for activities that show paged results in a pull-to-refresh grid. Pulling down reloads page
 * 1 and pulling up asks for the next page. The subclass fetches that page in getNetWorkData and
 * passes the result back to initListViewState, which merges it into mList, shows or hides the
 * empty-page layout and hands the list to the grid's BaseListAdapter. mPage and mIsRefresh carry
 * state from the request step to the result step, and both the listener setup and each request are
 * posted to the main-thread Handler rather than run at once.
 */
package com.briveto.lhjy.base;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.entity.BaseListResult;
import com.briveto.lhjy.utils.DialogUtils;

import java.util.ArrayList;

/**
 * Activity带有gridview
 * 
 * @param <T>
 *            必须是继承自BaseListResult的实体对象
 */
public abstract class BaseGridActivity<T extends BaseListResult<T>> extends
		BaseActivity {
	/**
	 * The subclass must assign this before the Runnable posted from onCreate runs, because that
	 * Runnable registers the refresh listener on it.
	 */
	protected PullToRefreshGridView pullToRefreshGridView;
	protected LinearLayout null_layout;
	protected TextView null_tv;
	/**
	 * Page number of the last request: 0 until a request is made, set to 1 on refresh and
	 * incremented on load-more.
	 */
	protected int mPage;
	/**
	 * Whether the last request was a pull-down refresh; initListViewState reads it to choose
	 * between replacing and appending.
	 */
	protected boolean mIsRefresh;
	protected ArrayList<T> mList;

	// Handler
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPullListView();
	}

	protected void initPullListView() {
		// Posting defers the setup until onCreate, including any subclass code after
		// super.onCreate, has returned, so the subclass can inflate its layout and assign
		// pullToRefreshGridView first.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (pullToRefreshGridView == null) {
				}
				pullToRefreshGridView
						.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<GridView> refreshView) {
								network(true);
							}

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<GridView> refreshView) {
								network(false);

							}
						});
				// The empty-page views are found by fixed ids, so the subclass layout must contain
				// them; setNull and cancelNull need them to be found first.
				null_layout = (LinearLayout) findViewById(R.id.layout_base_gridview_null_layout);
				null_tv = (TextView) findViewById(R.id.layout_base_gridview_null_tv);
			}
		});
	}

	protected void network(boolean isRefresh) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				cancelNull();
				mIsRefresh = isRefresh;
				// Load-more pre-increments: with mPage at 2 a pull-up requests page 3, while a
				// refresh resets to 1 whatever the current value.
				mPage = mIsRefresh ? 1 : ++mPage;
				// This only starts the request; the subclass must call initListViewState with the
				// result for the list, indicator and dialog to update.
				getNetWorkData(mPage);
			}
		});
	}

	/**
	 * 网络获取成功后用这个初始化list
	 * 
	 * 注：：：：：：：：如果需要特定处理，请单独初始化，不用此方法。记得先判断是否为第一页，第一页处理逻辑和之后不同
	 * 
	 * @param response
	 */
	protected void initListViewState(T response) {

		ArrayList<T> newList = response.datas;

		if (response.success()) {
			// Reads as (first page and refresh) or nothing loaded yet. In that case the response's
			// own list object becomes mList, so later pages are appended to it; otherwise items
			// are appended, e.g. 20 held plus 10 from page 2 gives 30.
			if (mPage == 1 && mIsRefresh || mList == null) {
				mList = (newList == null ? new ArrayList<T>() : newList);
			} else {
				if (newList != null)
					mList.addAll(newList);
			}
			if (mList == null || mList.size() == 0) {
				String message = setNullHintString();
				if (TextUtils.isEmpty(message)) {
					message = getString(R.string.toast_listview_nodata);
				}
				setNull(message);
			}
			// A later page with no items leaves mList unchanged and only shows the end-of-data
			// toast.
			if (mPage != 1 && (newList == null || newList.size() == 0)) {
				this.toast(R.string.toast_no_more_data);
			}

		}
		// Runs whether or not the response succeeded, so a failed request still stops the pull
		// indicator and closes the loading dialog while keeping the old data.
		getRightAdapter().setData(mList);
		pullToRefreshGridView.onRefreshComplete();
		DialogUtils.dismissLoading();
	}

	/**
	 * 获取BaseListAdapter
	 * 
	 * @return
	 */
	public BaseListAdapter<T> getRightAdapter() {
		BaseListAdapter<T> listAdapter = null;
		GridView gridView = pullToRefreshGridView.getRefreshableView();
		// The adapter is unwrapped when header or footer views caused it to be wrapped. The cast
		// is unchecked, and with no adapter set the result is null.
		if (gridView.getAdapter() instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter headerView = (HeaderViewListAdapter) gridView
					.getAdapter();
			listAdapter = (BaseListAdapter<T>) headerView.getWrappedAdapter();
		} else {
			listAdapter = (BaseListAdapter<T>) gridView.getAdapter();
		}
		return listAdapter;
	}

	/**
	 * 界面需要设置空页面时调用
	 */
	protected void setNull(String text) {
		null_layout.setVisibility(View.VISIBLE);
		null_tv.setText(text);
	}

	/**
	 * 请求到了数据或者有数据了用来取消空页面
	 */
	protected void cancelNull() {
		null_layout.setVisibility(View.GONE);
	}

	/**
	 * 定义请求参数
	 * 
	 * @param currentpage
	 */
	protected abstract void getNetWorkData(int currentpage);

	/**
	 * 空页面的提示文字
	 */
	protected abstract String setNullHintString();

}
