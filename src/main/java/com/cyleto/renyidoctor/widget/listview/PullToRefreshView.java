/*
 * Wraps an inflated ListView child and adds a tappable load-more footer row to it. A footer tap
 * calls the listener once and shows the loading text; further taps are ignored until
 * onFooterRefreshComplete restores the footer.
 */
package com.cyleto.renyidoctor.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;

/**
 * 包着一个 ListView（须是直接子控件）的布局，列表末尾有“加载更多”一行
 */
public class PullToRefreshView extends LinearLayout {

	private ListView listView;
	private final TextView footer;
	private boolean loadEnable = true;
	private boolean loading;
	private OnFooterRefreshListener listener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		footer = XListView.newRow(context, R.string.load_more, new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				// With several ListView children, the last one found is used.
				listView = (ListView) getChildAt(i);
			}
		}
		// Applies the flag once listView is known; setEnablePullLoadMoreDataStatus reads listView,
		// so it relies on a ListView child having been found here.
		setEnablePullLoadMoreDataStatus(loadEnable);
	}

	/**
	 * 没有下拉刷新头，调用方都传 false
	 */
	public void setEnablePullTorefresh(boolean enable) {
	}

	/**
	 * 打开或关闭加载更多
	 */
	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		loadEnable = enable;
		// Removing first keeps the footer from being added twice on repeated enables; false makes
		// the row not selectable as a list item.
		listView.removeFooterView(footer);
		if (enable) {
			listView.addFooterView(footer, null, false);
		}
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * 加载更多（点击列表尾时调用）
	 */
	public void loadMore() {
		if (loadEnable && !loading && listener != null) {
			loading = true;
			footer.setText(R.string.loading_more);
			listener.onFooterRefresh(this);
		}
	}

	public void onFooterRefreshComplete() {
		loading = false;
		footer.setText(R.string.load_more);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
