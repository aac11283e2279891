/*
 * Fragment base for paged results in a pull-to-refresh grid. Once the view exists, pulling down
 * reloads page 1 and pulling up fetches the next page through the subclass's getNetWorkData, and
 * the result is merged into mList by initListViewState. Empty-page views are looked up in the
 * fragment's own view, and mPage and mIsRefresh carry the request state into the result handling.
 * updateListStatus redraws after the subclass edits mList itself, and the toast overrides drop
 * empty text.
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
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.entity.BaseListResult;
import com.briveto.lhjy.utils.DialogUtils;

import java.util.ArrayList;

/**
 * gridview界面的基类
 */

public abstract class BaseGridFragment<T extends BaseListResult<T>> extends
		BaseFragment {

	/**
	 * The subclass must assign this before the Runnable posted from onViewCreated runs, since that
	 * Runnable registers the refresh listener on it.
	 */
	protected PullToRefreshGridView pullToRefreshGridView;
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
		// Started here rather than in onCreateView because the posted Runnable reads getView(),
		// which is set only after onCreateView returns.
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
		// Posted so the subclass can finish its own onViewCreated work, such as assigning
		// pullToRefreshGridView, before the listener is attached.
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
				null_layout_grid = (LinearLayout) getView()
						.findViewById(R.id.layout_base_gridview_null_layout);
				null_tv_grid = (TextView) getView().findViewById(
						R.id.layout_base_gridview_null_tv);
			}
		});
	}

	protected void network(boolean isRefresh) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				cancelNull();
				mIsRefresh = isRefresh;
				// With mPage at 4 a pull-up requests page 5; a pull-down requests page 1 whatever
				// the current value.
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
	 */
	protected void initListViewState(T response, boolean isdismiss) {
		ArrayList<T> newList = response.datas;

		if (response.success()) {
			// Replaces the list on a first-page refresh or when nothing was loaded yet, adopting
			// the response's list object; otherwise new items are appended to mList.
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
			// Only a page after the first can trigger this; an empty first page shows the empty
			// view instead.
			if (mPage != 1 && (newList == null || newList.size() == 0)) {
				this.toast(R.string.toast_no_more_data);
			}

		}
		// Reached even when success() is false, so the refresh indicator stops and the list keeps
		// its previous contents.
		getRightGridAdapter().setData(mList);
		pullToRefreshGridView.onRefreshComplete();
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
		// Re-checks the empty page against mList as it is now, for use after the subclass edits
		// the list; it only notifies the adapter and hands it no new list.
		if (mList == null || mList.size() == 0) {
			String message = setNullHintString();
			if (TextUtils.isEmpty(message)) {
				message = getString(R.string.toast_listview_nodata);
			}
			setNull(message);
		} else {
			cancelNull();

		}
		getRightGridAdapter().notifyDataSetChanged();
	}

	/**
	 * 界面需要设置空页面时调用
	 */
	protected void setNull(String text) {
		// Needs null_layout_grid and null_tv_grid, which are set only once the Runnable from
		// initPullListView has run.
		null_layout_grid.setVisibility(View.VISIBLE);
		null_tv_grid.setText(text);
	}

	/**
	 * 请求到了数据或者有数据了用来取消空页面
	 */
	protected void cancelNull() {
		null_layout_grid.setVisibility(View.GONE);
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
	 * 获取BaseListAdapter
	 * 
	 * @return
	 */
	public BaseListAdapter<T> getRightGridAdapter() {
		BaseListAdapter<T> listAdapter = null;
		GridView gridView = pullToRefreshGridView.getRefreshableView();
		// The adapter is unwrapped when header views caused it to be wrapped. The cast is
		// unchecked, and null comes back when no adapter is set.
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
        // Null or empty text is dropped instead of showing a blank toast, using the host activity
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
