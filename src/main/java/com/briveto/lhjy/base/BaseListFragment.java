/*
 * Fragment base for paged results in a pull-to-refresh list, with an optional pull-to-refresh grid
 * that shares the same data. Either view's pull-down reloads page 1 and pull-up fetches the next
 * page through the subclass's getNetWorkData. initListViewState merges the result into the single
 * mList and pushes it to both views' adapters, and the empty-page text is set on both.
 * updateListStatus redraws after the subclass edits mList, and the toast overrides drop empty
 * text.
 */
package com.briveto.lhjy.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.entity.BaseListResult;
import com.briveto.lhjy.utils.DialogUtils;

import java.util.ArrayList;

/**
 * listview界面的基类
 */

public abstract class BaseListFragment<T extends BaseListResult<T>> extends
		BaseFragment {
	/**
	 * Required: the list is used without a null check when wiring listeners, finishing a load and
	 * mapping positions.
	 */
	protected PullToRefreshListView pullToRefreshListView;
	/**
	 * Optional: when assigned, it gets the same refresh callbacks, the same mList and the same
	 * empty-page text as the list.
	 */
	protected PullToRefreshGridView pullToRefreshGridView;
	protected LinearLayout null_layout_list;
	protected TextView null_tv_list;
	protected LinearLayout null_layout_grid;
	protected TextView null_tv_grid;
	/**
	 * Page of the last request: 0 at first, 1 after a refresh, incremented on each load-more.
	 */
	protected int mPage;
	protected boolean mIsRefresh;
	protected ArrayList<T> mList;

	// Handler
	Handler handler = new Handler();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Called here rather than in onCreateView because the posted Runnable reads getView(),
		// which is set only once onCreateView returns.
		initPullListView();
		// Changes the host activity's whole window, so while this fragment is shown the keyboard
		// neither resizes nor pans the layout.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected void initPullListView() {
		// Posted so the subclass can finish its own onViewCreated work, such as assigning the
		// pull-to-refresh views, before listeners are attached.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (pullToRefreshListView == null
						&& pullToRefreshGridView == null) {
				}
				pullToRefreshListView
						.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								network(true);
							}

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								network(false);

							}
						});
				if (pullToRefreshGridView != null) {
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

					// The grid's empty views are looked up only when a grid exists. Otherwise
					// null_layout_grid stays null, and setNull and cancelNull skip it.
					null_layout_grid = (LinearLayout) getView().findViewById(
							R.id.layout_base_gridview_null_layout);
					null_tv_grid = (TextView) getView().findViewById(
							R.id.layout_base_gridview_null_tv);
				}
				// The list's empty-page views are always looked up, so the fragment layout must
				// contain these ids.
				null_layout_list = (LinearLayout) getView().findViewById(
						R.id.layout_base_listview_null_layout);
				null_tv_list = (TextView) getView().findViewById(
						R.id.layout_base_listview_null_tv);
			}
		});
	}

	protected void network(boolean isRefresh) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				cancelNull();
				mIsRefresh = isRefresh;
				// With mPage at 3 a pull-up requests page 4; a refresh from either view resets to
				// page 1.
				mPage = mIsRefresh ? 1 : ++mPage;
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
		// The single-argument form always dismisses the loading dialog.
		initListViewState(response, true);
	}

	/**
	 * 初始化listView的状态，设置数据
	 * 
	 * @param response
	 * @param isdismiss
	 */
	protected void initListViewState(T response, boolean isdismiss) {
		ArrayList<T> newList = response.datas;

		if (response.success()) {
			// First-page refresh or no list yet adopts the response's list object as mList;
			// otherwise new items are appended to it.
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
			// Only pages after the first trigger the end-of-data toast; an empty first page shows
			// the empty view instead.
			if (mPage != 1 && (newList == null || newList.size() == 0)) {
				this.toast(R.string.toast_no_more_data);
			}

		}
		// Runs even when success() is false, so both indicators stop and the views keep their
		// previous data.
		getRightListAdapter().setData(mList);
		pullToRefreshListView.onRefreshComplete();
		// The grid receives the very same mList object as the list, so both show identical items.
		if (pullToRefreshGridView != null) {
			getRightGridAdapter().setData(mList);
			pullToRefreshGridView.onRefreshComplete();
		}
		if (isdismiss) {
			DialogUtils.dismissLoading();
		}
	}

	/**
	 * 刷新处理数据逻辑
	 */
	protected void updateListStatus() {
		// Re-checks the empty page against mList as it stands, for use after the subclass edits
		// it; no new list is handed to any adapter.
		if (mList == null || mList.size() == 0) {
			String message = setNullHintString();
			if (TextUtils.isEmpty(message)) {
				message = getString(R.string.toast_listview_nodata);
			}
			setNull(message);
		} else {
			cancelNull();
		}
		// Only the list adapter is notified here; the grid adapter, if any, is not.
		getRightListAdapter().notifyDataSetChanged();
	}

	/**
	 * 界面需要设置空页面时调用
	 */
	protected void setNull(String text) {
		// The list's views must exist, meaning the Runnable from initPullListView has already run;
		// the grid's views are optional.
		null_layout_list.setVisibility(View.VISIBLE);
		null_tv_list.setText(text);
		if (null_layout_grid != null) {
			null_layout_grid.setVisibility(View.VISIBLE);
			null_tv_grid.setText(text);
		}
	}

	/**
	 * 请求到了数据或者有数据了用来取消空页面
	 */
	protected void cancelNull() {
		null_layout_list.setVisibility(View.GONE);
		if (null_layout_grid != null) {
			null_layout_grid.setVisibility(View.GONE);
		}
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

	/**
	 * 获取当前Item在AbsListView中的位置
	 * 
	 * @param position
	 * @return
	 */
	public int getRightPosition(int position) {
		int right = 0;
		ListView listView = pullToRefreshListView.getRefreshableView();
		int headerViewCount = listView.getHeaderViewsCount();
		// With two header views, click position 5 maps to item 3; a click on a header gives a
		// negative index.
		right = position - headerViewCount;
		return right;
	}

	/**
	 * 获取BaseListAdapter
	 * 
	 * @return
	 */
	public BaseListAdapter<T> getRightListAdapter() {
		BaseListAdapter<T> listAdapter = null;
		ListView listView = pullToRefreshListView.getRefreshableView();
		// The adapter is unwrapped when header or footer views caused it to be wrapped. The cast
		// is unchecked, and null comes back when no adapter is set.
		if (listView.getAdapter() instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter headerView = (HeaderViewListAdapter) listView
					.getAdapter();
			listAdapter = (BaseListAdapter<T>) headerView.getWrappedAdapter();
		} else {
			listAdapter = (BaseListAdapter<T>) listView.getAdapter();

		}
		return listAdapter;
	}

	/**
	 * 获取BaseListAdapter
	 * 
	 * @return
	 */
	public BaseListAdapter<T> getRightGridAdapter() {
		BaseListAdapter<T> listAdapter = null;
		// Reads pullToRefreshGridView without a check, so callers must first make sure a grid is
		// set, as initListViewState does.
		GridView gridView = pullToRefreshGridView.getRefreshableView();
		if (gridView.getAdapter() instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter headerView = (HeaderViewListAdapter) gridView
					.getAdapter();
			listAdapter = (BaseListAdapter<T>) headerView.getWrappedAdapter();
		} else {
			listAdapter = (BaseListAdapter<T>) gridView.getAdapter();

		}
		return listAdapter;
	}

    @Override
    public void toast(String string) {
        // Null or empty text is dropped instead of showing a blank toast; the host activity serves
        // as the context.
        if (!TextUtils.isEmpty(string)) {
            Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
        }
    }

    public void toast(int stringRes) {
        // Resolves the resource first, so a string resource with empty text shows nothing.
        toast(getString(stringRes));
    }

}
