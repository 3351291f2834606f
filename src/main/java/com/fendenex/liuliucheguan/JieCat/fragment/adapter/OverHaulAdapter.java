/*
 * Shows inspection parts from OverHaulModel, one row each with the part name, and the tv_state
 * mark (已检) only when getIsSelected() is true. Rows are recycled through a ViewHolder kept as the
 * view's tag, and the list is held without copying, so a change to it, such as a part becoming
 * saved, shows after notifyDataSetChanged.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Model.OverHaulModel;
import com.fendenex.liuliucheguan.R;

import java.util.List;

/**
 * 车检部件列表；已保存的部件显示“已检”
 */
public class OverHaulAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<OverHaulModel> dataSource;

    public OverHaulAdapter(Context context, List<OverHaulModel> dataSource) {
        this.dataSource = dataSource;
        mInflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The first time a row view is built its two TextViews are looked up once and stored in
        // the tag, so later calls for the same view skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.cg_item_overhaul, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OverHaulModel model = dataSource.get(position);
        viewHolder.tvName.setText(model.getName());
        // Visibility is set in both directions because a recycled row may still show the mark from
        // a part shown there earlier; GONE also frees the mark's space.
        viewHolder.tvState.setVisibility(model.getIsSelected() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    private static class ViewHolder {
        TextView tvName;
        TextView tvState;
    }
}
