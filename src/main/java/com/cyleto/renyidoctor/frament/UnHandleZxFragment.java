/*
 * Loads and shows a list of consultation rows (Zx) in one of two modes, chosen by the "pageType"
 * argument. onCreate starts a background request: the unhandled list, or the handled list for a
 * date range derived from today. onViewCreated builds the adapter over the shared zxes list. Each
 * request parses the response into a Result. On code 0 it posts the rows to the UI thread, where
 * they go into zxes and the adapter is refreshed; any other code posts a "no data" toast. The
 * request starts before the view exists, and the posted update uses adapter, which onViewCreated
 * assigns.
 */
package com.cyleto.renyidoctor.frament;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.HandleAskAdapter;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.model.Zx;
import com.cyleto.renyidoctor.ui.UnhandlePatientActivity;
import com.cyleto.renyidoctor.utils.CommonUtils;
import com.cyleto.renyidoctor.utils.JSONUtil;

import java.util.ArrayList;
import java.util.Date;

public class UnHandleZxFragment extends Fragment{

    private ListView listView;
    private ArrayList<Zx> zxes = new ArrayList<>();
    private HandleAskAdapter adapter;
    private Result result;
    /**
     * Read once in onCreate and used both to pick the request and to pick the adapter's list type.
     */
    private int pageType = 0;  //页面类型 （1.未处理列表，其他.已处理列表）

    /**
     * Today's date, formatted when the fragment object is constructed. The handled request derives
     * its start and end from it through getMonthSection with 1 and 2, so a fragment kept past
     * midnight still uses the old day.
     */
    private String day = CommonUtils.getTimeChange(new Date(), CommonUtils.DATE_FORMAT_DATE);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_* attributes on the layout's root are not
        // resolved against a container.
        View view = inflater.inflate(R.layout.handle_list_layout, null);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle; without the "pageType" key,
        // getInt returns 0.
        pageType = getArguments().getInt("pageType");
        // Any value other than PAGE_TYPE_UNHANDLE takes the handled branch.
        if(pageType == UnhandlePatientActivity.PAGE_TYPE_UNHANDLE) {
            getUnHandlePatientStatistics();
        }else {
            getHandlePatientStatistics(CommonUtils.getMonthSection(day, 1), CommonUtils.getMonthSection(day, 2));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView)view.findViewById(R.id.listView);
        // The adapter wraps the same zxes list that the requests' rows fill.
        adapter = new HandleAskAdapter(getActivity(), zxes, pageType == UnhandlePatientActivity.PAGE_TYPE_HANDLE ? HandleAskAdapter.LIST_TYPE_HANDLE_ZX : HandleAskAdapter.LIST_TYPE_UNHANDLE_ZX);
        listView.setAdapter(adapter);
    }


    /**
     * 获取未处理列表数据
     */
    private void getUnHandlePatientStatistics(){
        // The request runs off the main thread. List changes, adapter refreshes and toasts are posted
        // back with runOnUiThread because they touch views and the list the adapter holds. The
        // activity is taken before the thread starts: getActivity() is null once the fragment is
        // detached.
        final Activity activity = getActivity();
        new Thread() {
            @Override
            public void run() {
                // Blocking network call on this worker thread. A null response ends the thread
                // silently, with no toast and no list change.
                String respond = HttpServerApi.getUnHandlePatientList(2);
                if (respond != null) {
                    // Stored in the shared result field from the worker thread. A null parse
                    // result is also ignored without feedback.
                    result = JSONUtil.fromJson(respond, Result.class);
                    if (result != null) {
                        if (result.getCode() == 0){
                            // Parsed here, off the UI thread. The TypeToken keeps the
                            // ArrayList<Zx> element type for the JSON parser.
                            final ArrayList<Zx> rows = result.getData(new TypeToken<ArrayList<Zx>>() {
                            });
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Appends without clearing, so calling this method again adds
                                    // a second copy of the rows.
                                    zxes.addAll(rows);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "没有数据!", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 获取已处理列表数据
     */
    public void getHandlePatientStatistics(final String startTime, final String endTime){
        // Public and replacing the whole list, so a caller can reload with another range. For
        // example, two calls with different months leave only the second month's rows.
        final Activity activity = getActivity();
        new Thread() {
            @Override
            public void run() {
                String respond = HttpServerApi.getHandlePatientList(startTime, endTime, 2);
                if (respond != null) {
                    result = JSONUtil.fromJson(respond, Result.class);
                    if (result != null) {
                        if (result.getCode() == 0){
                            final ArrayList<Zx> rows = result.getData(new TypeToken<ArrayList<Zx>>() {
                            });
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared first so the rows of an earlier range do not stay in
                                    // the list.
                                    zxes.clear();
                                    zxes.addAll(rows);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "没有数据!", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            }
        }.start();
    }
}
