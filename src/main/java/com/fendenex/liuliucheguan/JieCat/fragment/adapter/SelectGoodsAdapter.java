/*
 * Lists goods for picking. Each row shows a check box set from the model's check flag, plus the
 * name, stock, price and code. Views are recycled through a holder stored as the tag, and every
 * field is rebound on each call, so a reused row keeps nothing of its last item. The adapter only
 * reads the list it was given.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Model.GoodsInfoModel;
import com.fendenex.liuliucheguan.R;

import java.util.List;

public class SelectGoodsAdapter extends BaseAdapter {
    private List<GoodsInfoModel.Goods> dataSource;
    private final LayoutInflater inflater;
    private Context context;

    public SelectGoodsAdapter(Context context, List<GoodsInfoModel.Goods> list) {
        this.context = context;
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
        GoodsInfoModel.Goods goodModel = dataSource.get(position);
        if (convertView != null) {
            // A recycled view already holds its holder as the tag set when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cg_item_selectgoods, null);
            holder.selectGooCb = (CheckBox) convertView.findViewById(R.id.selectgoo_cb);
            holder.tvName = (TextView) convertView.findViewById(R.id.title_goodsname_tv);
            holder.tvCount = (TextView) convertView.findViewById(R.id.kucunamount_tv);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.price_tv);
            holder.tvCode = (TextView) convertView.findViewById(R.id.tv_code);

            convertView.setTag(holder);
        }
        // The box is set from the model on every bind, so the checked state lives in the model,
        // not in the view.
        holder.selectGooCb.setChecked(goodModel.isCheck());
        holder.tvName.setText(goodModel.getName());
        holder.tvCount.setText(goodModel.getInventory());
        // The value is rounded to two decimals in the default locale, so 8 shows as ￥8.00.
        String doublePrice = String.format("%.2f", goodModel.getUnitprice());
        holder.tvPrice.setText("￥" + doublePrice);
        holder.tvCode.setText(goodModel.getCode());
        return convertView;
    }

    /**
     * selectGooCb is public, unlike the text fields, so code outside the adapter that holds a
     * row's holder can reach the box.
     */
    public static class ViewHolder {
        public CheckBox selectGooCb;
        private TextView tvName;
        private TextView tvCount;
        private TextView tvPrice;
        private TextView tvCode;
    }
}
