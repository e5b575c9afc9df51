/*
 * Shows a patient list in which each row has the patient name and creation time, plus buttons
 * chosen by the list type given at construction. Both consultation types open ChatActivity, using
 * the patient's SJHM value with 1 appended as the user id. The handled clinic-payment type offers
 * two buttons, one for examination reports and one for lab results. Each fetch shows a shared
 * progress dialog, calls HttpServerApi on a new thread, parses the reply into a Result and returns
 * to the UI thread through the Activity to open a viewer or show a toast, so the context must be
 * an Activity.
 */
package com.cyleto.renyidoctor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.hxui.ChatActivity;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.model.Tj;
import com.cyleto.renyidoctor.model.Zx;
import com.cyleto.renyidoctor.ui.PdfTJActivity;
import com.cyleto.renyidoctor.ui.PictureDisplayActivity;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.CircularImage;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

import java.util.ArrayList;

/**
 * 待处理列表适配器
 */

public class HandleAskAdapter extends BaseAdapter {

    public static final int LIST_TYPE_UNHANDLE_ZX = 0;// 未处理的咨询类型
    public static final int LIST_TYPE_HANDLE_ZX = 1;// 已处理的咨询类型
    public static final int LIST_TYPE_UNHANDLE_MZ = 2;// 未处理的门诊缴费类型
    public static final int LIST_TYPE_HANDLE_MZ = 3;// 已处理的门诊缴费类型
    private Context mContext;
    private ArrayList<Zx> zxes;
    /**
     * This default is always replaced by the constructor argument.
     */
    private int listType = LIST_TYPE_UNHANDLE_ZX;

    /**
     * @param context
     * @param zxes
     * @param listType 列表类型
     */
    public HandleAskAdapter(Context context, ArrayList<Zx> zxes, int listType) {
        this.mContext = context;
        this.zxes = zxes;
        this.listType = listType;
    }

    @Override
    public int getCount() {
        return zxes.size();
    }

    @Override
    public Zx getItem(int position) {
        return zxes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Zx model = getItem(position);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.handle_list_item, null);
        CircularImage image = (CircularImage) view.findViewById(R.id.photoIv);
        TextView oneTv = (TextView) view.findViewById(R.id.oneTv);
        TextView twoTv = (TextView) view.findViewById(R.id.twoTv);
        Button buttonBtn = (Button) view.findViewById(R.id.buttonBtn);
        // Second button; it is made visible only for the handled clinic-payment type, and
        // otherwise keeps the visibility set in the layout.
        Button bt_hy = (Button) view.findViewById(R.id.bt_hy);
        oneTv.setText(TextUtils.isEmpty(model.getHZXM()) ? "" : model.getHZXM());
        twoTv.setText(TextUtils.isEmpty(model.getCJSJ()) ? "" : model.getCJSJ());
        if (listType == LIST_TYPE_UNHANDLE_ZX) {
            buttonBtn.setText("查看当前咨询");
            buttonBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("userId",model.getSJHM()+"1");
                    mContext.startActivity(intent);
                }
            });
        } else if (listType == LIST_TYPE_HANDLE_ZX) {
            buttonBtn.setText("查看历史咨询");
            buttonBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("userId",model.getSJHM()+"1");
                    mContext.startActivity(intent);
                }
            });
        } else if (listType == LIST_TYPE_UNHANDLE_MZ) {
        } else if (listType == LIST_TYPE_HANDLE_MZ) {
            buttonBtn.setText("查看体检结果");
            buttonBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getTJList(model.getID());
                }
            });
            bt_hy.setVisibility(View.VISIBLE);
            bt_hy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The lab-result lookup is keyed by BLH, unlike the report lookup, which uses
                    // ID.
                    getJCList(model.getBLH());
                }
            });
        }
        return view;
    }

    /**
     * 体检结果
     */

    private void getTJList(final String blid) {
        // The dialog is shown on the UI thread and dismissed from the worker thread at the end of
        // run, whichever branch runs.
        CircleProgressDialogUtil.showDialog(mContext);
        new Thread() {

            @Override
            public void run() {
                String respond = HttpServerApi.getTJList(blid);
                // An empty or null reply opens no viewer and shows no toast; only the dialog is
                // dismissed.
                if (!TextUtils.isEmpty(respond)) {
                    Result result = JSONUtils.fromJson(respond, Result.class);
                    // A null parse result or a non-zero code shows the failure toast instead.
                    if (result != null && result.getCode() == 0) {// 获取患者信息成功
                        // The payload is read as a list of Tj. Tj must be Parcelable, because the
                        // list goes into a Bundle with putParcelableArrayList.
                        final ArrayList<Tj> tj = result
                                .getData(new TypeToken<ArrayList<Tj>>() {
                                });
                        ((Activity) mContext).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // An empty list shows a no-result toast instead of starting
                                // PdfTJActivity.
                                if (tj.size() > 0) {
                                    Intent intent = new Intent(mContext,
                                            PdfTJActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelableArrayList("tj", tj);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                } else {
                                    Toast.makeText(mContext,
                                            "暂时没有体检结果！",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        ((Activity) mContext).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(mContext,
                                        "获取失败！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                // This runs after the UI work has only been posted, so the dialog can close before
                // the viewer or toast appears.
                CircleProgressDialogUtil.dismissDialog();
            }
        }.start();
    }

    /**
     * 查看患者检验结果
     */
    public void getJCList(final String blh) {
        CircleProgressDialogUtil.showDialog(mContext);
        new Thread() {
            @Override
            public void run() {
                String respond = HttpServerApi.getJCList(blh);
                if (!TextUtils.isEmpty(respond)) {
                    Result result = JSONUtils.fromJson(respond, Result.class);
                    if (result != null && result.getCode() == 0) {// 获取患者信息成功
                        final ArrayList<Url> url = result
                                .getData(new TypeToken<ArrayList<Url>>() {
                                });
                        ((Activity) mContext).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Flattens the Url objects into plain strings so the intent can
                                // carry them as a string list.
                                ArrayList<String> urls = new ArrayList<String>();
                                for (int i = 0; i < url.size(); i++) {
                                    urls.add(url.get(i).getUrls());
                                }
                                if (urls.size() > 0) {
                                    Intent intent = new Intent(mContext,
                                            PictureDisplayActivity.class);
                                    intent.putExtra("urls", urls);
                                    // The base URL from HttpServerApi.JCURL is passed alongside
                                    // the list under the key picUrl.
                                    intent.putExtra("picUrl", HttpServerApi.JCURL);
                                    mContext.startActivity(intent);
                                } else {
                                    Toast.makeText(mContext,
                                            "暂时没有化验结果！",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        ((Activity) mContext).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(mContext,
                                        "获取失败！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                // Reached whatever the outcome, so the dialog always closes.
                CircleProgressDialogUtil.dismissDialog();
            }
        }.start();
    }

    /**
     * Holds one lab-result entry read from the payload; its single field, urls, holds one string.
     */
    private class Url {
        private String urls;

        public String getUrls() {
            return urls;
        }

        public void setUrls(String urls) {
            this.urls = urls;
        }
    }
}
