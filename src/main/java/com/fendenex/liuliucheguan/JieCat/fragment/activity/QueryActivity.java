/*
 * Hosts one of two search fragments in a single container, starting with goods search. The nav
 * bar's query area opens a dropdown whose items swap the container between supplier and goods
 * search and set the title to match. Both fragments are created once as fields and reused on every
 * switch.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendenex.liuliucheguan.JieCat.fragment.QueryGoodsFragment;
import com.fendenex.liuliucheguan.JieCat.fragment.QuerySupplierFragment;
import com.fendenex.liuliucheguan.JieCat.fragment.views.SearchPopupWindow;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.R;

public class QueryActivity extends CGBaseActivity implements View.OnClickListener {
    private TextView navTitle;
    private ImageView navLeftIV; // 标题左部图标
    private Context mContext;
    /**
     * Created once per activity, so each replace swaps in the same instances rather than new ones.
     */
    private QueryGoodsFragment queryGoodsFragment = new QueryGoodsFragment();
    private QuerySupplierFragment querySupplierFragment = new QuerySupplierFragment();
    private LinearLayout querySelectLl;
    private View popView;

    SearchPopupWindow popupWindow;
    private TextView textView;
    private boolean isClicker = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cg_activity_query);
        init();
    }

    private void init() {
        mContext = this;
        initNavView();
        initFirstView();
    }


    private void initNavView() {
        navTitle = (TextView) findViewById(R.id.tv_nav_title);
        navLeftIV = (ImageView) findViewById(R.id.iv_nav_left);
        navLeftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LinearLayout navqueryLl = (LinearLayout) findViewById(R.id.nav_query_ll);
        navqueryLl.setOnClickListener(this);
    }

    private void initFirstView() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Uses add rather than replace because the container starts empty; later switches use
        // replace.
        fragmentTransaction.add(R.id.query_content_fl, queryGoodsFragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_query_ll:
                // A new popup is built on each tap; the field keeps the latest one so itemOnClick
                // can dismiss it.
                popupWindow = new SearchPopupWindow(mContext, itemOnClick);
                popupWindow.showAsDropDown(findViewById(R.id.rl_nav_barsearch));
                break;

        }
    }


    View.OnClickListener itemOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is closed before switching, whichever item was tapped.
            popupWindow.dismiss();
            switch (v.getId()) {

                case R.id.querysupplier_tv:
                    navTitle.setText("供应商查询");
                    FragmentManager fm1 = getSupportFragmentManager();
                    FragmentTransaction ft1 = fm1.beginTransaction();
                    ft1.replace(R.id.query_content_fl, querySupplierFragment);
                    ft1.commit();
                    break;

                case R.id.querygoods_tv:
                    navTitle.setText("商品查询");
                    FragmentManager fm2 = getSupportFragmentManager();
                    FragmentTransaction ft2 = fm2.beginTransaction();
                    ft2.replace(R.id.query_content_fl, queryGoodsFragment);
                    ft2.commit();
                // The goods case has no break, but it falls into a default that only breaks, so
                // the outcome is the same.
                default:
                    break;
            }


        }

    };
}
