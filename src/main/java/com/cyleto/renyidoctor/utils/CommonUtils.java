/*
 * Shared helpers for dates, title bars, popups, pixel sizes, list heights and network images. The
 * date helpers format through DateUtil, and month boundaries use the yyyy-MM-dd pattern. Both
 * popup helpers build their window with createPop and differ only in how it is placed.
 * displayNetworkImage queues a Volley ImageRequest on MyApplication's shared queue and tags the
 * ImageView with its URL, so a stale response is dropped.
 */
package com.cyleto.renyidoctor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonUtils {

	public static final String DATE_FORMAT_DATE = "yyyy-MM-dd";

	/**
	 * Formats through the date's millisecond value; a null date throws NullPointerException.
	 */
	public static String getTimeChange(Date date, String pattern) {
		return DateUtil.getFormatedDateTime(pattern, date.getTime());
	}

	/**
	 * 取 day (yyyy-MM-dd) 所在月份的起止日期：which 为 1 时是月初，为 2 时是月末
	 */
	public static String getMonthSection(String day, int which) {
		// Parses day, then moves to the first or last day of that month; any which other than 1
		// means month end, so for a day in a 30-day month, which 2 returns the 30th.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(DateUtil.getTimeMillis(day, DATE_FORMAT_DATE));
		// getActualMaximum follows each month's real length, so February gives 28 or 29.
		c.set(Calendar.DAY_OF_MONTH, which == 1 ? 1 : c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return getTimeChange(c.getTime(), DATE_FORMAT_DATE);
	}

	/**
	 * 之前 n 个月和本月，按时间先后排列，本月在最后
	 */
	public static List<Date> getLastMonths(int n) {
		List<Date> dates = new ArrayList<Date>();
		// Counts i down from n to 0 so the oldest month is added first: n = 2 yields three dates
		// (two months ago, last month, this month), each on day 1 with the current time of day; a
		// negative n yields an empty list.
		for (int i = n; i >= 0; i--) {
			Calendar c = Calendar.getInstance();
			// Pinned to day 1 before stepping back so every result is the first of its month
			// whatever today's day is.
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.MONTH, -i);
			dates.add(c.getTime());
		}
		return dates;
	}

	/**
	 * 非 BaseActivity 页面的标题栏（布局 title_bar）。showOther 和 otherText 不用于此标题栏
	 */
	public static void initTitle(final Activity activity, boolean showBack, boolean showMenuText, boolean showMenuIcon,
			boolean showOther, String title, String menuText, String otherText, int iconRes) {
		// INVISIBLE rather than GONE keeps the back area's space when it is hidden; when it is
		// tapped, the activity is finished.
		View back = activity.findViewById(R.id.titleBackLl);
		back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		((TextView) activity.findViewById(R.id.titleTv)).setText(title);
		TextView menuTv = (TextView) activity.findViewById(R.id.menuTv);
		menuTv.setText(menuText);
		menuTv.setVisibility(showMenuText ? View.VISIBLE : View.GONE);
		ImageView menuIv = (ImageView) activity.findViewById(R.id.menuIv);
		// -1 keeps whatever icon the layout already has; any other resource ID replaces it.
		if (iconRes != -1) {
			menuIv.setImageResource(iconRes);
		}
		menuIv.setVisibility(showMenuIcon ? View.VISIBLE : View.GONE);
	}

	public static PopupWindow showAsDropDownPop(Context context, View anchor, View content, int width, int height) {
		PopupWindow pop = createPop(content, width, height);
		pop.showAsDropDown(anchor);
		return pop;
	}

	public static PopupWindow showPopWithGravity(Context context, View parent, View content, int width, int height, int gravity) {
		PopupWindow pop = createPop(content, width, height);
		pop.showAtLocation(parent, gravity, 0, 0);
		return pop;
	}

	/**
	 * Focusable so the popup takes input, outside-touchable so taps outside it reach the popup,
	 * and backed by a fully transparent ColorDrawable so only the content shows.
	 */
	private static PopupWindow createPop(View content, int width, int height) {
		PopupWindow pop = new PopupWindow(content, width, height);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		return pop;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// which becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Sets the list's height to the sum of every row's height plus the dividers between rows, so
	 * all rows show without the list scrolling itself.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// A spec of 0 is UNSPECIFIED in both directions, so each row reports its natural
			// height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There is one divider fewer than rows: three 40 px rows with 2 px dividers give 120 + 4 =
		// 124.
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static String getVersion(Context context) {
		return MyApplication.getAppVersionName(context);
	}

	/**
	 * 加载网络图片；列表行被复用时只显示最后请求的图片
	 */
	public static void displayNetworkImage(final String url, final ImageView iv) {
		// The tag records the latest URL wanted for this view, so when a row is reused, an older
		// request finds a different tag and is ignored.
		iv.setTag(url);
		// A maximum width and height of 0 mean no downscaling; the null error listener leaves the
		// view unchanged on failure.
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				if (url.equals(iv.getTag())) {
					iv.setImageBitmap(response);
				}
			}
		}, 0, 0, Bitmap.Config.ARGB_8888, null);
		MyApplication.requestQueue.add(request);
	}
}
