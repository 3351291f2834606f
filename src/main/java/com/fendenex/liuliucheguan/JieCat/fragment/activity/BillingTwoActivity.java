/*
 * Shows a bill's details in an ExpandableListView whose adapter is built from the list view and a
 * fresh CGReceiptInfoModel. The activity registers itself as the adapter's group-click,
 * group-expand and child-click listener. Of these, only the group-expand callback acts: it toggles
 * the group between expanded and collapsed and records the new state in the adapter. Sample group
 * and child lists are filled before the adapter is made.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.fendenex.liuliucheguan.JieCat.fragment.model.ChildItem;
import com.fendenex.liuliucheguan.JieCat.fragment.model.GroupItem;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Receipt.fragment.adapter.BillInfoExpandableListViewAdapter;
import com.fendenex.liuliucheguan.Receipt.fragment.model.CGReceiptInfoModel;

import java.util.ArrayList;
import java.util.List;

public class BillingTwoActivity extends CGBaseActivity implements BillInfoExpandableListViewAdapter.OnGroupClickListener, BillInfoExpandableListViewAdapter.OnGroupExpandListener, BillInfoExpandableListViewAdapter.OnChildItemClickListener {
    private BillInfoExpandableListViewAdapter expandAdapter;
    private ExpandableListView expandableListView;
    private Context mContext;
    private List<GroupItem> groupList;
    private List<List<ChildItem>> childList;
    private ImageView delete_chahao;
    private EditText nicknameEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cg_activity_billinfo);
        mContext = this;

        loadNavView();
        init();
    }

    private void init() {
        navTitle.setText("KD20151215001");

        expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview_lv);
        // Null removes the platform's default expand arrow beside each group.
        expandableListView.setGroupIndicator(null);
        setExpandableListView();
    }

    private void setExpandableListView() {
        groupList = new ArrayList<GroupItem>();
        childList = new ArrayList<List<ChildItem>>();
        // Fills 5 groups of 8 identical children; the list at childList index i holds the children
        // of the group at groupList index i.
        for (int i = 0; i < 5; i++) {
            GroupItem groupItem = new GroupItem();
            groupItem.setGroupName("项目信息");
            groupList.add(groupItem);
            List<ChildItem> childItems = new ArrayList<ChildItem>();
            for (int j = 0; j < 8; j++) {
                ChildItem childItem = new ChildItem();
                childItem.setChildTitle("极致洗车");
                childItem.setChildInfo("工时 1");
                childItems.add(childItem);
            }
            childList.add(childItems);
        }
        // The adapter is given the list view itself and an empty bill, since it reads its rows
        // from a bill and not from the lists above.
        expandAdapter = new BillInfoExpandableListViewAdapter(this, expandableListView, new CGReceiptInfoModel());
        expandableListView.setAdapter(expandAdapter);

        // The adapter calls back into this activity's own onGroupClick, onGroupExpand and
        // onChildItemClick below.
        expandAdapter.setOnGroupClickListener(this);
        expandAdapter.setOnGroupExpandListener(this);
        expandAdapter.setOnChildItemClickListener(this);
    }
    private final ExpandableListView.OnGroupClickListener mOnGroupClickListener =
            new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View view,
                                            int groupPosition, long id) {

                    // Returning true marks the click as handled, so the list view does not expand
                    // or collapse the group itself.
                    return true;
                }
            };

    private final ExpandableListView.OnGroupExpandListener mOnGroupExpandListener =
            new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {

                    // Collapses every group other than the one just expanded, so at most one stays
                    // open; setExpandedGroupPosition receives the same value on each pass.
                    int groupCount = expandableListView.getExpandableListAdapter().getGroupCount();
                    for (int i = 0; i < groupCount; i++) {
                        expandAdapter.setExpandedGroupPosition(groupPosition);
                        if (groupPosition != i) {
                            expandableListView.collapseGroup(i);
                        }
                    }
                }
            };

    private final ExpandableListView.OnChildClickListener mOnChildClickListener =
            new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View view,
                                            int groupPosition, int childPosition, long id) {

                    // Returning false leaves the click unhandled, so the list view's default
                    // handling goes on.
                    return false;
                }
            };

    @Override
    public void onGroupClick(int groupPosition) {

    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // The adapter's stored flag, not the list view's own state, decides the direction, and
        // each call flips it. Example: a group stored as false is expanded with animation and
        // stored as true, so the next call collapses it.
        if (expandAdapter.getExpandStateAtPosition(groupPosition)) {
            expandableListView.collapseGroup(groupPosition);
            expandAdapter.setExpandStateAtPosition(groupPosition, false);
        } else {
            expandableListView.expandGroup(groupPosition, true);
            expandAdapter.setExpandStateAtPosition(groupPosition, true);
        }
    }

    @Override
    public void onChildItemClick(int groupPosition, int childPosition) {

    }
}
