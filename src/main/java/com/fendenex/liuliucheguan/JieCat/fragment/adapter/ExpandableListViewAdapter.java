/*
 * Flattens a CGCarInfoModel into up to three titled groups of label/value rows and serves them to
 * an ExpandableListView. The constructor calls loadData, which adds a group and its child list in
 * the same branch, and only when that part of the model is non-null. That keeps groupList and
 * childList index-aligned, and every getter and view builder reads both by the same group
 * position. Header and arrow taps do not expand anything themselves: they pass the group position
 * to OnGroupExpandListener, and the caller performs the expand or collapse. A separate map holds a
 * per-group expanded flag that callers read and write through the expand-state accessors.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendenex.liuliucheguan.JieCat.fragment.model.CGCarInfoModel;
import com.fendenex.liuliucheguan.JieCat.fragment.model.ChildItem;
import com.fendenex.liuliucheguan.JieCat.fragment.model.GroupItem;
import com.fendenex.liuliucheguan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater inflater;

    private List<GroupItem> groupList;
    private List<List<ChildItem>> childList;
    private ExpandableListView expandableListView;
    /**
     * Only stored and returned through its accessors; nothing in the adapter reads it.
     */
    private int mExpandedGroupPosition;
    private OnGroupClickListener onGroupClickListener;
    private OnGroupExpandListener OnGroupExpandListener;
    private OnChildItemClickListener onChildItemClickListener;
    /**
     * Per-group expanded flags keyed by group position, seeded false for each group that exists at
     * construction.
     */
    private HashMap<Integer, Boolean> maps = new HashMap<>();
    /**
     * Mirrors whichever flag was last read or written through the expand-state accessors.
     */
    private boolean expandStateAtPosition = false;

    public interface OnGroupClickListener {
        void onGroupClick(int clickGroupPosition);
    }

    public interface OnChildItemClickListener {
        void onChildItemClick(int groupPosition, int childPosition);
    }

    public interface OnGroupExpandListener {
        void onGroupExpand(int groupPosition);
    }
    private int mGroupPosition=0;
    private int mChildPosition=0;


    /**
     * loadData must run before the loop, because the loop sizes the map from the groupList it
     * builds. For example, a model with owner and history info but no card info gives two groups
     * and map keys 0 and 1.
     */
    public ExpandableListViewAdapter(Context context, ExpandableListView expandableListView, CGCarInfoModel cgCarInfoModel) {
        mContext = context;
        this.expandableListView = expandableListView;
        loadData(cgCarInfoModel);
        inflater = LayoutInflater.from(mContext);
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

    public OnGroupExpandListener getOnGroupExpandListener() {
        return OnGroupExpandListener;
    }

    public void setOnGroupExpandListener(OnGroupExpandListener onGroupExpandListener) {
        OnGroupExpandListener = onGroupExpandListener;
    }

    public OnChildItemClickListener getOnChildItemClickListener() {
        return onChildItemClickListener;
    }

    public void setOnChildItemClickListener(OnChildItemClickListener onChildItemClickListener) {
        this.onChildItemClickListener = onChildItemClickListener;
    }

    public int getExpandedGroupPosition() {
        return mExpandedGroupPosition;
    }

    public void setExpandedGroupPosition(int mExpandedGroupPosition) {
        this.mExpandedGroupPosition = mExpandedGroupPosition;
    }

    public List<List<ChildItem>> getChildList() {
        return childList;
    }

    /**
     * Replaces the child lists without refreshing the list view. The new list must stay
     * index-aligned with groupList, or getChildrenCount and the view builders read the wrong
     * group.
     */
    public void setChildList(List<List<ChildItem>> childList) {
        this.childList = childList;
    }

    public List<GroupItem> getGroupList() {
        return groupList;
    }

    /**
     * The expand-state map keeps the keys it got at construction, so groups added here have no
     * flag until setExpandStateAtPosition records one.
     */
    public void setGroupList(List<GroupItem> groupList) {
        this.groupList = groupList;
    }

    /**
     * Builds the sections in a fixed order: owner, card, history. A section is skipped when its
     * part of the model is null, so later groups move up. With no owner info, for example, the
     * card group sits at position 0.
     */
    private void loadData(CGCarInfoModel cgCarInfoModel) {
        groupList = new ArrayList<>();
        childList = new ArrayList<>();
        /*车主信息*/
        CGCarInfoModel.PersonInfo personInfo=cgCarInfoModel.getPersoninfo();
        if(personInfo!=null){
            groupList.add( new GroupItem("车主信息"));
            List<ChildItem> personList = new ArrayList<>();
            // The third ChildItem value is left empty for owner and card rows; only history rows
            // fill it, with the sheet id.
            personList.add(new ChildItem("姓名",personInfo.getName(),""));
            personList.add(new ChildItem("联系手机",personInfo.getTelephone(),""));
            personList.add(new ChildItem("车牌号",personInfo.getPlatenumber(),""));
            personList.add(new ChildItem("车型",personInfo.getCarmodel(),""));
            personList.add(new ChildItem("颜色",personInfo.getColor(),""));
            personList.add(new ChildItem("上次里程",personInfo.getLastkm(),""));
            childList.add(personList);
        }
                /*储值信息*/
        CGCarInfoModel.Cardinfo cardinfo=cgCarInfoModel.getCardinfo();
        if(cardinfo!=null){
            List<CGCarInfoModel.Cardinfo.Item> items=cardinfo.getItems();
            groupList.add( new GroupItem("会员卡信息"));
            List<ChildItem> cardInfoList = new ArrayList<>();
            // The balance is formatted to two decimals behind a yuan sign, so 12.5 shows as
            // ￥12.50. This row is always the first child of the card group.
            cardInfoList.add(new ChildItem("储值余额","￥"+String.format("%.2f",cardinfo.getBalance()),""));
            for(int i=0;i<items.size();i++){
                // Only the first counted item gets the 计次项目 label. Later items get an empty title
                // so they read as a continuation: items A x 3 and B x 1 give the rows "计次项目: A x
                // 3" and then ": B x 1" with a blank title.
                if(i==0){
                    cardInfoList.add(new ChildItem("计次项目",items.get(i).getName()+" x "+items.get(i).getCount(),""));
                } else {
                    cardInfoList.add(new ChildItem("",items.get(i).getName()+" x "+items.get(i).getCount(),""));
                }
            }
            childList.add(cardInfoList);
        }
        /*消费历史*/
        List<CGCarInfoModel.History> histories=cgCarInfoModel.getHistory();
        // A non-null but empty history list still adds the group, with zero children. getGroupView
        // then hides that group's arrow and header click.
        if(histories!=null){
            groupList.add( new GroupItem("消费历史"));
            List<ChildItem> historiesList = new ArrayList<>();
            for(int i=0;i<histories.size();i++){
                CGCarInfoModel.History history=histories.get(i);
                // Each history row uses the sheet code as its title and the formatted amount as
                // its info, and carries the sheet id as the third field.
                historiesList.add(new ChildItem(history.getSheetcode(),"￥"+String.format("%.2f",history.getMoney()),history.getSheetid()));
            }
            childList.add(historiesList);
        }


    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    /**
     * Works because loadData adds each group and its child list in the same branch, so a group
     * position is also a valid index into childList.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return childList.get(groupPosition).size();
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public ChildItem getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids restart at 0 in each group, so they are unique only within one group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reuses a recycled header through its tagged holder, then resets every bound property on each
     * call: title, arrow visibility and image, click handlers, text colour and divider. Anything
     * left over from the group the view showed before is overwritten.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cg_layout_expand_group, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        final GroupItem groupItem = groupList.get(groupPosition);
        groupViewHolder.itemGroupText.setText(groupItem.getGroupName());
        // An empty group hides the arrow and clears the header listener, so a handler left from a
        // recycled view cannot fire for it.
        if (childList.get(groupPosition).size() == 0) {
            groupViewHolder.itemArrow.setVisibility(View.GONE);
            groupViewHolder.itemGroupLayout.setOnClickListener(null);
        } else {
            groupViewHolder.itemArrow.setVisibility(View.VISIBLE);
            groupViewHolder.itemGroupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnGroupExpandListener.onGroupExpand(groupPosition);
                }
            });
        }
        // The arrow gets its own listener in every case, including empty groups, where the arrow
        // is hidden.
        groupViewHolder.itemArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnGroupExpandListener.onGroupExpand(groupPosition);
            }
        });

        // isExpanded comes from the ExpandableListView, not from the maps field, so the arrow and
        // colour follow the list's actual state.
        if (isExpanded) {

            groupViewHolder.itemArrow.setImageResource(R.drawable.ic_arrow_up);
            groupViewHolder.itemGroupText.setTextColor(mContext.getResources().getColor(R.color.main));
            // An expanded group with children hides the header divider, and the divider shown on
            // its last child closes the section instead. An expanded empty group keeps its header
            // divider.
            if (childList.get(groupPosition).size()>0){
                groupViewHolder.itemDivider.setVisibility(View.GONE);
            }else{
                groupViewHolder.itemDivider.setVisibility(View.VISIBLE);
            }
        }else{

            groupViewHolder.itemArrow.setImageResource(R.drawable.ic_arrow_down);
            groupViewHolder.itemGroupText.setTextColor(mContext.getResources().getColor(R.color.text_title));
            groupViewHolder.itemDivider.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    /**
     * Binds the title and info of one row and shows the child divider only on the last row of the
     * group. In the six-row owner group, for example, only childPosition 5 shows it.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder childViewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cg_layout_expand_item, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        String childTitle = childList.get(groupPosition).get(childPosition).getChildTitle();
        String childText = childList.get(groupPosition).get(childPosition).getChildInfo();

        childViewHolder.itemChildText.setText(childTitle);
        childViewHolder.itemChildInfo.setText(childText);

        // A fresh listener is set on every bind, so a recycled row reports the positions it shows
        // now.
        childViewHolder.itemChildRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChildItemClickListener.onChildItemClick(groupPosition,childPosition);

            }
        });
        if (childPosition==childList.get(groupPosition).size()-1){
            childViewHolder.itemChildDivider.setVisibility(View.VISIBLE);
        }else{
            childViewHolder.itemChildDivider.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the header's sub-views, looked up once per inflated view; it is kept as the view's tag
     * and recovered on reuse.
     */
    private static class GroupViewHolder {
        RelativeLayout itemGroupLayout;
        TextView itemGroupText;
        ImageView itemArrow;
        View itemDivider;

        public GroupViewHolder(View view) {
            itemGroupLayout = (RelativeLayout) view.findViewById(R.id.group_layout);
            itemGroupText = (TextView) view.findViewById(R.id.tv_group_text);
            itemArrow = (ImageView) view.findViewById(R.id.iv_expand);
            itemDivider= view.findViewById(R.id.item_group_devider);
        }
    }

    private static class ChildViewHolder {
        TextView itemChildText;
        TextView itemChildInfo;
        View itemDivider;
        View itemChildDivider;
        RelativeLayout itemChildRl;

        public ChildViewHolder(View view) {
            itemChildText = (TextView) view.findViewById(R.id.tv_item_title);
            itemChildInfo = (TextView) view.findViewById(R.id.tv_item_textinfo);
            itemDivider=view.findViewById(R.id.item_devider);
            itemChildDivider=view.findViewById(R.id.item_child_devider);
            itemChildRl=(RelativeLayout)view.findViewById(R.id.item_child_rl);
        }
    }
    /**
     * The position must have a map entry, meaning it is one of the groups counted at construction
     * or was set through setExpandStateAtPosition. The value read is also copied into
     * expandStateAtPosition.
     */
    public boolean getExpandStateAtPosition(int position) {
        expandStateAtPosition=maps.get(position);
        return expandStateAtPosition;
    }


    /**
     * Records the flag, adding an entry if none exists. It does not expand or collapse the list
     * itself.
     */
    public void setExpandStateAtPosition(int position, boolean state) {
        this.expandStateAtPosition = state;
        maps.put(position, state);
    }
}
