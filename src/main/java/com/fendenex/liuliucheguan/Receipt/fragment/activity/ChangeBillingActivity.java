/*
 * Edits an existing bill. It rebuilds project and goods rows from the CGReceiptInfoModel passed in
 * the intent, then lets the user add rows through picker screens, change quantities and set a new
 * mileage. It posts the result to the change-sheet endpoint. Picked rows are appended to
 * projectModels and goodsModels, after which the adapter is told to refresh. The adapter's edit
 * and delete callbacks recompute totalmoney over both lists, and saveBillToNet sends that string
 * with the bill id, the mileage and {id, count} arrays. On success it opens CGMainActivity.
 */
package com.fendenex.liuliucheguan.Receipt.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.JieCat.fragment.activity.NewMileageActivity;
import com.fendenex.liuliucheguan.JieCat.fragment.activity.SelectGoodsActivity;
import com.fendenex.liuliucheguan.JieCat.fragment.activity.SelectProjectActivity;
import com.fendenex.liuliucheguan.JieCat.fragment.adapter.NewBillingAdapter;
import com.fendenex.liuliucheguan.JieCat.fragment.model.NewBillingModel;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Main.CGMainActivity;
import com.fendenex.liuliucheguan.Model.GoodsInfoModel;
import com.fendenex.liuliucheguan.Model.ProjectInfoModel;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Receipt.fragment.model.CGReceiptInfoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChangeBillingActivity extends CGBaseActivity implements View.OnClickListener{

    private Context mContext;
    private TextView totalTv;
    private RelativeLayout newmileageRl;
    /**
     * Request codes that onActivityResult uses to tell which picker returned.
     */
    private final int SELECTPROJECT = 10;
    private final int SELECTGOODS = 20;
    private final int NEWMILEAGE = 30;
    private TextView newGongliTv;
    private ListView select_lv;

    /**
     * Extra keys read in init; BillInfoActivity fills all three before starting this screen.
     */
    public static final String CARNUMBER = "platnumber";
    public static final String REDEIPTINFO = "receiptinfo";
    public static final String BILLID = "id";


    CGReceiptInfoModel cgReceiptInfoModel;
    private String idStr;
    /**
     * Rows shown by NewBillingAdapter, built in initdata and appended to by onActivityResult.
     */
    private ArrayList<NewBillingModel> projectModels;
    private ArrayList<NewBillingModel> goodsModels;
    /**
     * Sent as currentkm. It starts as the receipt's last recorded value and is replaced by the
     * mileage picker's result.
     */
    private String lastkm;
    private NewBillingAdapter adapter;

    /**
     * Only the adapter's edit and delete callbacks update this, so until one of them fires, a save
     * sends "0.00".
     */
    private String totalmoney = "0.00";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.cg_activity_newbilling);
        mContext = this;
        loadNavView();

        init();
    }
    private void init() {
        Intent intent = getIntent();
        cgReceiptInfoModel = (CGReceiptInfoModel) intent.getSerializableExtra(REDEIPTINFO);
        String carnumberStr = intent.getStringExtra(CARNUMBER);
        idStr = intent.getStringExtra(BILLID);

        navTitle.setText(carnumberStr);

        // Order matters: initOtherView and initdata both read cgReceiptInfoModel, and initListView
        // hands the lists built by initdata to the adapter, so it has to run last.
        initOtherView();
        initdata();
        initListView();   //赋值list

    }
    private void initdata() {
        projectModels = new ArrayList<>();
        if (cgReceiptInfoModel.getItems().size()>0){
            for (int i = 0; i < cgReceiptInfoModel.getItems().size(); i++) {
                CGReceiptInfoModel.Items items = cgReceiptInfoModel.getItems().get(i);
                // Locale.CHINA gives a dot as the decimal mark, e.g. 35 becomes "35.00", which
                // Double.parseDouble reads back when totals are summed.
                String centerPrice = String.format(Locale.CHINA, "%.2f", items.getUnitprice());
                // For project rows, the editable number is the hours value.
                projectModels.add(new NewBillingModel(items.getId(),items.getName(),centerPrice,items.getHours()));
            }
        }

        goodsModels = new ArrayList<>();
        if (cgReceiptInfoModel.getGoods().size()>0){
            for (int i = 0; i < cgReceiptInfoModel.getGoods().size(); i++) {
                CGReceiptInfoModel.Goods goods = cgReceiptInfoModel.getGoods().get(i);
                String centerPrice = String.format(Locale.CHINA, "%.2f", goods.getUnitprice());
                // For goods rows, the editable number is the stored count.
                goodsModels.add(new NewBillingModel(goods.getId(),goods.getName(),centerPrice,goods.getCount()));
            }
        }

    }
    private void initOtherView() {
        totalTv = (TextView) findViewById(R.id.total_tv);
        TextView savebillingTv = (TextView) findViewById(R.id.savebilling_tv);
        savebillingTv.setOnClickListener(this);
        newGongliTv = (TextView) findViewById(R.id.gongli_tv);
        lastkm = cgReceiptInfoModel.getPersoninfo().getLastkm();
        // The label is set only when a last mileage exists; otherwise the layout's own text stays.
        if (lastkm != null) {
            newGongliTv.setText(lastkm.concat("公里"));
        }
        newmileageRl = (RelativeLayout) findViewById(R.id.newmileage_rl);
        newmileageRl.setOnClickListener(this);
    }
    private void initListView() {

        ScrollView view = (ScrollView) findViewById(R.id.scroll_view_bill);

        select_lv = (ListView) findViewById(R.id.select_lv);  //赋值listview
        adapter = new NewBillingAdapter(mContext, projectModels, goodsModels);

        adapter.setOnTitleClickListener(new NewBillingAdapter.OnTitleClickListener() {
            @Override
            public void onClicker(int position) {
                // Adapter positions are: 0 is the projects header, 1..n are project rows, n+1 is
                // the goods header, and goods rows follow. With two projects, position 3 opens the
                // goods picker. Tapping any other position does nothing.
                if (position == 0) {
                    Intent intent = new Intent(mContext, SelectProjectActivity.class);
                    startActivityForResult(intent, SELECTPROJECT);
                }
                if (position == projectModels.size()+1) {
                    Intent intent = new Intent(mContext, SelectGoodsActivity.class);
                    startActivityForResult(intent, SELECTGOODS);
                }
            }
        });
        adapter.setOnChangeEditTextListener(new NewBillingAdapter.OnChangeEditTextListener() {
            @Override
            public void onChange(int position, NewBillingModel billingModel, String number) {
                NewBillingModel model = null;
                // Maps the same layout back to a list index: with two projects, position 2 is
                // projectModels[1] and position 4 is goodsModels[0] (4 − 2 − 2).
                if (position > 0 && position < projectModels.size() + 1) {
                    model = projectModels.get(position - 1);  //projectListModel 的引用
                } else if (position > projectModels.size() + 1) {
                    model = goodsModels.get(position - 2 - projectModels.size());
                }

                // The new text is written onto the row object the adapter passed in.
                billingModel.setInfonumber(number);

                // The total is recomputed from every row rather than adjusted by the one change.
                // For example, a project at "50.00" × "2" plus goods at "10.00" × "3" gives
                // 130.00. Every row's number must parse as a double.
                double sum = 0;
                if (projectModels.size() > 0) {
                    for (int i = 0; i < projectModels.size(); i++) {
                        NewBillingModel infoModel = projectModels.get(i);
                        String workhoursStr = infoModel.getInfonumber();   //工时
                        String unitpriceStr = infoModel.getCenterPrice();  //单价
                        double workhours = Double.parseDouble(workhoursStr);
                        double unitprice = Double.parseDouble(unitpriceStr);
                        double singlemoney = unitprice * workhours;
                        sum = sum + singlemoney;
                    }
                }
                if (goodsModels.size() > 0) {
                    for (int i = 0; i < goodsModels.size(); i++) {
                        NewBillingModel goodmodel = goodsModels.get(i);
                        String workhoursStr = goodmodel.getInfonumber();  //数量
                        String unitpriceStr = goodmodel.getCenterPrice();   //单价
                        double workhours = Double.parseDouble(workhoursStr);
                        double unitprice = Double.parseDouble(unitpriceStr);
                        double singlemoney = unitprice * workhours;
                        sum = sum + singlemoney;
                    }
                }
                // A two-decimal string in the default locale; this exact string is what
                // saveBillToNet sends as totalmoney.
                totalmoney = String.format("%.2f", sum);
                totalTv.setText("合计:￥".concat(totalmoney));
            }

            @Override
            public void onDeleteChange() {
                // After a deletion, the same full sum runs over the rows that remain.
                double sum = 0;
                if (projectModels.size() > 0) {
                    for (int i = 0; i < projectModels.size(); i++) {
                        NewBillingModel infoModel = projectModels.get(i);
                        String workhoursStr = infoModel.getInfonumber();   //工时
                        String unitpriceStr = infoModel.getCenterPrice();  //单价
                        double workhours = Double.parseDouble(workhoursStr);
                        double unitprice = Double.parseDouble(unitpriceStr);
                        double singlemoney = unitprice * workhours;
                        sum = sum + singlemoney;
                    }
                }
                if (goodsModels.size() > 0) {
                    for (int i = 0; i < goodsModels.size(); i++) {
                        NewBillingModel goodmodel = goodsModels.get(i);
                        String workhoursStr = goodmodel.getInfonumber();  //数量
                        String unitpriceStr = goodmodel.getCenterPrice();   //单价
                        double workhours = Double.parseDouble(workhoursStr);
                        double unitprice = Double.parseDouble(unitpriceStr);
                        double singlemoney = unitprice * workhours;
                        sum = sum + singlemoney;
                    }
                }
                totalmoney = String.format("%.2f", sum);
                totalTv.setText("合计:￥".concat(totalmoney));
            }
        });
        select_lv.setAdapter(adapter);   //设置adapter
    }


    //请求公里数,选择项目,选择物料
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result intent is ignored. resultCode itself is not checked.
        if (data != null) {
            switch (requestCode) {
                case SELECTPROJECT:
                    Serializable serializable = data.getSerializableExtra("selectproject");
                    // The picker returns an ArrayList under "selectproject". Each entry is
                    // appended, so picking a project already in the bill adds a second row for it.
                    ArrayList<ProjectInfoModel.Project> projectinfolist = (ArrayList<ProjectInfoModel.Project>) serializable;
                    for (int i = 0; i < projectinfolist.size(); i++) {
                        ProjectInfoModel.Project infoModel = projectinfolist.get(i);
                        String centerPrice = String.format(Locale.CHINA, "%.2f", infoModel.getUnitprice());
                        projectModels.add(new NewBillingModel(infoModel.getId(),infoModel.getName(), centerPrice, infoModel.getWorkhours()));
                    }
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case SELECTGOODS:
                    Serializable selectgoods = data.getSerializableExtra("selectgoods");
                    ArrayList<GoodsInfoModel.Goods> goodsInfolist = (ArrayList<GoodsInfoModel.Goods>) selectgoods;
                    for (int i = 0; i < goodsInfolist.size(); i++) {
                        GoodsInfoModel.Goods infoModel = goodsInfolist.get(i);
                        // Newly picked goods start at quantity 1.
                        infoModel.setAmount("1");
                        String centerPrice = String.format(Locale.CHINA, "%.2f", infoModel.getUnitprice());
                        goodsModels.add(new NewBillingModel(infoModel.getId(),infoModel.getName(), centerPrice, infoModel.getAmount()));
                    }
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case NEWMILEAGE:
                    String newMileageStr = data.getStringExtra("newmileage");

                    // lastkm takes the returned value even when it is null, while the label keeps
                    // its old text in that case.
                    lastkm = newMileageStr;
                    if (newMileageStr != null) {
                        newGongliTv.setText(newMileageStr.concat("公里"));
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newmileage_rl:
                Intent intent = new Intent(mContext, NewMileageActivity.class);
                startActivityForResult(intent, NEWMILEAGE);
                break;
            case R.id.savebilling_tv:
                saveBillToNet();
                break;

        }
    }

    //保存账单至网络
    private void saveBillToNet() {
        showLoading(this);
         JSONArray itemsjsonArray = null;
        JSONArray goodsjsonArray = null;
        try {
            itemsjsonArray = new JSONArray();
            for (int i = 0; i < projectModels.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                // Each row becomes {"id": itemid, "count": number}. For projects, count carries
                // hours; for goods, it carries the quantity.
                jsonObject.put("id",projectModels.get(i).getItemid());    //物料(项目)id
                jsonObject.put("count",projectModels.get(i).getInfonumber());    //工时(数量)
                itemsjsonArray.put(jsonObject);
            }

            goodsjsonArray = new JSONArray();
            for (int i = 0; i < goodsModels.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id",goodsModels.get(i).getItemid());    //物料(项目)id
                jsonObject.put("count",goodsModels.get(i).getInfonumber());    //工时(数量)
                goodsjsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Bill id, mileage, both arrays and the last computed total all go in one POST.
        RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.CHANGESHEET);
        requestParams.addParameter("id",idStr);
        requestParams.addParameter("currentkm",lastkm);
        requestParams.addParameter("items",itemsjsonArray);
        requestParams.addParameter("goods",goodsjsonArray);
        requestParams.addParameter("totalmoney",totalmoney);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // Code 0 shows the success toast and opens the main screen. Any other code
                    // shows the server's "msg" and leaves this screen as it is.
                    if (jsonObject.getInt("code") == 0) {
                        setDataToView();
                    } else {
                        showAlertDialog(mContext, jsonObject.getString("msg"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorDialog(mContext);
                }
            }
            // Transport errors show the generic error dialog, unlike cancellation, which shows the
            // cancelled dialog.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showErrorDialog(mContext);
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dismissLoading();
                showCancelledDialog(mContext);
            }

            @Override
            public void onFinished() {

            }
        });

    }

    private void setDataToView(String billId) {
        if (billId!=null){
            Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(mContext, CGMainActivity.class);
            startActivity(intent);
        }
    }
    /**
     * Shows the success toast, then starts CGMainActivity; this screen is not finished here.
     */
    private void setDataToView() {

        Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(mContext, CGMainActivity.class);
        startActivity(intent);
    }
}
