/*
 * Feeds a list view from a list of CGStateFragmentModel.Ext entries, showing each as a row with a
 * title, an amount in yuan and, for the first four rows, a numbered icon. Rows are inflated once
 * and then reused through a ViewHolder kept in the view's tag, so later getView calls only rebind
 * the three child views.
 */
package com.fendenex.liuliucheguan.Statement.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Statement.Model.CGStateFragmentModel;

import java.util.List;

/**
 * 列表适配器
 */
public class CGStateFragmentListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * The caller's list object itself is kept here, not a copy of it.
     */
    private List<CGStateFragmentModel.Ext> dataSource;

    public CGStateFragmentListAdapter(Context context, List<CGStateFragmentModel.Ext> ext) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        dataSource = ext;
    }

    @Override
    public int getCount() {
        // Reports one fewer row than the list holds, so the list's last element is never passed to
        // getView; a list of 5 entries shows 4 rows.
        return dataSource.size() - 1;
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
        CGStateFragmentModel.Ext model = dataSource.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent; the child views are looked up once and cached in the
            // holder, which is stored as the tag for later reuse.
            convertView = mInflater.inflate(R.layout.cg_state_fragment_grid_item, null);
            holder.ivExtIcon = (ImageView) convertView.findViewById(R.id.ic_ext_icon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first four rows get an icon, and later rows hide theirs. Because views are
        // reused, the icon is made visible again before a later row hides it.
        holder.ivExtIcon.setVisibility(View.VISIBLE);
        if (position == 0) {
            holder.ivExtIcon.setImageResource(R.drawable.ic_ext_1);
        } else if (position == 1) {
            holder.ivExtIcon.setImageResource(R.drawable.ic_ext_2);
        } else if (position == 2) {
            holder.ivExtIcon.setImageResource(R.drawable.ic_ext_3);
        } else if (position == 3) {
            holder.ivExtIcon.setImageResource(R.drawable.ic_ext_4);
        } else {
            holder.ivExtIcon.setVisibility(View.INVISIBLE);
        }

        holder.tvTitle.setText(model.getName());
        // The value goes through Double.valueOf and is formatted to two decimals in the default
        // locale, so 12.5 is shown as "￥ 12.50".
        holder.tvInfo.setText("￥ " + String.format("%.2f", Double.valueOf(model.getValue())));

        return convertView;
    }

    public static class ViewHolder {
        ImageView ivExtIcon;
        TextView tvTitle;
        TextView tvInfo;
    }
}
