/*
 * Shows a list of medicines that can be picked with a checkbox and writes each pick back into the
 * medicine objects themselves. getView inflates a row only when there is no recycled one, caches
 * its views in a ViewHolder, and hands the holder to bindView, which fills it from the item at
 * that position. bindView also attaches a fresh checkbox listener on every bind. After each pick
 * or unpick, the listener asks the hosting AddMedicineActivity to refresh its selected data, so
 * the adapter only works inside that activity.
 */
package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.model.Medichine;
import com.cyleto.renyidoctor.ui.AddMedicineActivity;
import com.cyleto.renyidoctor.utils.CommonUtils;

import java.util.ArrayList;

public class MedicineListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is kept by reference, so selection flags set here are visible to whoever
     * owns the list.
     */
    private ArrayList<Medichine> medichines;

    public MedicineListAdapter(Context context, ArrayList<Medichine> list) {
        mContext = context;
        medichines = list;
    }

    @Override
    public int getCount() {
        return medichines.size();
    }

    @Override
    public Medichine getItem(int position) {
        return medichines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated and its child views looked up once; later calls reuse the holder
        // stored in the row's tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.medicine_list_item, null);
            holder.productIv = (ImageView) convertView.findViewById(R.id.productIv);
            holder.productNameTv = (TextView) convertView.findViewById(R.id.productNameTv);
            holder.productPriceTv = (TextView) convertView.findViewById(R.id.productPriceTv);
            holder.productCommentTv = (TextView) convertView.findViewById(R.id.productCommentTv);
            holder.cbx = (CheckBox) convertView.findViewById(R.id.cbx);
            holder.specTv = (TextView) convertView.findViewById(R.id.specTv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    private void bindView(final int position, ViewHolder holder) {
        Medichine model = getItem(position);

        // Photo paths are relative and get joined to HttpServerApi.PICURL; an empty path starts no
        // image load.
        if (!TextUtils.isEmpty(model.getPhotoUrl())) {
            CommonUtils.displayNetworkImage(HttpServerApi.PICURL + model.getPhotoUrl(), holder.productIv);
        }

        holder.productNameTv.setText(TextUtils.isEmpty(model.getMedicineName()) ? "" : model.getMedicineName());
        // The price gets a currency sign in front, and the quantity is shown followed by a
        // review-count label.
        holder.productPriceTv.setText("￥" + model.getPrice());
        holder.productCommentTv.setText(model.getQuantity() + "条评论");
        holder.specTv.setText(TextUtils.isEmpty(model.getSpec()) ? "" : model.getSpec());

        // detach the recycled row's listener so setChecked doesn't touch the previous item
        holder.cbx.setOnCheckedChangeListener(null);
        // The tick state comes from the model, not the recycled row, so a reused row shows its own
        // item's selection.
        if (model.isSelected()) {
            holder.cbx.setChecked(true);
        } else {
            holder.cbx.setChecked(false);
        }

        // The listener keeps the position from this bind. Every change ends by casting the context
        // to AddMedicineActivity and calling refreashSelectedData, so any other context throws
        // ClassCastException on the first tick.
        holder.cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Only medicines with shop ID 6 can be selected; for any other shop the model
                    // stays unselected, the box is unticked again and a toast is shown.
                    if (medichines.get(position).getShopID() == 6) {
                        medichines.get(position).setIsSelected(true);
                    } else {
                        // Unticking here fires this same listener again with isChecked false,
                        // which clears the flag and calls refreashSelectedData once more.
                        compoundButton.setChecked(false);
                        Toast.makeText(mContext,
                                "暂时只支持康美药品，其它药店正在对接",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    medichines.get(position).setIsSelected(false);
                }

                ((AddMedicineActivity) mContext).refreashSelectedData();
            }
        });
    }

    /**
     * Caches the child views of one row so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        private ImageView productIv;
        private TextView productNameTv;
        private TextView productPriceTv;
        private TextView productCommentTv;
        private TextView specTv;
        private CheckBox cbx;
    }
}
