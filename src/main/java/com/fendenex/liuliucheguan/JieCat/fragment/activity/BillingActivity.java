/*
 * Runs an order-entry screen: the user picks service items and goods in child screens opened for a
 * result, and each returned list is appended to the list behind its ListView adapter. When a row's
 * number is edited, the adapter's listener writes the text back into that row and re-sums that
 * whole list. The two sums live in fields, so either listener, and the goods result handler, can
 * add its fresh sum to the other's last value for the total label. Saving shows a toast and opens
 * the main screen; the back icon asks for confirmation before leaving.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendenex.liuliucheguan.JieCat.fragment.adapter.GoodsInfoAdapter;
import com.fendenex.liuliucheguan.JieCat.fragment.adapter.ProjectInfoAdapter;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Main.CGMainActivity;
import com.fendenex.liuliucheguan.Model.GoodsInfoModel;
import com.fendenex.liuliucheguan.Model.ProjectInfoModel;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 开单
 */
public class BillingActivity extends CGBaseActivity implements View.OnClickListener{
    private Context mContext;
    private ListView selectProjectLv;
    private ListView selectGoodsLv;
    private ProjectInfoAdapter projectInfoAdapter;
    private GoodsInfoAdapter goodsInfoAdapter;
    /**
     * Request codes for the three child screens; onActivityResult tells their results apart by
     * these values.
     */
    private final int SELECTPROJECT = 100;
    private final int SELECTGOODS = 200;
    private final int NEWMILEAGE = 300;
    private ArrayList<ProjectInfoModel.Project> projectInfoModels;
    private ArrayList<GoodsInfoModel.Goods> goodsInfoModels;
    private String newMileageStr;
    private TextView totalTv;
    private PinnedSectionListView consumptionHistoryLv;
    private AlertDialog dialog;
    private float totalmoney = 0;
    /**
     * Running sums for the two lists: projecttotalmoney is written only by the project listener,
     * goodstotalmoney by the goods listener and the goods result handler. Both start at zero, so a
     * list not yet summed adds nothing to the label.
     */
    private double projecttotalmoney = 0;
    private float goodstotalmoney = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cg_activity_billing);
        mContext = this;

        loadNavView();
        init();
    }

    /**
     * The lists must exist before initViewAndListener, which hands them to the adapters.
     */
    private void init() {
        navTitle.setText("鲁A BT256");
        navLeftIV.setOnClickListener(this);

        projectInfoModels = new ArrayList<>();
        goodsInfoModels = new ArrayList<>();

        initViewAndListener();
    }

    private void initViewAndListener() {
        RelativeLayout selectgoodsRl = (RelativeLayout) findViewById(R.id.select_goods_rl);
        RelativeLayout selectprojectRl = (RelativeLayout) findViewById(R.id.select_project_rl);
        RelativeLayout newMileageRl = (RelativeLayout) findViewById(R.id.newmileage_rl);
        TextView savebillingTv = (TextView) findViewById(R.id.savebilling_tv);
        totalTv = (TextView) findViewById(R.id.total_tv);

        savebillingTv.setOnClickListener(this);
        newMileageRl.setOnClickListener(this);
        selectgoodsRl.setOnClickListener(this);
        selectprojectRl.setOnClickListener(this);

        selectProjectLv = (ListView) findViewById(R.id.selectproject_lv);
        selectGoodsLv = (ListView) findViewById(R.id.selectgoods_lv);

        projectInfoAdapter = new ProjectInfoAdapter(mContext,projectInfoModels);
        selectProjectLv.setAdapter(projectInfoAdapter);
        goodsInfoAdapter = new GoodsInfoAdapter(mContext,goodsInfoModels);
        selectGoodsLv.setAdapter(goodsInfoAdapter);

        // The listeners are fields set up when the activity object is constructed, so they already
        // exist when these calls run in onCreate.
        projectInfoAdapter.setOnChangeEditTextListener(onProjectedittextlis);
        goodsInfoAdapter.setOnChangeEditTextListener(onGoodsedittextlis);
    }
    //对项目项中的待修改数字处理
    ProjectInfoAdapter.OnChangeEditTextListener onProjectedittextlis = new ProjectInfoAdapter.OnChangeEditTextListener() {
        @Override
        public void onChange(int position, String numberStr) {
            //设置工时进list
            ProjectInfoModel.Project changeproject = projectInfoModels.remove(position);
            changeproject.setWorkhours(numberStr);
            projectInfoModels.add(position, changeproject);
            //工时数字转换
            double projecttotalmoney = 0;
            // Every row is summed, not just the edited one. Example: 80 per hour with "1.5" and 50
            // with "2" give 120 + 100 = 220.
            for (int i = 0; i < projectInfoModels.size(); i++) {
                ProjectInfoModel.Project project = projectInfoModels.get(i);
                String workhoursStr = project.getWorkhours();
                double unitprice = project.getUnitprice();
                //工时按小数解析
                double workhours = Double.parseDouble(workhoursStr);
                double projectsinglemoney = unitprice * workhours;
                projecttotalmoney = projecttotalmoney + projectsinglemoney;
            }
            BillingActivity.this.projecttotalmoney = 0;
            BillingActivity.this.projecttotalmoney = projecttotalmoney;
            // The double project sum plus the float goods sum is cast to float before printing:
            // 220 + 35.5 shows as "合计:￥255.5", and a whole 220 shows as "220.0".
            String projecttotalmoneyStr = String.valueOf((float) (projecttotalmoney + goodstotalmoney));
            // The label shows the project sum plus the goods sum that the goods listener keeps.
            totalTv.setText("合计:￥".concat(projecttotalmoneyStr));
        }
    };

    //对材料项中的待修改数字处理
    GoodsInfoAdapter.OnChangeEditTextListener onGoodsedittextlis = new GoodsInfoAdapter.OnChangeEditTextListener() {
        @Override
        public void onChange(int position, String numberStr) {
            // Same replace-in-place step as the project listener, here for the amount text.
            GoodsInfoModel.Goods changegoods = goodsInfoModels.remove(position);
            changegoods.setAmount(numberStr);
            goodsInfoModels.add(position, changegoods);
            //数字转换
            float goodsmoney = 0;
            // Sums unit price × amount over all goods rows; for example 12.5 × "2" plus 3 × "1"
            // gives 28.0.
            for (int i = 0; i < goodsInfoModels.size(); i++) {
                GoodsInfoModel.Goods goods = goodsInfoModels.get(i);
                String amountStr = goods.getAmount();
                // An amount may be a decimal, as project hours may. Empty text is never reported.
                float amount = Float.parseFloat(amountStr);
                goodsmoney += goods.getUnitprice() * amount;
                // Prints the running sum after each row to standard output.
                System.out.println("goodsmoney(" + i + " ): " + goodsmoney);
            }
            BillingActivity.this.goodstotalmoney = 0;
            BillingActivity.this.goodstotalmoney = goodsmoney;
            // Adds the fresh goods sum to the project sum last stored by the project listener.
            String goodstotalmoneyStr = String.valueOf((float) (projecttotalmoney + goodsmoney));
            totalTv.setText("合计:￥".concat(goodstotalmoneyStr));
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each picker row opens its screen with its own request code, which onActivityResult
        // matches.
        switch (v.getId()) {
            case R.id.newmileage_rl:
                intent = new Intent(this, NewMileageActivity.class);
                startActivityForResult(intent,NEWMILEAGE);
                break;

            case R.id.select_project_rl:
                intent = new Intent(this, SelectProjectActivity.class);
                startActivityForResult(intent, SELECTPROJECT);
                break;

            case R.id.select_goods_rl:
                intent = new Intent(this, SelectGoodsActivity.class);
                startActivityForResult(intent, SELECTGOODS);
                break;

            case R.id.savebilling_tv:
                // The toast, the save call and the navigation all happen in one click;
                // CGMainActivity is started without finishing this activity.
                Toast.makeText(mContext,"保存成功",Toast.LENGTH_SHORT).show();
                saveBillToNet();
                Intent savebilling_intent = new Intent(mContext,CGMainActivity.class);
                startActivity(savebilling_intent);
                break;

            // The navigation bar's left icon does not leave at once; it opens the confirmation
            // dialog.
            case R.id.iv_nav_left:
                showSaveRemindDialog();
                break;

            default:
                break;
        }
    }

    private void saveBillToNet() {
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that finishes without returning an Intent gives null data, and nothing is
        // changed then.
        if (data == null)
            return;
        switch (requestCode) {
            case NEWMILEAGE:
                newMileageStr = data.getStringExtra("newmileage");
                break;
            case SELECTPROJECT:
                // The child screen must put an ArrayList of Project under "selectproject"; addAll
                // needs it to be non-null.
                ArrayList<ProjectInfoModel.Project> projectinfolist = (ArrayList<ProjectInfoModel.Project>) data.getSerializableExtra("selectproject");
                projectInfoModels.addAll(projectinfolist);
                if (projectInfoAdapter != null) {
                    projectInfoAdapter.notifyDataSetChanged();
                }
                break;
            case SELECTGOODS:
                // Read as any Collection; its size is used below to find where the newly added
                // rows begin.
                Collection<GoodsInfoModel.Goods> selectgoods = (Collection<GoodsInfoModel.Goods>) data.getSerializableExtra("selectgoods");
                goodsInfoModels.addAll(selectgoods);
                if (goodsInfoAdapter != null) {
                    goodsInfoAdapter.notifyDataSetChanged();
                    // Reset first, because the loop re-sums the whole list, old rows included.
                    goodstotalmoney = 0;
                    // Example: 2 rows already listed and 3 picked give a size of 5, so indices 5 −
                    // 3 = 2 through 4 are set to "1".
                    for (int i = 0; i < goodsInfoModels.size(); i++) {
                        GoodsInfoModel.Goods goods = goodsInfoModels.get(i);
                        // Only the goods just picked start at amount "1"; rows already listed keep
                        // their edited amounts.
                        if (i >= goodsInfoModels.size() - selectgoods.size()) goods.setAmount("1");
                        String amountStr = goods.getAmount();
                        float amount = Float.parseFloat(amountStr);
                        goodstotalmoney += goods.getUnitprice() * amount;
                    }
                    // Refreshes the label at once with the new goods sum and the stored project
                    // sum.
                    String goodstotalmoneyStr = String.valueOf((float) (projecttotalmoney + goodstotalmoney));
                    totalTv.setText("合计:￥".concat(goodstotalmoneyStr));
                }
                break;
        }
    }


    /**
     * Confirm dismisses the dialog and finishes the activity, leaving without saving; cancel only
     * dismisses it.
     */
    private void showSaveRemindDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.cg_dialog_nosavebill, null);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        TextView confirmTv = (TextView) view.findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is assigned below before show(), so it is set by the time either button
                // can be tapped.
                dialog.dismiss();
                finish();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        // Zero spacing drops the default padding AlertDialog puts around a custom view.
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }
}
