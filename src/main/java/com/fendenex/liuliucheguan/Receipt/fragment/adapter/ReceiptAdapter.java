/*
 * Shows one summary row per receipt, with its number, date, plate, owner name and phone, and the
 * total. The adapter keeps the list it is given rather than a copy, so changes made by the caller
 * show up after the list is refreshed. Rows are recycled through a ViewHolder kept in each view's
 * tag.
 */
package com.fendenex.liuliucheguan.Receipt.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Receipt.fragment.model.ReceiptModel;

import java.util.List;

public class ReceiptAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List<ReceiptModel> mList;
	private Context context;

	public ReceiptAdapter(Context ctx,List<ReceiptModel> list) {
		context = ctx;
		inflater = LayoutInflater.from(context);
		mList=list;
	}

	// 得到总条数
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with a receipt if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh=null;
		// A recycled view already carries its holder; a new row is inflated once and its five text
		// views are looked up and cached.
		if(convertView!=null){
			vh=(ViewHolder)convertView.getTag();
		}else{
			vh=new ViewHolder();
			convertView = inflater.inflate(R.layout.cg_item_receipt, null);
			vh.billNumberTv=(TextView)convertView.findViewById(R.id.bill_number_tv);
			vh.billDateTv=(TextView)convertView.findViewById(R.id.bill_date_tv);
			vh.catpaiNumberTv=(TextView)convertView.findViewById(R.id.title_catpainumber_tv);
			vh.catpaiNameTv=(TextView)convertView.findViewById(R.id.info_catpainame_tv);
			vh.moneyTv=(TextView)convertView.findViewById(R.id.money_tv);
			convertView.setTag(vh);
		}

		ReceiptModel info = mList.get(position);
		vh.billNumberTv.setText("单号 ".concat(info.getCode()));
		vh.billDateTv.setText(info.getSheetdate());
		vh.catpaiNumberTv.setText("车牌号:".concat(info.getPlatenumber()));
		// Name and phone share one line, separated by a single space.
		vh.catpaiNameTv.setText(info.getPersonname().concat(" ").concat(info.getTelephone()));

		// The total is parsed with Double.valueOf and shown with two decimals, e.g. 128.5 appears
		// as "金额:￥128.50".
		String double_str = String.format("%.2f", Double.valueOf(info.getTotalmoney()));
		vh.moneyTv.setText("金额:￥".concat(double_str));

		return convertView;
	}

	class ViewHolder{
		private TextView billNumberTv;
		private TextView billDateTv;
		private TextView catpaiNumberTv;
		private TextView catpaiNameTv;
		private TextView moneyTv;
	}


}
