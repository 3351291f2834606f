/*
 * Lets the user search projects page by page, tick any number of them, and hand the ticked ones
 * back to the calling screen. A keyboard search or a pull-down reaches searchProject(true). That
 * call resets to page 1, posts the trimmed keyword with page size and index, and on success
 * replaces projectModels and rebuilds the adapter. A pull-up reaches searchProject(false), which
 * requests the next page and appends it to the same list. Taps toggle each project's isCheck and
 * update selectCount and amountTv, and the confirm button returns the ticked projects from
 * projectModels as an Intent extra.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.JieCat.fragment.adapter.SelectProjectAdapter;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Model.ProjectInfoModel;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Utils.CGPullToRefreshUtils;
import com.fendenex.liuliucheguan.Utils.SoftInputMethodUtils;
import com.fendenex.liuliucheguan.Views.PullToRefresh.PullToRefreshBase;
import com.fendenex.liuliucheguan.Views.PullToRefresh.PullToRefreshListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SelectProjectActivity extends CGBaseActivity implements View.OnClickListener {
    private EditText searchProjectEt;
    private PullToRefreshListView refreshListView;
    private ListView projectLv;
    private ProjectInfoModel projectInfoModel;
    private List<ProjectInfoModel.Project> projectModels;
    /**
     * Result code passed to setResult when the user confirms; the caller can tell this result
     * apart by it.
     */
    private final int SELECTPROJECTRESULT = 110;
    private Context mContext;
    /**
     * Last page requested, starting at 1; it is incremented before each pull-up request and
     * decremented again if that request fails or is cancelled.
     */
    private int pageindex = 1;
    private SelectProjectAdapter selectProjectAdapter;
    /**
     * Count of ticked rows shown in amountTv; row taps keep it in step and each pull-down resets
     * it to 0.
     */
    private int selectCount = 0;
    private TextView amountTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cg_activity_selectproject);
        mContext = this;
        loadNavView();
        init();
    }

    private void init(){
        navTitle.setText("选择项目");
        projectModels = new ArrayList<ProjectInfoModel.Project>();
        initListView();
        initSearchEt();
        TextView confirmSelProTv = (TextView)findViewById(R.id.confirm_selectedproject_tv);
        confirmSelProTv.setOnClickListener(this);
        amountTv = (TextView)findViewById(R.id.totalamount_tv);
    }

    private void initSearchEt(){
        searchProjectEt = (EditText)findViewById(R.id.search_project_et);
        searchProjectEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Reuses the pull-down refresh so a search keyword always restarts at page 1
                    // instead of appending; returning true marks the action handled, and other
                    // actions fall through to default handling.
                    refreshListView.doPullRefreshing(true, 0);
                    return true;
                }
                return false;
            }
        });
    }

    private void searchProject(final boolean isDown){
        if(isDown) {
            pageindex=1;
            // The list holding the earlier ticks is about to be replaced, so the count starts over
            // with it.
            selectCount = 0;
        }
        else pageindex++;
        RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.SEARCH_PROJECT);
        // Surrounding spaces are trimmed, so " wash " and "wash" send the same key.
        requestParams.addParameter("key", searchProjectEt.getText().toString().trim());
        // Page size sent with each request; pageindex counts pages of this size.
        requestParams.addParameter("pagesize", 16);
        requestParams.addParameter("pageindex", pageindex);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The refresh indicator is stopped before parsing, so it clears even when the body
                // is an error or cannot be parsed.
                CGPullToRefreshUtils.complete(refreshListView);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Only code 0 counts as success; other codes show the server's msg in an
                    // alert.
                    if (code == 0) {
                        projectInfoModel = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), ProjectInfoModel.class);
                        if(isDown) {
                            // A pull-down replaces the whole list and builds a new adapter around
                            // it, dropping earlier pages and their ticks.
                            projectModels = projectInfoModel.getList();
                            setDataToView();
                        }
                        else {
                            // Appends into the list the adapter already holds; the null check
                            // skips the refresh when no pull-down has built an adapter yet.
                            projectModels.addAll(projectInfoModel.getList());
                            if (selectProjectAdapter!=null)
                                selectProjectAdapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        showAlertDialog(mContext, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Reached when the body is not JSON or lacks code, data or msg; shows the
                    // generic error dialog.
                    e.printStackTrace();
                    showErrorDialog(mContext);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                CGPullToRefreshUtils.complete(refreshListView);
                // Rolls back the pull-up increment: if the request for page 3 fails, pageindex
                // goes back to 2, so the next pull-up asks for page 3 again.
                if (!isDown) pageindex--;
                showErrorDialog(mContext);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                CGPullToRefreshUtils.complete(refreshListView);
                // Same rollback as onError; a cancellation is reported with the same error dialog.
                if (!isDown) pageindex--;
                showErrorDialog(mContext);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void setDataToView(){
        // The adapter shares the projectModels list object, which keeps later appends and tap
        // positions lined up with the rows.
        selectProjectAdapter = new SelectProjectAdapter(mContext, projectModels);
        projectLv.setAdapter(selectProjectAdapter);
    }

    private void initListView(){
        refreshListView = (PullToRefreshListView)findViewById(R.id.project_lv);
        CGPullToRefreshUtils.initPullToRefresh(refreshListView);
        // Starts loading the first page as soon as the list is set up.
        refreshListView.doPullRefreshing(true, 0);
        projectLv = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                searchProject(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                searchProject(false);
            }
        });
        projectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SoftInputMethodUtils.hideKeyboard(view);
                // Position indexes projectModels directly because the adapter was built over that
                // same list.
                final ProjectInfoModel.Project project = projectModels.get(position);
                if (project!=null){
                    // Depends on the adapter having stored its ViewHolder as the row's tag; the
                    // checkbox is set in place rather than redrawing the list.
                    SelectProjectAdapter.ViewHolder holder = (SelectProjectAdapter.ViewHolder) view.getTag();
                    project.setIsCheck(!project.isCheck());
                    holder.selectProCb.setChecked(project.isCheck());
                    // Example: ticking three rows and then unticking one makes the label read
                    // "合计数量: 2".
                    if(project.isCheck()) selectCount++;
                    else selectCount--;
                    amountTv.setText("合计数量: "+selectCount);
                }
            }
        });
        refreshListView.setOnScrollHidenInputListener(new PullToRefreshListView.OnScrollHidenInputListener() {
            @Override
            public void onScrollHiddenInput(ViewGroup viewGroup) {
                // Hides the soft keyboard when the list view reports a scroll, so the keyboard
                // does not stay over the rows.
                SoftInputMethodUtils.hideKeyboard(viewGroup);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm_selectedproject_tv:
                // An ArrayList is used so putExtra can take it through its Serializable overload;
                // if nothing was ticked, an empty list is still returned.
                ArrayList<ProjectInfoModel.Project> selectProjectModels = new ArrayList<ProjectInfoModel.Project>();
                for(int i=0; i<projectModels.size(); i++){
                    if(projectModels.get(i).isCheck()) selectProjectModels.add(projectModels.get(i));
                }
                Intent intent = new Intent();
                intent.putExtra("selectproject", selectProjectModels);
                setResult(SELECTPROJECTRESULT, intent);
                finish();
                // Any other view id falls out of the switch with no effect.
                break;
        }
    }
}
