/*
 * Shows one supplier's contact and account details as a label/value list, reusing the goods-detail
 * layout and adapter. The Supplier arrives as a Serializable extra under SUPPLIERDETAIL and is
 * read before init, since the title and every row come from it.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenex.liuliucheguan.JieCat.fragment.adapter.GoodsDetailAdapter;
import com.fendenex.liuliucheguan.JieCat.fragment.model.GoodsDetailItem;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Model.SupplierInfoModel;
import com.fendenex.liuliucheguan.R;

import java.util.ArrayList;
import java.util.List;

public class SupplierDetailActivity extends CGBaseActivity {
    /**
     * Extra key that callers use to pass the Supplier into this screen.
     */
    public static final String SUPPLIERDETAIL = "supplier";
    private SupplierInfoModel.Supplier supplierModel;
    private ListView supplierDetailLv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cg_activity_goodsdetail);
        loadNavView();
        // Requires the starting Intent to carry a Supplier under this key.
        supplierModel = (SupplierInfoModel.Supplier)getIntent().getSerializableExtra(SUPPLIERDETAIL);
        init();
    }

    private void init(){
        navTitle.setText("供应商详情");
        TextView detailNameTv = (TextView)findViewById(R.id.goodsdetail_name_tv);
        detailNameTv.setText(supplierModel.getName());
        supplierDetailLv = (ListView)findViewById(R.id.goodsdetail_lv);
        loadData();
    }

    private void loadData(){
        // Six fixed rows in display order, each pairing a label with one field of the supplier.
        List<GoodsDetailItem> supplierInfoModels = new ArrayList<GoodsDetailItem>();
        supplierInfoModels.add(new GoodsDetailItem("联系人", supplierModel.getPersonname()));
        supplierInfoModels.add(new GoodsDetailItem("联系手机", supplierModel.getMobilephone()));
        supplierInfoModels.add(new GoodsDetailItem("联系电话", supplierModel.getTelephone()));
        supplierInfoModels.add(new GoodsDetailItem("地址", supplierModel.getAddr()));
        supplierInfoModels.add(new GoodsDetailItem("主营业务", supplierModel.getBusness()));
        // The outstanding amount is shown with the currency sign prefixed, so "120.5" becomes
        // "￥120.5".
        supplierInfoModels.add(new GoodsDetailItem("总计欠款", "￥".concat(supplierModel.getDiffmoney())));
        GoodsDetailAdapter goodsDetailAdapter = new GoodsDetailAdapter(this, supplierInfoModels);
        supplierDetailLv.setAdapter(goodsDetailAdapter);
    }
}
