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
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.model.Medichine;
import com.cyleto.renyidoctor.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 药品列表（只浏览）：图片、名称、价格、规格
 */
public class ProductListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Medichine> medichines;

    public ProductListAdapter(Context context, ArrayList<Medichine> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.product_list_item, null);
        Medichine model = getItem(position);
        if (!TextUtils.isEmpty(model.getPhotoUrl())) {
            CommonUtils.displayNetworkImage(HttpServerApi.PICURL + model.getPhotoUrl(), (ImageView) view.findViewById(R.id.productIv));
        }
        ((TextView) view.findViewById(R.id.productNameTv)).setText(TextUtils.isEmpty(model.getMedicineName()) ? "" : model.getMedicineName());
        ((TextView) view.findViewById(R.id.productPriceTv)).setText("￥" + model.getPrice());
        ((TextView) view.findViewById(R.id.specTv)).setText(TextUtils.isEmpty(model.getSpec()) ? "" : model.getSpec());
        return view;
    }
}
