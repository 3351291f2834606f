/*
 * Shows supplier search results, one row per SupplierInfoModel.Supplier with name, contact person
 * and mobile number. Row views are reused through a ViewHolder stored as the tag, so lookups run
 * only when a view is first inflated and every call rewrites the three texts. The caller's list is
 * kept rather than copied, so the owner must call notifyDataSetChanged after changing it.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Model.SupplierInfoModel;
import com.fendenex.liuliucheguan.R;

import java.util.List;

/**
 * 供应商查询列表
 */
public class QuerySupplierAdapter extends BaseAdapter {
    private List<SupplierInfoModel.Supplier> dataSource;
    private final LayoutInflater inflater;

    public QuerySupplierAdapter(Context context, List<SupplierInfoModel.Supplier> list) {
        inflater = LayoutInflater.from(context);
        dataSource = list;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so it does not follow a supplier when the list changes
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The tag on a reused view is always the holder set in the else branch, since this adapter
        // only builds views there.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cg_item_querysupplier, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.suppliername_tv);
            holder.tvPerson = (TextView) convertView.findViewById(R.id.personname_tv);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.mobilephone_tv);
            convertView.setTag(holder);
        }
        // All three texts are reset here, since a recycled row would otherwise keep the last
        // supplier's name, person and phone.
        SupplierInfoModel.Supplier supplier = dataSource.get(position);
        holder.tvName.setText(supplier.getName());
        holder.tvPerson.setText(supplier.getPersonname());
        holder.tvPhone.setText(supplier.getMobilephone());
        return convertView;
    }

    class ViewHolder {
        private TextView tvName;
        private TextView tvPerson;
        private TextView tvPhone;
    }
}
