/*
 * Shows a turnover report for one period: it inflates its layout, finds its views, posts a report
 * request whose "type" is loadDataType, and on a response code of 0 parses "data" with Gson into a
 * CGStateFragmentModel. That model then fills the grid list, the title, date range and total
 * labels, and the chart in turn. setLoadDataType must be called before the view is created,
 * because loadData calls equals on loadDataType at once. setSearchTime stores a new date range and
 * repeats the request.
 */
package com.fendenex.liuliucheguan.Statement.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Statement.Adapter.CGStateFragmentListAdapter;
import com.fendenex.liuliucheguan.Statement.Model.CGChatModel;
import com.fendenex.liuliucheguan.Statement.Model.CGStateFragmentModel;
import com.fendenex.liuliucheguan.Statement.View.CGChatView;
import com.fendenex.liuliucheguan.Utils.CGDateUtils;
import com.fendenex.liuliucheguan.Views.CGScrollView;
import com.fendenex.liuliucheguan.Views.ScrollGridView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CGChatFragment extends Fragment {

    private CGBaseActivity mBaseActivity;
    private View mView;
    private CGChatView mChatView;
    private CGChatModel mChatModel;
    /**
     * Sent as the request "type"; the code branches on "search", "today", "month" and "week".
     */
    private String loadDataType;

    private TextView turnOverTv, tvType, tvDate;
    private View listButtomLine;
    private CGStateFragmentListAdapter mListAdapter;
    private ScrollGridView mGridView;
    private CGStateFragmentModel dataModel;

    /**
     * Both bounds default to the current date from CGDateUtils and are sent only when the type is
     * "search".
     */
    private String startTime = CGDateUtils.getCurrentDate();
    private String endTime = CGDateUtils.getCurrentDate();


    public void setLoadDataType(String loadDataType) {
        this.loadDataType = loadDataType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_cgchat, container, false);
        mBaseActivity = (CGBaseActivity) getActivity();

        // Views are looked up before the request starts, so the response callbacks can write to
        // them.
        loadView();
        loadData();

        return mView;
    }

    private void loadView() {
        loadOtherView();
        loadChatView();
        loadListView();
        loadScrollView();
    }

    private void loadScrollView() {
        CGScrollView mScrollView = (CGScrollView) mView.findViewById(R.id.scroll_view);
    }

    private void loadListView() {
        mGridView = (ScrollGridView) mView.findViewById(R.id.grid_view);
    }

    private void loadChatView() {
        mChatView = (CGChatView) mView.findViewById(R.id.chat_view);
        // An empty model that the chart still receives when the response has no x axis; otherwise
        // setDataToChat replaces it.
        mChatModel = new CGChatModel();

    }

    private void loadOtherView() {
        tvType = (TextView) mView.findViewById(R.id.tv_type);
        tvDate = (TextView) mView.findViewById(R.id.tv_time);
        turnOverTv = (TextView) mView.findViewById(R.id.turnover_tv);

    }

    private void loadData() {
        // Every exit dismisses this loading indicator: the early return below, onSuccess, onError
        // and onCancelled.
        mBaseActivity.showLoading(getActivity());

        RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.REPORT);
        requestParams.addParameter("name", "营业额");
        requestParams.addParameter("type", loadDataType);

        if (loadDataType.equals("search")) {
            // Returns early only when both bounds are empty; if just one is empty, the request
            // goes out with that value empty.
            if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
                mBaseActivity.dismissLoading();
                return;
            }
            requestParams.addParameter("startdate", startTime);
            requestParams.addParameter("enddate", endTime);
        }

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                mBaseActivity.dismissLoading();
                Log.d("TAG", loadDataType + " : " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    // A zero code means success; any other code shows the server "msg". A
                    // JSONException is only printed, so the views keep their previous content.
                    if (code == 0) {
                        dataModel = new Gson().fromJson(jsonObject.getString("data"), CGStateFragmentModel.class);
                        setDataToView();
                    } else {
                        mBaseActivity.showAlertDialog(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                mBaseActivity.dismissLoading();
                mBaseActivity.showErrorDialog(getActivity());
            }

            @Override
            public void onCancelled(CancelledException e) {
                mBaseActivity.dismissLoading();
                mBaseActivity.showCancelledDialog(getActivity());
            }

            @Override
            public void onFinished() {

            }
        });



    }

    private void setDataToView() {
        setDataToList();
        setDataToOther();
        setDataToChat();
    }

    private void setDataToList() {
        mListAdapter = new CGStateFragmentListAdapter(getActivity(), dataModel.getExt());
        mGridView.setAdapter(mListAdapter);
    }

    private void setDataToOther() {
        tvType.setText("营业额报表");
        tvDate.setText(getDate());

        for (int i=0;i<dataModel.getExt().size();i++) {
            if (dataModel.getExt().get(i).getName().equals("合计")) {
                // Parses the value as a double and formats it to two decimals, e.g. "1234.5"
                // becomes "￥1234.50". If several entries are named "合计", the last one wins; if
                // none are, the label is left unchanged.
                turnOverTv.setText("￥"+String.format("%.2f", Double.valueOf(dataModel.getExt().get(i).getValue())));
            }
        }
    }

    private String getDate() {
        String start = "";
        String end = "";
        // The start and end are split on a space. "today" keeps the time part (index 1), and other
        // types keep the date part (index 0). For example, "yyyy-MM-dd 08:00" gives "08:00" for
        // today. Each value needs a space, or index 1 throws.
        if (loadDataType.equals("today")) {
            start = dataModel.getDate().getStart().split(" ")[1];
            end = dataModel.getDate().getEnd().split(" ")[1];
        } else {
            start = dataModel.getDate().getStart().split(" ")[0];
            end = dataModel.getDate().getEnd().split(" ")[0];
        }


        return start + " 至 " + end;
    }

    private void setDataToChat() {

        if (dataModel.getxAxis() != null) {
            mChatModel = new CGChatModel();
            // Each x label is paired with the value at the same index in the first series. A
            // missing or unparsable value is caught and leaves 0.
            for (int i=0;i<dataModel.getxAxis().size();i++) {
                String xString = dataModel.getxAxis().get(i);
                float yValue = 0f;

                try{
                    yValue = Float.valueOf(dataModel.getSerials().get(0).getData().get(i));
                } catch (Exception e) {}

                // A fresh list is used whenever the model returns null for its axis.
                List<String> mXAxix = mChatModel.getxAxis();
                if (mXAxix == null) {
                    mXAxix = new ArrayList<>();
                }
                // For month and week, a label like "yyyy-MM-dd" is cut to its third dash part plus
                // "日", e.g. "...-07" becomes "07日". A label with only one dash would make index 2
                // throw.
                if ((loadDataType.equals("month") || loadDataType.equals("week")) && dataModel.getxAxis().get(i).contains("-")) {
                    xString = dataModel.getxAxis().get(i).split("-")[2]+"日";
                }
                mXAxix.add(xString);
                List<Float> mYAxis = mChatModel.getyAxis();
                if (mYAxis == null) {
                    mYAxis = new ArrayList<>();
                }

                mYAxis.add(yValue);
                //设置y轴最值
                mChatModel.setyMax(yValue > mChatModel.getyMax() ? yValue : mChatModel.getyMax());
            }

        }

        mChatView.setDataSource(mChatModel);
    }

    /**
     * Call this only after the view is created, because loadData uses mBaseActivity and its
     * callbacks write to the found views.
     */
    public void setSearchTime(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        loadData();
    }
}
