/*
 * Shows cars as rows of plate number, owner name and a member mark, from a list of
 * SearchRecordModel. Rows are recycled through a ViewHolder in the view's tag, and the mark's
 * visibility comes from isvip on every call. Since the list is the caller's own, results and
 * history only change on screen after notifyDataSetChanged.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendenex.liuliucheguan.JieCat.fragment.model.SearchRecordModel;
import com.fendenex.liuliucheguan.R;

import java.util.List;

/**
 * Lists cars (search results or the saved search history): plate, owner and a member mark.
 */
public class SearchRecordAdapter extends BaseAdapter {
    private List<SearchRecordModel> dataSource;
    private final LayoutInflater inflater;

    public SearchRecordAdapter(Context context, List<SearchRecordModel> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The model is fetched before the recycling check, so a bad position fails here even
        // before any view is built.
        SearchRecordModel model = dataSource.get(position);
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // The three TextViews are looked up once per new row and kept in the holder.
            convertView = inflater.inflate(R.layout.cg_item_searchrecord, null);
            holder.tvPlateNumber = (TextView) convertView.findViewById(R.id.tv_platenumber);
            holder.tvPersonName = (TextView) convertView.findViewById(R.id.tv_personname);
            holder.tvVip = (TextView) convertView.findViewById(R.id.tv_vip);
            convertView.setTag(holder);
        }
        holder.tvPlateNumber.setText(model.getPlatenumber());
        holder.tvPersonName.setText(model.getPersonname());
        // isvip comes as 1/0 or true/false; Gson turns either into a String.
        boolean vip = "1".equals(model.getIsvip()) || "true".equals(model.getIsvip());
        // Any other isvip value, including null, "0", "false" or "TRUE", hides the mark; setting
        // both states clears what a recycled row showed.
        holder.tvVip.setVisibility(vip ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class ViewHolder {
        TextView tvPlateNumber;
        TextView tvPersonName;
        TextView tvVip;
    }
}
