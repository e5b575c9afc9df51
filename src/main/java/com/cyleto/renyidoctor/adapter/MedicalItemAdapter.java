/*
 * Lists examination items with their name and price, and each row has a delete icon. Tapping the
 * icon opens a confirmation dialog. Confirming removes the item at that row's position from the
 * backing list and refreshes the adapter, while cancelling only closes the dialog. The dialog is
 * kept in one field shared by all rows, so the button listeners can dismiss it.
 */
package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.Jcxm;
import com.cyleto.renyidoctor.utils.ProgressDialogUtils;
import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.Effectstype;
import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.ArrayList;

/**
 * 检查项目适配器
 */

public class MedicalItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Jcxm> jcxms;

    public MedicalItemAdapter(Context context, ArrayList<Jcxm> jcxms) {
        this.mContext = context;
        this.jcxms = jcxms;
    }

    @Override
    public int getCount() {
        return jcxms == null ? 0 : jcxms.size();
    }

    @Override
    public Jcxm getItem(int position) {
        return jcxms == null ? null : jcxms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Jcxm model = getItem(position);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.medical_list_item, null);
        ImageView delete = (ImageView) view.findViewById(R.id.delete);
        TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
        TextView priceTv = (TextView) view.findViewById(R.id.priceTv);
        nameTv.setText(TextUtils.isEmpty(model.getxMMC()) ? ""
                : model.getxMMC());
        // Concatenating an empty string makes the price text, so setText does not read the number
        // as a resource id.
        priceTv.setText(model.getjG() + "");
        // Each row gets its own listener, which stores the position the row had when it was bound.
        delete.setOnClickListener(new DeleteListener(position));
        return view;
    }

    class DeleteListener implements View.OnClickListener {

        int position = 0;

        public DeleteListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            dialog = ProgressDialogUtils.showDialog(
                    mContext, Effectstype.Shaking,
                    "删除检查项目",
                    "确定要删除该项目吗？",
                    "确定", "取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Removal is by index, so the stored position must still point at the
                            // same item. notifyDataSetChanged then rebinds every row with fresh
                            // positions, and items after the removed one shift down by one.
                            jcxms.remove(position);
                            MedicalItemAdapter.this.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Holds the most recently shown confirmation dialog; each button dismisses whatever dialog
     * this field holds when it is clicked.
     */
    private NiftyDialogBuilder dialog;
}
