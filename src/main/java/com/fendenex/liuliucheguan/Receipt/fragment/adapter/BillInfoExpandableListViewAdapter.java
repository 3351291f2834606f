/*
 * Turns one CGReceiptInfoModel into up to three expandable groups (vehicle owner, service items,
 * goods) and draws them in an ExpandableListView. The constructor calls loadData, which fills
 * groupList and childList in step, so index i in one always matches index i in the other. It then
 * seeds the expansion-state map with false for each group. Header and arrow clicks never expand a
 * group here; they hand the group position to the OnGroupExpandListener, so the caller decides
 * expansion and can record it through the state setters.
 */
package com.fendenex.liuliucheguan.Receipt.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendenex.liuliucheguan.JieCat.fragment.model.GroupItem;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Receipt.fragment.model.CGReceiptInfoModel;
import com.fendenex.liuliucheguan.Receipt.fragment.model.ReceiptChildItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillInfoExpandableListViewAdapter extends BaseExpandableListAdapter {

    private ExpandableListView expandableListView;

    private List<GroupItem> groupList;
    /**
     * One row list per group, at the same index as the matching GroupItem in groupList; a group
     * can have an empty list.
     */
    private List<List<ReceiptChildItem>> childList;

    /**
     * Group index to expansion flag. Reads unbox the stored Boolean, so a position must have been
     * seeded in the constructor or set before it is read.
     */
    private HashMap<Integer, Boolean> maps = new HashMap<>();
    /**
     * Holds only the last flag read or written through the two expand-state methods.
     */
    private boolean expandStateAtPosition = false;
    private Context mContext;
    private LayoutInflater inflater;
    private OnGroupClickListener onGroupClickListener;
    private OnGroupExpandListener OnGroupExpandListener;
    private OnChildItemClickListener onChildItemClickListener;
    private int mGroupPosition = 0;
    private int mChildPosition = 0;

    // 展开的组位置
    private int mExpandedGroupPosition;

    public BillInfoExpandableListViewAdapter(Context mContext,
                                             ExpandableListView expandableListView, CGReceiptInfoModel model) {
        this.mContext = mContext;
        this.expandableListView = expandableListView;
        // Must run before the loop below, which sizes the state map from groupList.
        loadData(model);
        inflater = LayoutInflater.from(mContext);
        // One false entry per group, e.g. keys 0, 1 and 2 when all three sections are present.
        for (int i = 0; i < groupList.size(); i++) {
            maps.put(i, false);
        }
    }

    public OnGroupClickListener getOnGroupClickListener() {
        return onGroupClickListener;
    }

    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        this.onGroupClickListener = onGroupClickListener;
    }


    public BillInfoExpandableListViewAdapter.OnGroupExpandListener getOnGroupExpandListener() {
        return OnGroupExpandListener;
    }

    public void setOnGroupExpandListener(BillInfoExpandableListViewAdapter.OnGroupExpandListener onGroupExpandListener) {
        OnGroupExpandListener = onGroupExpandListener;
    }

    public OnChildItemClickListener getOnChildItemClickListener() {
        return onChildItemClickListener;
    }

    public void setOnChildItemClickListener(OnChildItemClickListener onChildItemClickListener) {
        this.onChildItemClickListener = onChildItemClickListener;
    }


    /**
     * 获取展开的组位置
     */
    public int getExpandedGroupPosition() {
        return mExpandedGroupPosition;
    }

    /**
     * 设置展开的组位置
     */
    public void setExpandedGroupPosition(int expandedGroupPosition) {
        this.mExpandedGroupPosition = expandedGroupPosition;
    }

    /**
     * A group is added only when its section is non-null, so positions shift: with no person info,
     * the items group becomes position 0. A non-null but empty list still adds a group with zero
     * children.
     */
    private void loadData(CGReceiptInfoModel model) {
        groupList = new ArrayList<>();
        childList = new ArrayList<List<ReceiptChildItem>>();

        //1 车主信息
        model.getCode();
        CGReceiptInfoModel.PersonInfo person = model.getPersoninfo();

        if (person != null) {
            groupList.add(new GroupItem("车主信息"));
            List<ReceiptChildItem> carOwnerInfoList = new ArrayList<ReceiptChildItem>();

            // Owner rows leave the center column empty and put the value in the info column.
            carOwnerInfoList.add(new ReceiptChildItem("姓名", "",person.getName()));
            carOwnerInfoList.add(new ReceiptChildItem("电话", "",person.getTelephone()));
            carOwnerInfoList.add(new ReceiptChildItem("车牌号", "",person.getPlatenumber()));
            carOwnerInfoList.add(new ReceiptChildItem("车型", "",person.getCarmodel()));
            carOwnerInfoList.add(new ReceiptChildItem("颜色", "",person.getColor()));
            carOwnerInfoList.add(new ReceiptChildItem("上次里程", "",person.getLastkm()));
            childList.add(carOwnerInfoList);
        }

        List<CGReceiptInfoModel.Items> items = model.getItems();
        if (items != null) {
            groupList.add(new GroupItem("项目信息"));
            List<ReceiptChildItem> itemsInfoList = new ArrayList<ReceiptChildItem>();
            for (int i = 0; i < items.size(); i++) {
                CGReceiptInfoModel.Items item = items.get(i);
                // The price is shown with two decimals in the default locale, e.g. unit price 35.5
                // and 2 hours give "￥35.50" and "工时2".
                itemsInfoList.add(new ReceiptChildItem(item.getName(),"￥" + String.format("%.2f", item.getUnitprice()),"工时" + item.getHours()));
            }
            childList.add(itemsInfoList);
        }

        List<CGReceiptInfoModel.Goods> goods = model.getGoods();
        if (goods != null) {
            groupList.add(new GroupItem("商品信息"));
            List<ReceiptChildItem> goodsInfoList = new ArrayList<ReceiptChildItem>();
            for (int i = 0; i < goods.size(); i++) {
                CGReceiptInfoModel.Goods good = goods.get(i);
                // Same layout as item rows, but the info column shows the quantity, e.g. a count
                // of 3 gives "数量3".
                goodsInfoList.add(new ReceiptChildItem(good.getName(),"￥" + String.format("%.2f", good.getUnitprice()),"数量"+good.getCount()));
            }
            childList.add(goodsInfoList);
        }

    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The position must be valid in both lists, which loadData guarantees by adding to them
        // together.
        return childList.get(groupPosition).size();
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public ReceiptChildItem getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The child id is unique only within its group; with hasStableIds false, the list does not
     * rely on ids to track rows.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        BillInfoExpandableListViewAdapter.GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cg_layout_expand_group, parent, false);
            holder = new BillInfoExpandableListViewAdapter.GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BillInfoExpandableListViewAdapter.GroupViewHolder) convertView.getTag();
        }

        GroupItem group = groupList.get(groupPosition);
        holder.itemGroupText.setText(group.getGroupName());
        // A recycled header may carry a listener from another group, so for an empty group the
        // listener is cleared explicitly and the arrow hidden.
        if (childList.get(groupPosition).size() == 0) {
            holder.itemArrow.setVisibility(View.GONE);
            holder.itemGroupLayout.setOnClickListener(null);
            holder.itemGroupLayout.setClickable(false);
        } else {
            holder.itemArrow.setVisibility(View.VISIBLE);
            // Tapping the header forwards to the expand listener instead of toggling the group, so
            // the listener has to be set before headers with children are tapped.
            holder.itemGroupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnGroupExpandListener.onGroupExpand(groupPosition);
                }
            });
        }
        // Set on every bind, even when the arrow is hidden for an empty group.
        holder.itemArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnGroupExpandListener.onGroupExpand(groupPosition);
            }
        });

        // When expanded, the header divider is hidden if child rows follow, because the last child
        // draws its own divider.
        if (isExpanded) {
            holder.itemArrow.setImageResource(R.drawable.ic_arrow_up);
            holder.itemGroupText.setTextColor(mContext.getResources().getColor(R.color.main));
            if (childList.get(groupPosition).size() > 0){
                holder.itemDivider.setVisibility(View.GONE);
            } else {
                holder.itemDivider.setVisibility(View.VISIBLE);
            }
        } else {
            holder.itemArrow.setImageResource(R.drawable.ic_arrow_down);
            holder.itemGroupText.setTextColor(mContext.getResources().getColor(R.color.text_title));
            holder.itemDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, final ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cg_layout_expand_item2, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        String itemTitle = childList.get(groupPosition).get(childPosition).getChildName();
        String itemTvTextPrice = childList.get(groupPosition).get(childPosition).getChildCenter();
        String itemTvTextInfo = childList.get(groupPosition).get(childPosition).getChildInfo();

        holder.itemChildText.setText(itemTitle);
        holder.itemChildCenter.setText(itemTvTextPrice);
        holder.itemChildInfo.setText(itemTvTextInfo);

        // Only the last child shows a divider, which closes the group. The explicit else is needed
        // because recycled rows keep the visibility from their previous binding.
        if (childPosition == childList.get(groupPosition).size() - 1){
            holder.itemChildDivider.setVisibility(View.VISIBLE);
        } else {
            holder.itemChildDivider.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the header's view lookups in the row's tag, so a recycled header skips findViewById.
     */
    private static class GroupViewHolder {
        RelativeLayout itemGroupLayout;
        TextView itemGroupText;
        ImageView itemArrow;
        View itemDivider;

        public GroupViewHolder(View convertView) {
            itemGroupLayout = (RelativeLayout) convertView.findViewById(R.id.group_layout);
            itemGroupText = (TextView) convertView.findViewById(R.id.tv_group_text);
            itemArrow = (ImageView) convertView.findViewById(R.id.iv_expand);
            itemDivider = convertView.findViewById(R.id.item_group_devider);
        }
    }

    /**
     * Caches a child row's view lookups in the row's tag, so recycling skips findViewById.
     */
    private static class ChildViewHolder {
        TextView itemChildText;
        TextView itemChildCenter;
        TextView itemChildInfo;
        View itemDivider;
        View itemChildDivider;

        public ChildViewHolder(View convertView) {
            itemChildText = (TextView) convertView.findViewById(R.id.tv_item_title);
            itemDivider = convertView.findViewById(R.id.item_devider);
            itemChildDivider = convertView.findViewById(R.id.item_child_devider);
            itemChildInfo = (TextView) convertView.findViewById(R.id.tv_item_textinfo);
            itemChildCenter= (TextView) convertView.findViewById(R.id.tv_item_textprice);
        }
    }

    public interface OnGroupClickListener {
        void onGroupClick(int groupPosition);
    }

    /**
     * Receives the position of the group whose header or arrow was tapped; the implementer expands
     * or collapses that group.
     */
    public interface OnGroupExpandListener {
        void onGroupExpand(int groupPosition);
    }

    public interface OnChildItemClickListener {
        void onChildItemClick(int groupPosition, int childPosition);
    }

    /**
     * 获取某一组的展开状态
     */
    public boolean getExpandStateAtPosition(int groupPosition) {
        // The group must already have an entry in maps, as explained at the field.
        this.expandStateAtPosition = this.maps.get(groupPosition);
        return expandStateAtPosition;
    }

    /**
     * 设置某一组的展开状态
     */
    public void setExpandStateAtPosition(int groupPosition, boolean expandStateAtPosition) {
        this.expandStateAtPosition = expandStateAtPosition;
        // Also updates the shared expandStateAtPosition field, so a later read of another group
        // overwrites it.
        this.maps.put(groupPosition, expandStateAtPosition);
    }

}
