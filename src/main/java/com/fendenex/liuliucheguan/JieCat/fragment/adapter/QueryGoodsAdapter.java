/*
 * Shows SearchGoods results, one row per GoodsInfoModel.Goods with name, code, stock and unit
 * price. Row views are recycled through a ViewHolder in the view's tag, and every call rewrites
 * all four texts from the item at that position. The caller's list is used directly, so changes to
 * it show after notifyDataSetChanged.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Model.GoodsInfoModel;
import com.fendenex.liuliucheguan.R;

import java.util.List;

/**
 * 商品查询列表
 */
public class QueryGoodsAdapter extends BaseAdapter {
    private List<GoodsInfoModel.Goods> dataSource;
    private final LayoutInflater inflater;

    public QueryGoodsAdapter(Context context, List<GoodsInfoModel.Goods> list) {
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
        // A recycled view keeps the holder set at the end of the else branch, so its four
        // TextViews are not looked up again.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cg_item_querygoods, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.goodsname_tv);
            holder.tvCode = (TextView) convertView.findViewById(R.id.goodscode_tv);
            holder.tvCount = (TextView) convertView.findViewById(R.id.kucunamount_tv);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.price_tv);
            convertView.setTag(holder);
        }
        GoodsInfoModel.Goods goods = dataSource.get(position);
        holder.tvName.setText(goods.getName());
        holder.tvCode.setText(goods.getCode());
        // inventory is a String and is joined as sent, e.g. "12" shows as "库存 12"; a null value
        // joins as the text "null".
        holder.tvCount.setText("库存 " + goods.getInventory());
        // %.2f rounds half up to two places, e.g. 12.5 gives "￥12.50" and 3.456 gives "￥3.46"; it
        // follows the default locale, so some locales print a comma as the decimal separator.
        holder.tvPrice.setText("￥" + String.format("%.2f", goods.getUnitprice()));
        return convertView;
    }

    class ViewHolder {
        private TextView tvName;
        private TextView tvCode;
        private TextView tvCount;
        private TextView tvPrice;
    }
}
