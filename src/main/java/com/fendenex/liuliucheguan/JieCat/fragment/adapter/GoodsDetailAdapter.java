/*
 * Turns a list of GoodsDetailItem into one label/value row each, using the cg_item_goodsdetail
 * layout. The adapter holds the caller's list itself rather than a copy, so changes to that list
 * show only after the owner calls notifyDataSetChanged.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendenex.liuliucheguan.JieCat.fragment.model.GoodsDetailItem;
import com.fendenex.liuliucheguan.R;

import java.util.List;

/**
 * 商品（供应商）详情的名称/值列表
 */
public class GoodsDetailAdapter extends BaseAdapter {
    /**
     * Read again on every call; a null list fails in getCount, and an empty one shows no rows.
     */
    private List<GoodsDetailItem> dataSource;
    private final LayoutInflater inflater;

    public GoodsDetailAdapter(Context context, List<GoodsDetailItem> list) {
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
        // The id is only the position, so it does not stay with an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries the ViewHolder set below as its tag, so findViewById runs
        // only once per row view.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // With a null parent the layout params on the row layout's root are not applied by the
            // ListView.
            convertView = inflater.inflate(R.layout.cg_item_goodsdetail, null);
            holder.tvLabel = (TextView) convertView.findViewById(R.id.label_tv);
            holder.tvValue = (TextView) convertView.findViewById(R.id.value_tv);
            convertView.setTag(holder);
        }
        // Both texts are set on every call, because a recycled row still shows the previous item's
        // values.
        GoodsDetailItem item = dataSource.get(position);
        holder.tvLabel.setText(item.getLabel());
        holder.tvValue.setText(item.getValue());
        return convertView;
    }

    class ViewHolder {
        private TextView tvLabel;
        private TextView tvValue;
    }
}
