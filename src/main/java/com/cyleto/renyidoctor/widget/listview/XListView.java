/*
 * ListView with a tappable header row for refreshing and an optional tappable footer for loading
 * more, both reporting to one IXListViewListener. Each row has a busy flag, so repeated taps fire
 * only once; stopRefresh and stopLoadMore clear the flags and restore the texts. After a refresh
 * the header also shows the time last given to setRefreshTime.
 */
package com.cyleto.renyidoctor.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.utils.CommonUtils;

/**
 * 带刷新头（位置 0，点击刷新）和加载更多尾的 ListView
 */
public class XListView extends ListView {

	private final TextView header;
	private final TextView footer;
	private IXListViewListener listener;
	private boolean refreshEnable = true;
	private boolean refreshing, loading;
	private String refreshTime;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = newRow(context, R.string.click_refresh, new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		// Added in the constructor, so the header sits at position 0; the footer appears only once
		// setPullLoadEnable(true) adds it.
		addHeaderView(header, null, false);
		footer = newRow(context, R.string.load_more, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loading && listener != null) {
					loading = true;
					footer.setText(R.string.loading_more);
					listener.onLoadMore();
				}
			}
		});
	}

	/**
	 * 列表头尾用的一行文字
	 */
	static TextView newRow(Context context, int textRes, OnClickListener onClick) {
		TextView row = new TextView(context);
		// 12dp of padding above and below, converted to pixels for this screen.
		int padding = CommonUtils.dip2px(context, 12);
		row.setPadding(0, padding, 0, padding);
		row.setGravity(Gravity.CENTER);
		row.setText(textRes);
		row.setOnClickListener(onClick);
		return row;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		// GONE only hides the row; it still holds position 0, and refresh checks refreshEnable
		// separately.
		header.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		removeFooterView(footer);
		if (enable) {
			addFooterView(footer, null, false);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 开始刷新（点击列表头时调用）
	 */
	public void refresh() {
		if (refreshEnable && !refreshing && listener != null) {
			refreshing = true;
			header.setText(R.string.refreshing);
			listener.onRefresh();
		}
	}

	public void stopRefresh() {
		refreshing = false;
		showRefreshTime();
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText(R.string.load_more);
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		showRefreshTime();
	}

	private void showRefreshTime() {
		String text = getContext().getString(R.string.click_refresh);
		// With a time set, the header reads the click text, a line break, then last_update
		// formatted with that time; with none, only the click text.
		header.setText(refreshTime == null ? text : text + "\n" + getContext().getString(R.string.last_update, refreshTime));
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
