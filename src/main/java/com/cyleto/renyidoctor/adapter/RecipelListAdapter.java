/*
 * Shows the doctor's prescriptions with name, creation time and row number, plus edit and delete
 * buttons. Edit opens CreateRecipelActivity for the chosen prescription. Delete first asks for
 * confirmation in a dialog, then sends the delete request on a background thread. On a zero result
 * code it removes the item from the shared list on the UI thread and refreshes. Any other result
 * shows an error toast instead. Those UI-thread posts cast the context to RecipelActivity, so the
 * adapter must be hosted there.
 */
package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.model.Recipel;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.ui.CreateRecipelActivity;
import com.cyleto.renyidoctor.ui.RecipelActivity;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.utils.ProgressDialogUtils;
import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.Effectstype;
import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.ArrayList;

public class RecipelListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Recipel> recipels;
    /**
     * Holds the most recently shown confirmation dialog; both of its buttons dismiss it through
     * this field.
     */
    private NiftyDialogBuilder dialog;

    public RecipelListAdapter(Context context, ArrayList<Recipel> list) {
        mContext = context;
        recipels = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return recipels == null ? 0 : recipels.size();
    }

    @Override
    public Recipel getItem(int position) {
        return recipels == null ? null : recipels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Recipel model = getItem(position);
        // A new row is inflated on every call and convertView is not used, so no listener or text
        // carries over from another row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recipel_list_item, null);
        ImageView delete = (ImageView) view.findViewById(R.id.delete);
        ImageView edit = (ImageView) view.findViewById(R.id.edit);
        TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
        TextView createTimeTv = (TextView) view.findViewById(R.id.createTimeTv);
        TextView NoTv = (TextView) view.findViewById(R.id.NoTv);
        delete.setOnClickListener(new DeleteListener(position));

        nameTv.setText(TextUtils.isEmpty(model.getName()) ? "" : model.getName());
        createTimeTv.setText(TextUtils.isEmpty(model.getCreateTime()) ? "" : model.getCreateTime());
        // The number shown comes from the model's own row number, not from the list position.
        NoTv.setText("序号:" + model.getRowNo());

        delete.setOnClickListener(new DeleteListener(position));
        edit.setOnClickListener(new EditListener(position));

        return view;
    }

    /**
     * Keeps the position from bind time and looks the prescription up again when clicked.
     */
    class EditListener implements View.OnClickListener {
        int position = 0;

        public EditListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, CreateRecipelActivity.class);
            intent.putExtra("pageType", CreateRecipelActivity.EXTRA_TYPE_EDIT);
            // Editing opens CreateRecipelActivity in edit mode and the prescription as a
            // Serializable extra.
            intent.putExtra("recipel", recipels.get(position));

            mContext.startActivity(intent);
        }
    }

    /**
     * Confirming calls delRecipel and then dismisses the dialog; cancelling only dismisses it.
     */
    class DeleteListener implements View.OnClickListener {
        int position = 0;

        public DeleteListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            dialog = ProgressDialogUtils.showDialog(mContext, Effectstype.Shaking,
                    "删除处方",
                    "确定要删除改处方吗？",
                    "确定",
                    "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delRecipel(position);
                            dialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    private void delRecipel(final int position) {
        // The prescription is read on the UI thread before the thread starts. The request and the
        // later removal therefore refer to the same object.
        final Recipel recipel = recipels.get(position);
        new Thread() {
            @Override
            public void run() {
                // The network call runs off the UI thread; its response is expected to be JSON for
                // a Result.
                String respond = HttpServerApi.delRecipel(recipel.getRecipelID());
                // An empty response does nothing at all: no removal and no toast.
                if (!TextUtils.isEmpty(respond)) {
                    Result result = JSONUtils.fromJson(respond, Result.class);
                    // Only result code 0 counts as success. A parse that returns null, or any
                    // other code, leads to the failure toast. Both branches post back through
                    // RecipelActivity.runOnUiThread.
                    if (result != null && result.getCode() == 0) {
                        ((RecipelActivity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Removal takes the prescription picked at click time, wherever
                                // the list has moved it while the request was running.
                                recipels.remove(recipel);
                                // Redraws the list without the removed prescription.
                                notifyDataSetChanged();
                            }
                        });

                    } else {
                        ((RecipelActivity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "删除失败!", Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    }
                }
            }
        }.start();
    }
}
