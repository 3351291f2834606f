/*
 * Turns a flat list of overhaul records into rows for a pinned-section list. initData walks the
 * records once and inserts a header row before each run of records that share the same day, which
 * builds the single dataSource list that every adapter method reads. Headers are new model objects
 * flagged 0, and records are the caller's objects flagged 1. That flag doubles as the ListView
 * view type, so headers get the title layout and are the rows the list pins.
 */
package com.fendenex.liuliucheguan.Me.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Model.CGOverHaulDanHistoryModel;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class OverHaulDanAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds only the header rows, in order; initData reads its last entry to decide whether a
     * record starts a new day.
     */
    private List<CGOverHaulDanHistoryModel> titleDataSource;
    /**
     * Holds the flattened rows, with headers and records interleaved; positions in getCount,
     * getItem and getView index into this list, and getDataSource returns it as is.
     */
    private List<CGOverHaulDanHistoryModel> dataSource;

    public List<CGOverHaulDanHistoryModel> getDataSource() {
        return dataSource;
    }

    public OverHaulDanAdapter(Context context, List<CGOverHaulDanHistoryModel> models) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        initData(models);
    }

    /**
     * Records must arrive grouped by day, because only the last header is compared: days D1, D1,
     * D2, D1 give header D1, record, record, header D2, record, header D1, record. An empty list
     * leaves both lists empty, and a record whose getDate() is null stops the loop with a
     * NullPointerException.
     */
    private void initData(List<CGOverHaulDanHistoryModel> models) {
        dataSource = new ArrayList<>();
        titleDataSource = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            CGOverHaulDanHistoryModel itemModel = models.get(i);
            // This marks the caller's own object, so the passed-in records carry the flag too.
            itemModel.setIsSection(1);//正常list

            //转化时间
            String time;
            // Keeps the text before the first space, so a date-time such as D1 08:30 is grouped
            // under D1; a value without a space is used whole.
            if (itemModel.getDate().contains(" ")) {
                time = itemModel.getDate().split(" ")[0];
            } else {
                time = itemModel.getDate();
            }
            //那就使用这个时间模板
            CGOverHaulDanHistoryModel titleModel = new CGOverHaulDanHistoryModel();
            titleModel.setDate(time);
            titleModel.setIsSection(0);//时间分组list

            //onfirst,判断这个TitleDataSource是否为空，空就添加模板
            if (i == 0) {
                titleDataSource.add(titleModel);
                dataSource.add(titleModel);
            } else {
                //TitleDataSource不为空，那么拿出最后一个模板的对象和当前时间模板进行判断
                String titleTime = titleDataSource.get(titleDataSource.size() - 1).getDate();
                // 如果titletime != titleModel的话，那么这个对象存入Titledatasource,同时也加入
                if (!time.equals(titleTime)) {
                    titleDataSource.add(titleModel);
                    dataSource.add(titleModel);
                }
            }
            //最后都存入一个ITEM
            dataSource.add(itemModel);
        }

    }

    @Override
    public int getViewTypeCount() {
        // Matches the two flag values, 0 and 1, that getItemViewType returns; those values must
        // stay within 0 to 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return dataSource.get(position).getIsSection();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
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
        CGOverHaulDanHistoryModel model = dataSource.get(position);
        ViewHolder viewHolder;
        // A recycled view always comes from a row of the same view type, so its holder has the
        // field this row needs, and the other field stays null.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            //判断是否是时间
            if (model.getIsSection() == 0) {
                // Inflating with a null parent drops the layout parameters declared on the item
                // XML's root view.
                convertView = mInflater.inflate(R.layout.cg_item_list_title, null);
                viewHolder.tvTitleTime = (TextView) convertView.findViewById(R.id.tv_title_titme);
            } else {
                convertView = mInflater.inflate(R.layout.cg_item_list_info, null);
                viewHolder.tvPlatenumber = (TextView) convertView.findViewById(R.id.tv_platenumber);
            }
            convertView.setTag(viewHolder);


        }
        if (model.getIsSection() == 0) {
            //时间模板
            viewHolder.tvTitleTime.setText("" + model.getDate());
        } else {
            // Concatenating with an empty string shows the text null when the plate number is
            // null.
            viewHolder.tvPlatenumber.setText("" + model.getPlatenumber());
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tvTitleTime;
        TextView tvPlatenumber;
    }
}
