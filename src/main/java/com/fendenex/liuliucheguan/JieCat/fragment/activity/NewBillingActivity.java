/*
 * Builds a new bill for one car. The user adds service projects and goods through picker
 * activities started for result, edits their quantities in one list, and sets the latest mileage
 * before posting everything to the billing endpoint. projectModels and goodsModels are handed to
 * NewBillingAdapter; the activity appends to them and then calls notifyDataSetChanged. The list's
 * index arithmetic assumes position 0 is the project header, followed by one row per project, then
 * a goods header at projectModels.size()+1, then one row per goods item. totalmoney is recomputed
 * from both lists whenever the adapter reports an edit or a deletion, and it is sent with the
 * bill.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.activity;

import android.app.AlertDialog;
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
import com.fendenex.liuliucheguan.JieCat.fragment.adapter.NewBillingAdapter;
import com.fendenex.liuliucheguan.JieCat.fragment.model.NewBillingModel;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Main.CGMainActivity;
import com.fendenex.liuliucheguan.Model.GoodsInfoModel;
import com.fendenex.liuliucheguan.Model.ProjectInfoModel;
import com.fendenex.liuliucheguan.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 开单
 */
public class NewBillingActivity extends CGBaseActivity implements View.OnClickListener {
	/**
	 * Intent extra keys: the plate number only titles the screen, while the car id is sent with
	 * the bill.
	 */
	public static final String PLATENUMBER = "platnumber";
	public static final String CARID = "carid";
	public static final String TAG = "tag";
	private ListView select_lv;
	private ArrayList<NewBillingModel> projectModels;
	private ArrayList<NewBillingModel> goodsModels;
	private Context mContext;
	private NewBillingAdapter adapter;
	private TextView totalTv;
	private TextView newGongliTv;
	private RelativeLayout newmileageRl;
	/**
	 * Request codes that onActivityResult uses to tell the three picker screens apart.
	 */
	private final int SELECTPROJECT = 100;
	private final int SELECTGOODS = 200;
	private final int NEWMILEAGE = 300;
	private String caridStr;
	/**
	 * Stays null until NewMileageActivity returns a value. Both the save check and the back-button
	 * prompt depend on it.
	 */
	private String newMileageStr = null;
	private AlertDialog dialog;
	/**
	 * Recomputed only in the adapter's change and delete callbacks, not when items are added in
	 * onActivityResult.
	 */
	private String totalmoney = "0.00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard from opening automatically when the screen appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.cg_activity_newbilling);
		mContext = NewBillingActivity.this;
		loadNavView();
		init();
	}

	private void init() {
		Intent intent = getIntent();
		String platenumberStr = intent.getStringExtra(PLATENUMBER);
		caridStr = intent.getStringExtra(CARID);
		navTitle.setText(platenumberStr);
		navLeftIV.setOnClickListener(this);
		initOtherView();
		projectModels = new ArrayList<NewBillingModel>();
		goodsModels = new ArrayList<NewBillingModel>();
		initListView();
	}

	private void initOtherView() {
		totalTv = (TextView) findViewById(R.id.total_tv);
		TextView savebillingTv = (TextView) findViewById(R.id.savebilling_tv);
		savebillingTv.setOnClickListener(this);
		newGongliTv = (TextView) findViewById(R.id.gongli_tv);
		newmileageRl = (RelativeLayout) findViewById(R.id.newmileage_rl);
		newmileageRl.setOnClickListener(this);
	}

	/**
	 * 初始化内部listview
	 */
	private void initListView() {
		ScrollView view = (ScrollView) findViewById(R.id.scroll_view_bill);
		select_lv = (ListView) findViewById(R.id.select_lv);
		adapter = new NewBillingAdapter(mContext, projectModels, goodsModels);
		adapter.setOnTitleClickListener(new NewBillingAdapter.OnTitleClickListener() {
			@Override
			public void onClicker(int position) {
				// Position 0 is the project header, so tapping it opens the project picker.
				if (position == 0) {
					Intent intent = new Intent(mContext, SelectProjectActivity.class);
					startActivityForResult(intent, SELECTPROJECT);
				}
				// The goods header comes right after the last project row. For example, with 2
				// projects, positions 1–2 are projects and position 3 is the goods header.
				if (position == projectModels.size() + 1) {
					Intent intent = new Intent(mContext, SelectGoodsActivity.class);
					startActivityForResult(intent, SELECTGOODS);
				}
			}
		});
		adapter.setOnChangeEditTextListener(new NewBillingAdapter.OnChangeEditTextListener() {
			@Override
			public void onChange(int position, NewBillingModel billingModel, String numberStr) {
				NewBillingModel dataHolder;
				// Maps a list position back to its data list. With 2 projects, position 1 maps to
				// projectModels[0], and position 4 maps to goodsModels[4-2-2] = goodsModels[0].
				if (position > 0 && position < projectModels.size() + 1) {
					dataHolder = projectModels.get(position - 1);
				} else if (position > projectModels.size() + 1) {
					dataHolder = goodsModels.get(position - 2 - projectModels.size());
				} else {
					dataHolder = null;
				}
				// The new quantity is stored before the sum is taken so that the total includes
				// it.
				billingModel.setInfonumber(numberStr);
				// The total is the sum over both lists of unit price times quantity. parseDouble
				// throws NumberFormatException on empty or non-numeric text, and that exception is
				// not caught here.
				double changemoney = 0;
				if (projectModels.size() > 0) {
					for (int i = 0; i < projectModels.size(); i++) {
						NewBillingModel newBillingModel = projectModels.get(i);
						String workhoursStr = newBillingModel.getInfonumber();
						String unitpriceStr = newBillingModel.getCenterPrice();
						double workhours = Double.parseDouble(workhoursStr);
						double unitprice = Double.parseDouble(unitpriceStr);
						double singlemoney = unitprice * workhours;
						changemoney = changemoney + singlemoney;
					}
				}
				if (goodsModels.size() > 0) {
					for (int i = 0; i < goodsModels.size(); i++) {
						NewBillingModel newBillingModel = goodsModels.get(i);
						String workhoursStr = newBillingModel.getInfonumber();
						String unitpriceStr = newBillingModel.getCenterPrice();
						double workhours = Double.parseDouble(workhoursStr);
						double unitprice = Double.parseDouble(unitpriceStr);
						double singlemoney = unitprice * workhours;
						changemoney = changemoney + singlemoney;
					}
				}
				// Rounded to two decimals; for example, 2 × 80.00 + 1 × 35.50 = 195.5 becomes
				// "195.50".
				totalmoney = String.format("%.2f", changemoney);
				totalTv.setText("合计:￥".concat(totalmoney));
			}

			@Override
			public void onDeleteChange() {
				double changemoney = 0;
				if (projectModels.size() > 0) {
					for (int i = 0; i < projectModels.size(); i++) {
						NewBillingModel newBillingModel = projectModels.get(i);
						String workhoursStr = newBillingModel.getInfonumber();
						String unitpriceStr = newBillingModel.getCenterPrice();
						double workhours = Double.parseDouble(workhoursStr);
						double unitprice = Double.parseDouble(unitpriceStr);
						double singlemoney = unitprice * workhours;
						changemoney = changemoney + singlemoney;
					}
				}
				if (goodsModels.size() > 0) {
					for (int i = 0; i < goodsModels.size(); i++) {
						NewBillingModel newBillingModel = goodsModels.get(i);
						String workhoursStr = newBillingModel.getInfonumber();
						String unitpriceStr = newBillingModel.getCenterPrice();
						double workhours = Double.parseDouble(workhoursStr);
						double unitprice = Double.parseDouble(unitpriceStr);
						double singlemoney = unitprice * workhours;
						changemoney = changemoney + singlemoney;
					}
				}
				totalmoney = String.format("%.2f", changemoney);
				totalTv.setText("合计:￥".concat(totalmoney));
			}
		});
		select_lv.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Data is null when the picker is left without setting a result. resultCode is never
		// checked, so only the presence of data decides what happens.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case SELECTPROJECT: //选择项目
			// The selected projects are appended to any already in the bill. Picking the same
			// project twice adds a second row instead of merging it.
			Serializable serializable = data.getSerializableExtra("selectproject");
			ArrayList<ProjectInfoModel.Project> projectinfolist = (ArrayList<ProjectInfoModel.Project>) serializable;
			for (int i = 0; i < projectinfolist.size(); i++) {
				ProjectInfoModel.Project project = projectinfolist.get(i);
				// The unit price is formatted to two decimals (80.0 becomes "80.00"), and the
				// project's workhours become its initial quantity.
				String doubleStr = String.format("%.2f", project.getUnitprice());
				projectModels.add(new NewBillingModel(project.getId(), project.getName(), doubleStr, project.getWorkhours()));
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		case SELECTGOODS: //选择商品
			Serializable selectgoods = data.getSerializableExtra("selectgoods");
			ArrayList<GoodsInfoModel.Goods> goodsInfolist = (ArrayList<GoodsInfoModel.Goods>) selectgoods;
			for (int i = 0; i < goodsInfolist.size(); i++) {
				GoodsInfoModel.Goods goods = goodsInfolist.get(i);
				// Each newly picked goods item starts with a quantity of "1".
				goods.setAmount("1");
				String doubleStr = String.format("%.2f", goods.getUnitprice());
				goodsModels.add(new NewBillingModel(goods.getId(), goods.getName(), doubleStr, goods.getAmount()));
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		case NEWMILEAGE:
			newMileageStr = data.getStringExtra(NewMileageActivity.NEWMILEAGE);
			if (newMileageStr != null) {
				// For example, "12000" is displayed as "12000公里".
				newGongliTv.setText(newMileageStr.concat("公里"));
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newmileage_rl:
			Intent intent = new Intent(mContext, NewMileageActivity.class);
			startActivityForResult(intent, NEWMILEAGE);
			break;
		case R.id.iv_nav_left:
			// Any entered mileage or any added item counts as unsaved input and triggers the
			// confirmation dialog instead of closing.
			if (newMileageStr != null || projectModels.size() > 0 || goodsModels.size() > 0) {
				showSaveRemindDialog();
			} else {
				finish();
			}
			break;
		case R.id.savebilling_tv:
			saveBillToNet();
			break;
		}
	}

	/**
	 * Both button listeners use the dialog field, which is assigned before show, so it is set by
	 * the time either button can be clicked.
	 */
	private void showSaveRemindDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.cg_dialog_nosavebill, null);
		TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
		TextView confirmTv = (TextView) view.findViewById(R.id.confirm_tv);
		confirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				finish();
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		// Zero spacing lets the custom layout fill the dialog without the default padding.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}

	private void saveBillToNet() {
		// Mileage is mandatory, but items are not; empty project and goods lists are sent as empty
		// arrays.
		if (newMileageStr == null || "".equals(newMileageStr)) {
			Toast.makeText(mContext, "最新里程必须修改", Toast.LENGTH_SHORT).show();
			return;
		}
		showLoading(this);
		JSONArray itemsjsonArray = null;
		JSONArray goodsjsonArray = null;
		// Each entry becomes {"id", "count"}. A JSONException is only printed, and the arrays are
		// then sent in whatever state they reached.
		try {
			itemsjsonArray = new JSONArray();
			for (int i = 0; i < projectModels.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", projectModels.get(i).getItemid());
				jsonObject.put("count", projectModels.get(i).getInfonumber());
				itemsjsonArray.put(jsonObject);
			}
			goodsjsonArray = new JSONArray();
			for (int i = 0; i < goodsModels.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", goodsModels.get(i).getItemid());
				jsonObject.put("count", goodsModels.get(i).getInfonumber());
				goodsjsonArray.put(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.BILLING);
		requestParams.addParameter("carid", caridStr);
		requestParams.addParameter("currentkm", newMileageStr);
		requestParams.addParameter("items", itemsjsonArray);
		requestParams.addParameter("goods", goodsjsonArray);
		// Sends the total as last computed by the adapter callbacks, or "0.00" if none has run.
		requestParams.addParameter("totalmoney", totalmoney);
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				dismissLoading();
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						// On success, "data" holds the new bill's id.
						String billId = jsonObject.getString("data");
						setDataToView(billId);
					} else {
						showAlertDialog(mContext, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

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

	/**
	 * Opens CGMainActivity with TAG set to "bill" after a save. This activity does not finish
	 * itself here.
	 */
	private void setDataToView(String billId) {
		if (billId != null) {
			Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(mContext, CGMainActivity.class);
			intent.putExtra(TAG, "bill");
			startActivity(intent);
		}
	}
}
