/*
 * Builds an expandable list of vehicle overhaul details from a CGOverHaulDetailModel by flattening
 * it once, in the constructor, into two parallel lists: group headers, and at the same index that
 * group's child rows. Groups come in a fixed order: an owner group when car info exists, one group
 * per inspection item with a row per sub-entry, and a shop contact group when user info exists.
 * The ExpandableListView reads both lists through the count and lookup overrides and the two view
 * builders, which recycle rows through tagged view holders. Child rows that have an image load it
 * through the shared ImageLoader and open ImageDetailsActivity when tapped.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.JieCat.fragment.activity.ImageDetailsActivity;
import com.fendenex.liuliucheguan.JieCat.fragment.model.CGOverHaulDetailModel;
import com.fendenex.liuliucheguan.JieCat.fragment.model.ChildItem;
import com.fendenex.liuliucheguan.JieCat.fragment.model.GroupItem;
import com.fendenex.liuliucheguan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CGOverHaulDetailAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Source model, read only by initData while the adapter is being constructed.
     */
    private CGOverHaulDetailModel dataModel;
    private LayoutInflater mInflater;
    /**
     * Index i here matches childDataSource.get(i), so every add to one list in initData is paired
     * with exactly one add to the other.
     */
    private List<GroupItem> groupDataSource;
    private List<List<ChildItem>> childDataSource;
    /**
     * Process-wide singleton from Universal Image Loader.
     */
    private ImageLoader mImageLoader;

    public CGOverHaulDetailAdapter(Context context,CGOverHaulDetailModel model) {
        mContext = context;
        this.dataModel= model;
        mInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        // Both lists must exist before the list view asks for counts, so they are filled in the
        // constructor rather than on demand.
        initData();
    }

    /**
     * Fills both lists in display order. For example, with car info present, two items and a user,
     * there are four groups: owner at 0, items at 1 and 2, and shop at 3. Item i therefore lands
     * at group i + 1, or at group i when there is no car info.
     */
    private void initData(){
        groupDataSource = new ArrayList<>();
        childDataSource = new ArrayList<>();
        CGOverHaulDetailModel.CarInfo personInfo =dataModel.getCarinfo();
        if(personInfo!=null)
        {
            groupDataSource.add(new GroupItem("车主信息"));
            List<ChildItem> personList = new ArrayList<>();
            // Five fixed rows in this order: name, phone, plate number, car model and colour.
            personList.add(new ChildItem("姓名", personInfo.getName(), ""));
            personList.add(new ChildItem("联系电话", personInfo.getTelephone(), ""));
            personList.add(new ChildItem("车牌号", personInfo.getPlatenumber(), ""));
            personList.add(new ChildItem("车型", personInfo.getCarmodel(), ""));
            personList.add(new ChildItem("颜色", personInfo.getColor(), ""));
            childDataSource.add(personList);
        }
        // The item list is iterated without a null check; an empty list simply adds no item
        // groups.
        List<CGOverHaulDetailModel.Item> itemList =dataModel.getItems();
        for(int i=0;i<itemList.size();i++)
        {
            CGOverHaulDetailModel.Item item = itemList.get(i);
            // Each item gets a group titled with its name even when it has no subs; such a group
            // gets an empty child list, which getGroupView uses to hide the arrow.
            groupDataSource.add(new GroupItem(item.getName()));

            List<ChildItem> itemChildList = new ArrayList<>();
            List<CGOverHaulDetailModel.Item.Sub> subs = item.getSub();

            for(int j=0;j<subs.size();j++)
            {
                CGOverHaulDetailModel.Item.Sub sub =subs.get(j);
                // Each sub becomes a row with its state as the value, plus an optional description
                // and image name that getChildView shows only when they are non-empty.
                itemChildList.add(new ChildItem(sub.getName(),sub.getState(),"",sub.getDesc(),sub.getImage()));
            }
            childDataSource.add(itemChildList);
        }
        CGOverHaulDetailModel.User userInfo =dataModel.getUser();
        if(userInfo!=null)
        {
            // The shop group takes its title from the model's shop name rather than from the user
            // object, and holds the contact person and phone.
            groupDataSource.add(new GroupItem(dataModel.getShopname()));
            List<ChildItem> userList= new ArrayList<>();
            userList.add(new ChildItem("联系人",userInfo.getName(),""));
            userList.add(new ChildItem("联系电话",userInfo.getTelephone(),""));
            childDataSource.add(userList);
        }
    }
    @Override
    public int getGroupCount() {
        return groupDataSource.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childDataSource.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupDataSource.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childDataSource.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the holder kept in the recycled view's tag, so findViewById runs only once per
        // inflated header.
        GroupViewHolder groupViewHolder;
        if(convertView==null) {
            convertView=mInflater.inflate(R.layout.cg_over_expand_group,parent,false);
            groupViewHolder=new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        }else {
            groupViewHolder= (GroupViewHolder) convertView.getTag();
        }

        GroupItem groupItem=groupDataSource.get(groupPosition);
        groupViewHolder.itemGroupText.setText(groupItem.getGroupName());

        // Groups with no children hide the arrow because there is nothing to expand.
        if(childDataSource.get(groupPosition).size()==0){
            groupViewHolder.itemArrow.setVisibility(View.GONE);
        }else {
            groupViewHolder.itemArrow.setVisibility(View.VISIBLE);
        }

        // Both branches set both the icon and the colour, so a recycled header never keeps the
        // previous group's expanded look.
        if(isExpanded){
            groupViewHolder.itemArrow.setImageResource(R.drawable.ic_arrow_up);
            groupViewHolder.itemGroupText.setTextColor(mContext.getResources().getColor(R.color.main));
        }else {
            groupViewHolder.itemArrow.setImageResource(R.drawable.ic_arrow_down);
            groupViewHolder.itemGroupText.setTextColor(mContext.getResources().getColor(R.color.text_title));
        }

        return convertView;
    }
    /**
     * Caches the header subviews, which are looked up once per inflated view.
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
     * Builds one detail row, and can be called again with a recycled view from another position.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Declared final so the click listener below can capture the row it was built for.
        final ChildItem childItem = childDataSource.get(groupPosition).get(childPosition);

        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cg_over_expand_item, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        childViewHolder.itemChildText.setText(childItem.getChildTitle());
        childViewHolder.itemChildInfo.setText(childItem.getChildInfo());

        // Description and image are optional per row. Each branch sets visibility explicitly
        // because a recycled view may still show the last row's content.
        if(!TextUtils.isEmpty(childItem.getDesc())){
            childViewHolder.tvDesc.setVisibility(View.VISIBLE);
            childViewHolder.tvDesc.setText(childItem.getDesc());
        }else {
            childViewHolder.tvDesc.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(childItem.getImage())){
            childViewHolder.ivImage.setVisibility(View.VISIBLE);
            // The model stores only an image name; the full URL is CGHttpConstants.IMAGE_URL
            // followed by that name, and the same string goes to the detail screen.
            mImageLoader.displayImage(CGHttpConstants.IMAGE_URL+childItem.getImage(),childViewHolder.ivImage);

            childViewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageDetailsActivity.class);
                    // The full URL travels to ImageDetailsActivity under the extra key "imageurl".
                    intent.putExtra("imageurl",CGHttpConstants.IMAGE_URL+childItem.getImage());
                    mContext.startActivity(intent);
                }
            });
        }else {
            childViewHolder.ivImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the child row subviews, which are looked up once per inflated row.
     */
    private static class ChildViewHolder {
        TextView itemChildText;
        TextView itemChildInfo;
        View itemDivider;
        View itemChildDivider;
        RelativeLayout itemChildRl;
        TextView tvDesc;
        ImageView ivImage;
        public ChildViewHolder(View convertView) {
            itemChildText = (TextView) convertView.findViewById(R.id.tv_item_title);
            itemChildInfo = (TextView) convertView.findViewById(R.id.tv_item_textinfo);
            itemDivider = convertView.findViewById(R.id.item_devider);
            itemChildDivider = convertView.findViewById(R.id.item_child_devider);
            itemChildRl = (RelativeLayout) convertView.findViewById(R.id.item_child_rl);
            tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
