package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.Medichine;

import java.util.ArrayList;

/**
 * 药品列表（只浏览）：图片、名称、价格、规格；没有勾选框
 */
public class ProductListAdapter extends MedicineListAdapter {

    public ProductListAdapter(Context context, ArrayList<Medichine> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.findViewById(R.id.cbx).setVisibility(View.GONE);
        view.findViewById(R.id.productCommentTv).setVisibility(View.GONE);
        return view;
    }
}
