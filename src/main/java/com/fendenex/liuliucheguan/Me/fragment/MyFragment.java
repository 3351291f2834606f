/*
 * Shows the signed-in user's profile page and its three actions. When the view is created it posts
 * GETUSER and fills five text views with the inspection count, the sales total, the shop name, the
 * user name and the phone. Clicks go to one handler: one row opens the sheet history screen, one
 * starts and binds UpdateService to run an app update, and exit asks for confirmation before
 * posting EXITLOGIN. The host activity must be a CGBaseActivity, because the fragment casts it
 * once and uses it for every loading indicator and dialog. Network callbacks check getActivity()
 * before showing a dialog, because an answer can arrive after the fragment has left its activity.
 */
package com.fendenex.liuliucheguan.Me.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.Login.LoginActivity;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Main.CGMainActivity;
import com.fendenex.liuliucheguan.Me.fragment.activity.OverHaulDanHistoryActivity;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.UpdateService.UpdateService;
import com.fendenex.liuliucheguan.Utils.CGRunTimePermissionsUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyFragment extends Fragment implements View.OnClickListener {
    /**
     * Cast once in onCreateView and reused by every callback and the logout path; a host that is
     * not a CGBaseActivity fails there with a ClassCastException.
     */
    private CGBaseActivity mBaseActivity;
    private View view;
    private TextView overhaulCountTv;
    private TextView saleMoneyTv;
    private TextView shap;
    private TextView userNameTv;
    private TextView userphoneTv;
    /**
     * Set only once a bound UpdateService has connected; it stays null until then.
     */
    private UpdateService mUpdateService;
    private final int CHANGENIME = 100;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, so the container only supplies layout parameters and the
        // fragment manager adds the view itself.
        view = inflater.inflate(R.layout.cg_fragment_me, container, false);
        mBaseActivity = (CGBaseActivity) getActivity();
        // The views must be looked up before the request starts, because setDataToView writes into
        // these fields when the answer arrives.
        initViewAndListener();
        getUserInfo();
        return view;
    }

    private void initViewAndListener() {
        // Only the update, history and exit rows get a listener, and all three go to this
        // fragment's onClick.
        LinearLayout updateAppLl = (LinearLayout)view.findViewById(R.id.updateapp_ll);
        userNameTv = (TextView)view.findViewById(R.id.username_tv);
        userphoneTv = (TextView)view.findViewById(R.id.phone_tv);
        overhaulCountTv = (TextView)view.findViewById(R.id.overhaul_count_tv);
        shap = (TextView) view.findViewById(R.id.shop);
        saleMoneyTv = (TextView)view.findViewById(R.id.salemoney_tv);
        TextView exitTv = (TextView)view.findViewById(R.id.exit_tv);
        LinearLayout overhaulDan = (LinearLayout)view.findViewById(R.id.overhauldan_ll);
        overhaulDan.setOnClickListener(this);
        exitTv.setOnClickListener(this);
        updateAppLl.setOnClickListener(this);
    }

    /**
     * Posts GETUSER. Code 0 fills the views from "data"; any other code shows the server's "msg".
     * A JSON error shows the error dialog, and the loading indicator is already gone by then. An
     * answer that comes after the fragment left its activity only clears the indicator.
     */
    private void getUserInfo() {
        mBaseActivity.showLoading(getActivity());
        RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.GETUSER);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                mBaseActivity.dismissLoading();
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        setDataToView(data);
                    }else{
                        mBaseActivity.showAlertDialog(getActivity(),jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mBaseActivity.showErrorDialog(getActivity());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                mBaseActivity.dismissLoading();
                if (getActivity() == null) return;
                mBaseActivity.showErrorDialog(getActivity());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                mBaseActivity.dismissLoading();
                if (getActivity() == null) return;
                mBaseActivity.showCancelledDialog(getActivity());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Reads four nested objects in order: inspection, sheet, shop, user. A missing key throws at
     * that point and is only logged, so earlier views keep their new text and later ones keep the
     * layout text. For example, with no "shop" object the count and money are shown but the shop,
     * name and phone are not.
     */
    private void setDataToView(JSONObject object) {
        try {
            int count = object.getJSONObject("inspection").getInt("count");
            // For example, a count of 3 is shown as "3单".
            overhaulCountTv.setText(String.valueOf(count).concat("单"));

            double salemoney = object.getJSONObject("sheet").optDouble("salemoney");
            // String.format uses the default locale, so a salemoney of 1234.5 becomes "￥1234.50"
            // where that locale uses a dot as the decimal separator.
            saleMoneyTv.setText("￥".concat(String.format("%.2f",salemoney)));

            String name = object.getJSONObject("shop").getString("name");
            shap.setText(name);

            JSONObject user = object.getJSONObject("user");
            String userName = user.getString("name");
            userNameTv.setText(userName);
            String phone = user.getString("phone");
            userphoneTv.setText(phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Switches on the ids that initViewAndListener registered; any other id does nothing.
        switch (view.getId()){
            case R.id.overhauldan_ll:
                startActivity(new Intent(getActivity(), OverHaulDanHistoryActivity.class));
                break;
            case R.id.updateapp_ll:
                // The update starts in this click only when the check returns true.
                boolean hasPermission = CGRunTimePermissionsUtils.getRunTimeWritePermissions(getActivity(), CGMainActivity.UPDATE_SAVE);
                if (hasPermission){
                    Intent intent = new Intent(getActivity(), UpdateService.class);
                    // The same intent is used both to start and to bind the service, so this extra
                    // reaches the service on both paths. Starting the service first lets it
                    // outlive the binding.
                    intent.putExtra("is_down_update",true);
                    getActivity().startService(intent);

                    // A new connection object is made on each click. Once it connects, it takes
                    // the service from the binder and calls updateAppFromNet.
                    ServiceConnection conn = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            UpdateService.UpdateBinder updateBinder = (UpdateService.UpdateBinder)service;
                            mUpdateService = updateBinder.getService(getActivity());
                            mUpdateService.updateAppFromNet();
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {

                        }
                    };
                    getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
                }
                break;
            case R.id.exit_tv:
                // Only the positive button starts the logout request; the negative button has no
                // listener.
                mBaseActivity.showAlertDialog(getActivity(),null, mBaseActivity.getString(R.string.confimexitapp), "确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        exitLoginNet();
                    }
                },"取消",null);
                break;
            default:
                break;
        }
    }

    /**
     * Posts EXITLOGIN. Only code 0 goes to the login screen, even after the fragment left its
     * activity; otherwise the server's "msg" is shown and the user stays here.
     */
    private void exitLoginNet() {
        // Shown before the request; each callback path clears it as its first step.
        mBaseActivity.showLoading(getActivity());

        RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.EXITLOGIN);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                mBaseActivity.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        extToLoginView();
                    }else if (getActivity() != null){
                        mBaseActivity.showAlertDialog(getActivity(),jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (getActivity() != null) {
                        mBaseActivity.showErrorDialog(getActivity());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                mBaseActivity.dismissLoading();
                if (getActivity() == null) return;
                mBaseActivity.showErrorDialog(getActivity());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                mBaseActivity.dismissLoading();
                if (getActivity() == null) return;
                mBaseActivity.showCancelledDialog(getActivity());
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Uses the stored activity rather than getActivity(), so it still works after detachment.
     * Finishing the host means Back from the login screen does not return to this page.
     */
    private void extToLoginView() {
        mBaseActivity.startActivity(new Intent(mBaseActivity, LoginActivity.class));
        mBaseActivity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
