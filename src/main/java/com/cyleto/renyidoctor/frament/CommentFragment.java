/*
 * Shows a paged list of Medichine products, with a kind picker, keyword search and a slide-up
 * customer-service panel. onCreateView binds the views, then asks for the first page. Each request
 * runs on a worker thread, decodes a Result and, when its code is 0, posts the rows to mHandler as
 * message 0; arg1 chooses whether the rows replace or extend the list. page, typeId and
 * recordCount are shared between the click handlers, the footer load-more callback and those
 * threads. A footer pull loads the next page after a one-second delay, as long as recordCount
 * shows that more rows remain.
 */
package com.cyleto.renyidoctor.frament;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.ProductListAdapter;
import com.cyleto.renyidoctor.app.Constant;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.hxui.ChatActivity;
import com.cyleto.renyidoctor.model.Medichine;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.ui.TipsActivity;
import com.cyleto.renyidoctor.utils.CommonUtils;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;
import com.cyleto.renyidoctor.widget.listview.PullToRefreshView;

import java.util.ArrayList;

public class CommentFragment extends Fragment implements View.OnClickListener,
        View.OnTouchListener, PullToRefreshView.OnFooterRefreshListener {
    private Context mContext;
    private EditText search_et;
    private PullToRefreshView mPullToRefreshView;
    private ListView productLv;
    private ProductListAdapter productListAdapter;
    /**
     * Shared with ProductListAdapter. Filled only by mHandler message 0 on the UI thread, which
     * also refreshes the adapter.
     */
    private ArrayList<Medichine> medichines = new ArrayList<Medichine>();
    /**
     * Sent with every list request. It starts as "1" and is replaced by the tag of the kind picked
     * in the popup.
     */
    private String typeId = "1";
    private int pageSize = 10;
    /**
     * 1-based page of the latest list request. It goes up before each load-more request and is set
     * back to 1 when the kind changes.
     */
    private int page = 1;
    /**
     * Total row count from the last successful list response, written on the worker thread. While
     * it is still 0, onFooterRefresh treats more pages as available.
     */
    private int recordCount = 0;
    private LinearLayout serviceLl, popLayoutLl, customerserviceLl1, tipsLl;
    private RelativeLayout searchRl, kindRl;
    private ImageView serviceIv;
    private TextView kindTv;
    private PopupWindow popupWindow;
    private View coverLayer;
    private TextView kind1Tv, kind2Tv, kind3Tv;
    int cartCount = 0;
    /**
     * Created with the fragment on the main thread so that worker threads can post UI work here.
     * Message 0 puts the rows in msg.obj into the list (replacing it when arg1 is 0) and refreshes
     * it, 1 shows a fixed failure toast, and 2 shows msg.obj, falling back to service_data_formal
     * when it is null or empty.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 列表数据刷新...
                    if (msg.arg1 == 0) {
                        medichines.clear();
                    }
                    // msg.obj must be a non-null ArrayList<Medichine>, which the senders in this
                    // class take from Result.getData.
                    medichines.addAll((ArrayList<Medichine>) msg.obj);
                    productListAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    if (msg.obj == null || "".equals(msg.obj)) {
                        Toast.makeText(mContext, getString(R.string.service_data_formal), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;

                default:
                    Log.i(Constant.TAG, "Unhandled msg - " + msg.what);
            }
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_search_product, null);
        mContext = getActivity();
        initViews(view);
        // The first page is requested with isLoadMore false, so the page number stays at 1 and the
        // rows replace the list.
        getMedichinesList(false);
        return view;
    }


    /**
     * This must run before any list request starts, because mHandler message 0 calls
     * productListAdapter. The adapter wraps the same medichines list the handler fills.
     */
    private void initViews(View view) {
        searchRl = (RelativeLayout) view.findViewById(R.id.searchRl);
        search_et = (EditText) view.findViewById(R.id.search_et);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
        productLv = (ListView) view.findViewById(R.id.productLv);
        serviceLl = (LinearLayout) view.findViewById(R.id.serviceLl);
        serviceIv = (ImageView) view.findViewById(R.id.serviceIv);
        coverLayer = view.findViewById(R.id.coverLayer);
        customerserviceLl1 = (LinearLayout) view.findViewById(R.id.customerserviceLl1);
        popLayoutLl = (LinearLayout) view.findViewById(R.id.popLayoutLl);
        kindRl = (RelativeLayout) view.findViewById(R.id.kindRl);
        kindTv = (TextView) view.findViewById(R.id.kindTv);
        serviceIv.setOnClickListener(this);
        view.findViewById(R.id.tipsLl).setOnClickListener(this);
        coverLayer.setOnTouchListener(this);
        productListAdapter = new ProductListAdapter(mContext, medichines);
        productLv.setAdapter(productListAdapter);
        customerserviceLl1.setOnClickListener(this);
        searchRl.setOnClickListener(this);
        // Only the footer load-more gesture is used. The header pull gesture is switched off.
        mPullToRefreshView.setEnablePullTorefresh(false);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        kindRl.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each registered view is dispatched by its id. Ids with no case are ignored.
        switch (v.getId()) {
            case R.id.searchRl:
                String keyWords = search_et.getText().toString();
                // An empty or null keyword only shows a toast and sends no request.
                if (!TextUtils.isEmpty(keyWords)) {
                    // Search results arrive as message 0 with arg1 0, so they replace the current
                    // list. page and typeId are left as they were.
                    queryDoctorMedicine(keyWords);
                } else {
                    Toast.makeText(mContext, "请输入关键字!", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.kindRl:
                // The popup content is inflated again on each open, so the three kind views and
                // their listeners are rebuilt every time.
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.shop_kind_window, null);
                kind1Tv = (TextView) contentView.findViewById(R.id.kind1Tv);
                kind2Tv = (TextView) contentView.findViewById(R.id.kind2Tv);
                kind3Tv = (TextView) contentView.findViewById(R.id.kind3Tv);
                // The popup is anchored under kindRl and sized 120 by 150 dp, converted to pixels
                // for this screen.
                popupWindow = CommonUtils.showAsDropDownPop(mContext, v, contentView, CommonUtils.dip2px(mContext, 120), CommonUtils.dip2px(mContext, 150));
                kind1Tv.setOnClickListener(new KindOnClickListener());
                kind2Tv.setOnClickListener(new KindOnClickListener());
                kind3Tv.setOnClickListener(new KindOnClickListener());
                break;
            case R.id.tipsLl:
                Intent intent2 = new Intent(getActivity(), TipsActivity.class);
                startActivity(intent2);
                break;
            case R.id.customerserviceLl1: {
                Intent serviceintent = new Intent(mContext, ChatActivity.class);
                serviceintent.putExtra("userId", "10000");
                serviceintent.putExtra("type", "kefu");
                startActivity(serviceintent);
                // The panel slides back down after the chat screen is started, so it is closed
                // when the user returns.
                setPopGone();
            }
            break;
            case R.id.serviceIv:
                setPopVisible();
                break;
            default:
                break;
        }
    }


    /**
     * One instance is attached to each of the three kind views in the popup.
     */
    class KindOnClickListener implements View.OnClickListener {

        public KindOnClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Each kind view must carry a tag, because toString on a null tag throws.
            typeId = v.getTag().toString();
            // popupWindow is set in onClick before these listeners are attached, so it is not null
            // here.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // The cast needs the tapped view to be a TextView. Its text becomes the label of the
            // kind selector.
            kindTv.setText(((TextView) v).getText().toString());
            // page is reset, load-more is switched on again, and the list is reloaded with
            // isLoadMore false so it is replaced, not appended. The keyword is cleared because the
            // list no longer matches it.
            page = 1;
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
            getMedichinesList(false);
            search_et.setText("");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.coverLayer && popLayoutLl.getVisibility() == View.VISIBLE) {
            setPopGone();
        }
        // Returning false leaves the touch unconsumed, so it is still delivered normally after the
        // panel starts closing.
        return false;
    }


    /**
     * page is raised on the UI thread before the worker reads it, so a load-more asks for the next
     * page. For example, it goes from 1 to 2.
     */
    private void getMedichinesList(final boolean isLoadMore) {
        if (isLoadMore) {
            page++;
        }
        // The dialog is dismissed at the end of run, whether or not rows were delivered.
        CircleProgressDialogUtil.showDialog(mContext);

        new Thread() {
            public void run() {
                final String respond = HttpServerApi.getMedicineList(typeId, page, pageSize);

                // On an empty response, or a result that is null or has a non-zero code, no
                // message is sent and the list stays as it was.
                if (!TextUtils.isEmpty(respond)) {
                    // Each request keeps its own result, so overlapping requests do not mix.
                    Result result = JSONUtil.fromJson(respond, Result.class);

                    if (result != null && result.getCode() == 0) {
                        recordCount = result.getRecordCount();
                        // arg1 is 1 for load-more, so the rows are appended, and 0 otherwise, so
                        // the rows replace the list.
                        mHandler.obtainMessage(0, isLoadMore ? 1 : 0, 0, result.getData(new TypeToken<ArrayList<Medichine>>() {
                        })).sendToTarget();
                    }
                }
                CircleProgressDialogUtil.dismissDialog();
            }

            ;
        }.start();
    }

    /**
     * The search uses only the keyword. obtainMessage(what, obj) leaves arg1 at 0, so mHandler
     * replaces the list with the matches.
     */
    private void queryDoctorMedicine(final String keyword) {
        CircleProgressDialogUtil.showDialog(mContext);

        new Thread() {
            public void run() {
                final String respond = HttpServerApi.queryDoctorMedicine(keyword);

                if (!TextUtils.isEmpty(respond)) {
                    Result result = JSONUtil.fromJson(respond, Result.class);

                    if (result != null && result.getCode() == 0) {
                        mHandler.obtainMessage(0, result.getData(new TypeToken<ArrayList<Medichine>>() {
                        })).sendToTarget();
                    }
                }
                CircleProgressDialogUtil.dismissDialog();
            }

            ;
        }.start();
    }

    private void setPopVisible() {
        // The cover is shown together with the panel, so a touch outside the panel reaches onTouch
        // and closes it.
        coverLayer.setVisibility(View.VISIBLE);
        popLayoutLl.setVisibility(View.VISIBLE);
        //设置动画效果
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.pop_from_bottom);
        popLayoutLl.startAnimation(anim);

    }

    /**
     * Both views are hidden only in onAnimationEnd, so the slide-down stays visible. Until it ends
     * the panel is still VISIBLE, and another touch on the cover starts it again.
     */
    private void setPopGone() {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.pop_to_bottom);
        popLayoutLl.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popLayoutLl.setVisibility(View.GONE);
                coverLayer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The check runs on the UI thread one second after the pull.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with recordCount 25 and pageSize 10, page 2 gives 25 > 20, so page 3 is
                // loaded. At page 3, 25 > 30 is false, so a toast shows and load-more is switched
                // off.
                if (recordCount == 0 || recordCount > page * pageSize) {
                    getMedichinesList(true);
                } else {
                    Toast.makeText(mContext, "没有更多数据！", Toast.LENGTH_LONG).show();
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                }
                // The footer is finished right after the request starts, not when its rows arrive.
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

}
