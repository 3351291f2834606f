/*
 * Shows a consumption record as one flat list with two pinned section headers: a fixed
 * project-info header, the service items, a fixed goods-info header, then the goods. No merged
 * list is built. Each position is mapped by arithmetic onto groupDataSource, itemDataSource or
 * goodDataSource using the item count, and getItemViewType, getItem and getView all share that
 * mapping. Headers have view type 0, which PinnedSectionListView keeps pinned while scrolling.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendenex.liuliucheguan.JieCat.fragment.model.CGCosumptionHistoryModel;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

//消费记录的适配器
public class ConsumptionHistoryAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Always holds exactly two header labels, and its size doubles as the view-type count.
     */
    private List<String> groupDataSource;
    private List<CGCosumptionHistoryModel.Item> itemDataSource;
    private List<CGCosumptionHistoryModel.Good> goodDataSource;

    public ConsumptionHistoryAdapter(Context context, CGCosumptionHistoryModel dataSource) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        loadData(dataSource);
    }

    private void loadData(CGCosumptionHistoryModel dataSource){
        groupDataSource =  new ArrayList<>();
        itemDataSource =  new ArrayList<>();
        goodDataSource = new ArrayList<>();
        groupDataSource.add("项目信息");
        // The empty lists created above are replaced by the model's own item and goods lists,
        // which the adapter then reads directly.
        itemDataSource = dataSource.getItems();
        groupDataSource.add("商品信息");
        goodDataSource = dataSource.getGoods();
    }

    @Override
    public int getViewTypeCount() {
        // There are always two types: 0 for headers and 1 for item or goods rows.
        return groupDataSource.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers sit at position 0 and at item count + 1. Example: with 3 items and 2 goods,
        // positions 0 and 4 are headers, 1 to 3 are items and 5 to 6 are goods.
        return (position == 0 || position == itemDataSource.size()+1) ? 0 : 1;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    @Override
    public int getCount() {
        // Two headers plus every item and good; the example above gives 2 + 3 + 2 = 7.
        return groupDataSource.size()+ itemDataSource.size()+ goodDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        Object object =null;
        if(position ==0){
            object = groupDataSource.get(0);
        }else if(position ==  itemDataSource.size()+1){
            object = groupDataSource.get(1);
        }else if(position>0&&position<itemDataSource.size()+1){
            object = itemDataSource.get(position - 1);
        }else if(position > itemDataSource.size()+1){
            // Goods start two places past the items because both headers come first, so position 5
            // with 3 items gives goods index 0.
            object = goodDataSource.get(position - itemDataSource.size()-2);
        }

        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // ListView only hands back a recycled view of the same type, so the tagged holder already
        // has the fields this position needs.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();

            if (getItemViewType(position) == 0) {
                convertView = mInflater.inflate(R.layout.cg_item_consumptionhistory_title, null);
                viewHolder.tvGroudText = (TextView) convertView.findViewById(R.id.tv_group_text);
            } else {
                convertView = mInflater.inflate(R.layout.cg_item_consumptionhistory_info, null);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
                viewHolder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
            }

            convertView.setTag(viewHolder);
        }

        // Uses the same position mapping as getItem, checking both header positions before the
        // item and goods ranges.
        if (position == 0) {
            String groupText =  groupDataSource.get(0);
            viewHolder.tvGroudText.setText(groupText);
        } else
            if (position == itemDataSource.size() + 1) {
                viewHolder.tvGroudText.setText(groupDataSource.get(1));
            }else if (position < itemDataSource.size() + 1) {
                CGCosumptionHistoryModel.Item  itemModel = itemDataSource.get(position -1);
                 viewHolder.tvTitle.setText(itemModel.getName());
                // Prices are shown with two decimal places after a currency sign.
                viewHolder.tvMoney.setText("￥"+String.format("%.2f", itemModel.getUnitprice()));
                // Items put their hours in the info field, while goods put their quantity there.
                viewHolder.tvInfo.setText("工时" +itemModel.getHours());
            }else if (position > itemDataSource.size() + 1) {
                CGCosumptionHistoryModel.Good goodModel = goodDataSource.get(position - itemDataSource.size() - 2);
                viewHolder.tvTitle.setText(goodModel.getName());
                viewHolder.tvMoney.setText("￥" +String.format("%.2f", goodModel.getUnitprice()));
                viewHolder.tvInfo.setText("数量" + goodModel.getCount());
            }
                    return convertView;
    }

    /**
     * Header rows fill only tvGroudText; item and goods rows fill the other three fields.
     */
    private class ViewHolder {
        TextView tvGroudText;
        TextView tvTitle;
        TextView tvMoney;
        TextView tvInfo;
    }

}
