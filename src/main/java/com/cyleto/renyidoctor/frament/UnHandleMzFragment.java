/*
 * Lists consultation rows (Zx) for one of two modes, chosen by the "pageType" argument: unhandled
 * patients, or patients handled within the month containing today. The request starts in onCreate,
 * on a worker thread, before the view exists. onViewCreated builds the adapter over the shared
 * zxes list. Results are applied through runOnUiThread, and a non-zero result code shows a toast.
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

public class UnHandleMzFragment extends Fragment {

    private ListView listView;
    private HandleAskAdapter adapter;
    /**
     * This list is shared with HandleAskAdapter and only changed inside runOnUiThread blocks,
     * followed by notifyDataSetChanged.
     */
    private ArrayList<Zx> zxes = new ArrayList<>();
    /**
     * Written by the worker thread of whichever request is running.
     */
    private Result result;
    private int pageType = 0;      //0:表示已处理跳转过来的界面，1表示未处理跳转过来的界面
    /**
     * Today's date, formatted once when the fragment object is built. A fragment kept past
     * midnight still queries the month of its creation day.
     */
    private String day = CommonUtils.getTimeChange(new Date(), CommonUtils.DATE_FORMAT_DATE );

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflation happens here. The views are looked up in onViewCreated.
        View view = inflater.inflate(R.layout.handle_list_layout, null);

        return view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set with "pageType". A missing key gives 0.
        pageType = getArguments().getInt("pageType");
        // Only PAGE_TYPE_UNHANDLE takes the unhandled path. Any other value loads handled
        // patients.
        if (pageType == UnhandlePatientActivity.PAGE_TYPE_UNHANDLE) {
            getUnHandlePatientStatistics();
        } else {
            // The start and end times both come from getMonthSection on day, with 1 for the start
            // and 2 for the end.
            getHandlePatientStatistics(CommonUtils.getMonthSection(day, 1), CommonUtils.getMonthSection(day, 2));
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.listView);
        // The list type mirrors the check in onCreate, but is inverted. PAGE_TYPE_HANDLE picks the
        // handled-MZ layout, and any other value picks unhandled-MZ.
        adapter = new HandleAskAdapter(getActivity(), zxes, pageType == UnhandlePatientActivity.PAGE_TYPE_HANDLE ? HandleAskAdapter.LIST_TYPE_HANDLE_MZ : HandleAskAdapter.LIST_TYPE_UNHANDLE_MZ);
        listView.setAdapter(adapter);
    }

    /**
     * Loads unhandled patients. Its UI callbacks use adapter, which is assigned in onViewCreated.
     */
    private void getUnHandlePatientStatistics() {
        // Taken before the thread starts: getActivity() is null once the fragment is detached.
        final Activity activity = getActivity();
        new Thread() {
            public void run() {
                // Only page 1 is requested.
                final String respond = HttpServerApi.getUnHandlePatientList(1);
                if (respond != null) {
                    result = JSONUtil.fromJson(respond, Result.class);
                    // A null response or a null decoded result shows nothing.
                    if (result != null) {
                        if (result.getCode() == 0) {
                            final ArrayList<Zx> rows = result.getData(new TypeToken<ArrayList<Zx>>() {
                            });
                            // List and toast updates go through runOnUiThread, since views and the
                            // list the adapter holds must be changed on the main thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Rows are appended without clearing, so calling this a second
                                    // time would add them again.
                                    zxes.addAll(rows);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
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

    /**按起止时间获取已处理患者列表*/
    public void getHandlePatientStatistics(final String startTime, final String endTime) {
        // The activity is captured up front for the same reason as in the unhandled loader.
        final Activity activity = getActivity();
        new Thread() {
            public void run() {
                final String respond = HttpServerApi.getHandlePatientList(startTime, endTime, 1);
                if (respond != null) {
                    result = JSONUtil.fromJson(respond, Result.class);
                    if (result != null) {
                        if (result.getCode() == 0) {
                            final ArrayList<Zx> rows = result.getData(new TypeToken<ArrayList<Zx>>() {
                            });
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing first lets this public method be called again with
                                    // a new range, replacing the rows instead of adding to them.
                                    zxes.clear();
                                    zxes.addAll(rows);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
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
