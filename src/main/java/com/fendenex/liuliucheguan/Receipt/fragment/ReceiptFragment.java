/*
 * Displays the receipt list. Each time the fragment starts, it posts to the RECEIPT endpoint
 * behind a loading dialog; a pull-down gesture posts the same request again, with only the refresh
 * indicator as feedback. Both callbacks parse a JSON reply whose code 0 carries a data array, turn
 * that array into ReceiptModel objects with Gson, store them in mList and rebuild the adapter. Any
 * other code shows the reply's msg. Tapping a row opens BillInfoActivity with the tapped model as
 * an extra, so mList is the state shared between loading and the click handler.
 */
package com.fendenex.liuliucheguan.Receipt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Receipt.fragment.activity.BillInfoActivity;
import com.fendenex.liuliucheguan.Receipt.fragment.adapter.ReceiptAdapter;
import com.fendenex.liuliucheguan.Receipt.fragment.model.ReceiptModel;
import com.fendenex.liuliucheguan.Utils.CGPullToRefreshUtils;
import com.fendenex.liuliucheguan.Views.PullToRefresh.PullToRefreshBase;
import com.fendenex.liuliucheguan.Views.PullToRefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 描述： 收款流程
 */

public class ReceiptFragment extends Fragment {
    private View view;
    private PullToRefreshListView pullToRefreshListView;
    private ListView receiptLv;
    private CGBaseActivity mBaseActivity;
    /**
     * Stays null until the first successful reply; each reply replaces it rather than merging, and
     * the click handler indexes it by row position.
     */
    private List<ReceiptModel> mList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cg_fragment_receipt, container, false);
        // The host activity must be a CGBaseActivity, or this cast throws; both requests use its
        // loading and dialog helpers.
        mBaseActivity = (CGBaseActivity) getActivity();
        initViewAndListener();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from BillInfoActivity, so the list is fetched
        // again each time the fragment starts.
        getReceiptList();
    }

    private void initViewAndListener() {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.receipt_lv);
        // Only pull-down refresh is active; with pull-up and scroll loading turned off,
        // onPullUpToRefresh is left empty.
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(false);
        receiptLv = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getReceiptPullDownList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        receiptLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取实体类
                ReceiptModel receiptModel = mList.get(position);
                // The model goes in under the key receiptmodel; putExtra accepts it only because
                // ReceiptModel is Serializable or Parcelable.
                Intent intent = new Intent(getActivity(), BillInfoActivity.class);
                //携带实体类到下一个页面
                intent.putExtra("receiptmodel", receiptModel);
                startActivity(intent);
            }
        });
    }

    private void getReceiptList() {
        // onFinished does nothing, so the dialog opened here has to be closed in each of
        // onSuccess, onError and onCancelled.
        mBaseActivity.showLoading(getActivity());
        RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.RECEIPT);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mBaseActivity.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply that is not JSON, or that lacks code or a data array, raises
                    // JSONException; the exception is only logged, and the previous list stays on
                    // screen.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        //请求成功
                        String dataStr = jsonObject.getJSONArray("data").toString();
                        TypeToken<List<ReceiptModel>> typeToken = new TypeToken<List<ReceiptModel>>() {
                        };
                        // An empty data array gives an empty list, so the adapter shows no rows.
                        mList = new Gson().fromJson(dataStr, typeToken.getType());
                        setDataToView();
                    } else {
                        // For a non-zero code, the reply must carry msg, or getString throws and
                        // the catch only logs the exception.
                        mBaseActivity.showAlertDialog(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mBaseActivity.dismissLoading();
                // Errors and cancellation each close the dialog first and then show their own
                // dialog; mList is left unchanged.
                mBaseActivity.showErrorDialog(getActivity());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mBaseActivity.dismissLoading();
                mBaseActivity.showCancelledDialog(getActivity());
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * Sends the same request and parses it the same way as getReceiptList, but gives feedback
     * through the pull-down indicator instead of a loading dialog.
     */
    private void getReceiptPullDownList() {
        RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.RECEIPT);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The indicator is completed before parsing, so it stops even when the reply
                // cannot be parsed; onError and onCancelled complete it too.
                CGPullToRefreshUtils.complete(pullToRefreshListView);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        //请求成功
                        String dataStr = jsonObject.getJSONArray("data").toString();
                        TypeToken<List<ReceiptModel>> typeToken = new TypeToken<List<ReceiptModel>>() {
                        };
                        mList = new Gson().fromJson(dataStr, typeToken.getType());
                        setDataToView();
                    } else {
                        mBaseActivity.showAlertDialog(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CGPullToRefreshUtils.complete(pullToRefreshListView);
                mBaseActivity.showErrorDialog(getActivity());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                CGPullToRefreshUtils.complete(pullToRefreshListView);
                mBaseActivity.showCancelledDialog(getActivity());
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void setDataToView() {
        // A new adapter is built and set on every successful reply, so the list shows exactly the
        // latest mList.
        ReceiptAdapter adapter = new ReceiptAdapter(getActivity(), mList);
        receiptLv.setAdapter(adapter);
    }

}
