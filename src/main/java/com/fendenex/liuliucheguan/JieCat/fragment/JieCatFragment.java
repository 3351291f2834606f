/*
 * Searches vehicles by plate number, either typed into the field or returned by the
 * plate-recognition activity, and opens the detail activity for a match. Earlier results are
 * stored as SearchRecordModel rows in a local database and listed in descending id order when the
 * view is created; tapping one saves it again and opens its details. Typed searches show the
 * server's results in that same list, while recognised plates skip the list and open the first
 * match. The carNum field picks between those two paths, so it is set to null before each typed
 * search and after each scan result is handled.
 */
package com.fendenex.liuliucheguan.JieCat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Db.DbUtils;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.JieCat.fragment.Distinguish.CGDistinguishActivity;
import com.fendenex.liuliucheguan.JieCat.fragment.activity.CatPaiInfoActivity;
import com.fendenex.liuliucheguan.JieCat.fragment.activity.QueryActivity;
import com.fendenex.liuliucheguan.JieCat.fragment.adapter.SearchRecordAdapter;
import com.fendenex.liuliucheguan.JieCat.fragment.model.SearchRecordModel;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Main.CGMainActivity;
import com.fendenex.liuliucheguan.Me.fragment.activity.OverHaulDanHistoryActivity;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Utils.CGRunTimePermissionsUtils;
import com.fendenex.liuliucheguan.Utils.SoftInputMethodUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class JieCatFragment extends Fragment {

    public static final int CARMERA_PERMISSION_CODE = 10;
    public static final int READ_PHONE_STATE = 12;
    /**
     * Request code for the recognition activity; onActivityResult only reacts to this code and
     * reads the plate from the "carnum" extra.
     */
    public static final int REQUEST_CAR_NUM = 14;
    public static final int WRITE_STORAGE = 13;

    /**
     * 拿车牌 输入框输入内容监听器
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Shows the delete icon and search button while the field has text, and the scan icon when
        // it is empty. For example, typing one character hides the scan icon, and deleting it
        // brings the icon back.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                deleteIv.setVisibility(View.VISIBLE);
                scanIv.setVisibility(View.GONE);
                scanTv.setVisibility(View.VISIBLE);
            } else {
                deleteIv.setVisibility(View.GONE);
                scanIv.setVisibility(View.VISIBLE);
                scanTv.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * 拿车牌 各个view点击事件监听器
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_nav_right://右上角查询按钮
                    startActivity(new Intent(getActivity(), QueryActivity.class));
                    break;
                case R.id.delete_iv://清除输入框文字
                    catPaiNumberEt.setText("");
                    deleteIv.setVisibility(View.GONE);
                    scanIv.setVisibility(View.VISIBLE);
                    scanTv.setVisibility(View.GONE);

                    break;

                case R.id.scan_iv://识别车牌按钮
                    SoftInputMethodUtils.hideKeyboard(v);//隐藏键盘
                    onScanIvClick();//调用车牌识别界面

                    break;

                case R.id.scan_tv://搜索按钮
                    SoftInputMethodUtils.hideKeyboard(v);//隐藏键盘
                    // Nulling carNum makes searchCarNumber read the typed text and show the
                    // results as a list instead of opening the first match.
                    carNum = null;
                    searchCarNumber();
                    break;

                case R.id.ll_clear_search://清除搜索记录按钮
                    // This click comes from the footer added by addListFooter, which only exists
                    // when history was present at start-up.
                    onClearSearchRecordClick();
                    break;
            }
        }
    };
    private CGBaseActivity mBaseActivity;
    private CGMainActivity mMainActivity;

    private View view;
    private TextView scanTv;
    private ImageView deleteIv;
    private ImageView scanIv;
    private DbManager db;
    private LinearLayout nodataPromptLl;
    private LinearLayout searchRecordLl;
    private ListView searchRecordLv;
    private EditText catPaiNumberEt;//输入框
    private TextView tvSearchRecord;
    private SearchRecordAdapter searchRecordAdapter;
    /**
     * Holds the stored history after start-up and is replaced by each server response, so
     * clearing, the list adapter and the scan path all work on whichever list was assigned last.
     */
    private List<SearchRecordModel> dataSource;
    /**
     * When non-null, searchCarNumber uses it as the key instead of the field and hands the result
     * to setScanDataToView; it is set by a scan result or by setCarNum.
     */
    private String carNum;

    /**
     * If this is called before the view exists, the plate is only kept in carNum because
     * catPaiNumberEt is still null. Once the field exists, setting its text also runs the text
     * watcher.
     */
    public void setCarNum(String carNum) {
        this.carNum = carNum;
        if (catPaiNumberEt != null) {
            catPaiNumberEt.setText(carNum);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.cg_fragment_jiecat, container, false);
        // Both fields hold the same host activity; the host must be a CGMainActivity that is also
        // a CGBaseActivity, or these casts throw ClassCastException.
        mBaseActivity = (CGBaseActivity) getActivity();
        mMainActivity = (CGMainActivity) getActivity();
        // Loaded before initViewAndListener, which reads the stored search history through it.
        db = DbUtils.loadDb();
        initViewAndListener();
        return view;
    }

    private void initViewAndListener() {
        LinearLayout bgLl = (LinearLayout) view.findViewById(R.id.bg_ll);
        ImageView navRightIv = (ImageView) view.findViewById(R.id.iv_nav_right);
        scanTv = (TextView) view.findViewById(R.id.scan_tv);
        deleteIv = (ImageView) view.findViewById(R.id.delete_iv);
        scanIv = (ImageView) view.findViewById(R.id.scan_iv);
        tvSearchRecord = (TextView) view.findViewById(R.id.tv_search_record);
        catPaiNumberEt = (EditText) view.findViewById(R.id.catpainumber_et);
        nodataPromptLl = (LinearLayout) view.findViewById(R.id.nodata_prompt_ll);
        searchRecordLl = (LinearLayout) view.findViewById(R.id.searchrecord_ll);

        //获取数据库内搜索记录
        initSearchRecordData();
        // Must follow initSearchRecordData, since it decides from dataSource whether to show the
        // history section.
        initListView();
        //  listener
        navRightIv.setOnClickListener(listener);
        scanTv.setOnClickListener(listener);
        deleteIv.setOnClickListener(listener);
        catPaiNumberEt.addTextChangedListener(textWatcher);
        catPaiNumberEt.setOnClickListener(listener);
        catPaiNumberEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action starts a search; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SoftInputMethodUtils.hideKeyboard(v);
                    carNum = null;
                    searchCarNumber();
                    handled = true;
                }
                return handled;
            }
        });
        scanIv.setOnClickListener(listener);
        bgLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background dismisses the keyboard.
                SoftInputMethodUtils.hideKeyboard(v);
            }
        });
    }

    /**
     * 获取数据库内搜索记录
     */
    private void initSearchRecordData() {
        try {
            Selector<SearchRecordModel> selector = db.selector(SearchRecordModel.class).orderBy("id", true);
            // On a DbException, dataSource keeps its earlier value (null on first load), and
            // initListView treats null and empty alike as no history.
            dataSource = selector.findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索记录适配器初始化
     */
    private void initListView() {
        searchRecordLv = (ListView) view.findViewById(R.id.searchrecord_lv);
        searchRecordLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the keyboard so it does not cover the list.
                SoftInputMethodUtils.hideKeyboard(view);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        searchRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Saves the tapped record again; a failure is only logged and the details
                    // still open.
                    db.saveOrUpdate(parent.getItemAtPosition(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getActivity(), CatPaiInfoActivity.class);
                intent.putExtra("model", (Parcelable) parent.getItemAtPosition(position));
                // Started through the main activity, so the result goes to CGMainActivity's
                // onActivityResult, not to this fragment's.
                mMainActivity.startActivityForResult(intent,OverHaulDanHistoryActivity.RESULT_CODE);
            }
        });

        if (dataSource != null && dataSource.size() > 0) {
            // The clear-history footer is added before setAdapter, an order that older platform
            // versions require for list footers.
            addListFooter();
            searchRecordLl.setVisibility(View.VISIBLE);
            tvSearchRecord.setVisibility(View.VISIBLE);
            searchRecordAdapter = new SearchRecordAdapter(getContext(), dataSource);
            searchRecordLv.setAdapter(searchRecordAdapter);
        } else {
            searchRecordLl.setVisibility(View.GONE);
            tvSearchRecord.setVisibility(View.GONE);
        }

    }

    private void addListFooter() {
        View lvFootView = View.inflate(getContext(), R.layout.cg_item_clean_searchrecord, null);
        LinearLayout llClearSearch = (LinearLayout) lvFootView.findViewById(R.id.ll_clear_search);
        searchRecordLv.addFooterView(lvFootView);
        llClearSearch.setOnClickListener(listener);
    }

    /**
     * 点击清除搜索记录列表
     */
    private void onClearSearchRecordClick() {
        try {
            // Deletes every stored record; dataSource is cleared and the section hidden only if
            // the delete succeeds, otherwise the error is just logged.
            db.delete(SearchRecordModel.class);
            dataSource.clear();
            searchRecordLl.setVisibility(View.GONE);
            tvSearchRecord.setVisibility(View.GONE);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用车牌识别功能
     */
    private void onScanIvClick() {//拍照权限
        boolean hasPermission = CGRunTimePermissionsUtils.getCarNumPermissions(getActivity());
        // Continues only when the utility reports the permissions as granted; otherwise this
        // method starts nothing.
        if (hasPermission) {
            Intent intent = new
                    Intent(getActivity(), CGDistinguishActivity.class);
            intent.putExtra("camera", true);
            intent.setClass(getActivity().getApplicationContext(), CGDistinguishActivity.class);
            // Started from the fragment so the result comes back to this fragment's
            // onActivityResult under REQUEST_CAR_NUM.
            startActivityForResult(intent, REQUEST_CAR_NUM);
        }

    }

    /**
     * 用车牌号搜索信息
     */
    private void searchCarNumber() {
        // The loading indicator is dismissed at the start of onSuccess, onError and onCancelled.
        mBaseActivity.showLoading(getActivity());
        //放到头中请求----封装到头中
        RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.SEARCH_CAR);

        // Example: after a scan, carNum holds the recognised plate and the field is ignored; after
        // a typed search, carNum is null and the trimmed field text, possibly empty, is sent as
        // Key.
        if (TextUtils.isEmpty(carNum)) {
            requestParams.addParameter("Key", catPaiNumberEt.getText().toString().trim());
        } else {
            requestParams.addParameter("Key", carNum);
        }

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mBaseActivity.dismissLoading();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Code 0 is success; any other code shows the server's msg text in an alert
                    // and leaves the view unchanged.
                    if (code == 0) {
                        TypeToken<List<SearchRecordModel>> typeToken = new TypeToken<List<SearchRecordModel>>() {
                        };
                        Gson gson = new Gson();
                        // A missing or non-array data field throws JSONException, which ends in
                        // the error dialog.
                        String dataStr = jsonObject.getJSONArray("data").toString();

                        dataSource = gson.fromJson(dataStr, typeToken.getType());
                        // carNum is read when the response arrives: null lists the results, and a
                        // plate opens the first match.
                        if (TextUtils.isEmpty(carNum)) {
                            setDataToView();
                        } else {
                            setScanDataToView();
                        }

                    } else {

                        mBaseActivity.showAlertDialog(getActivity(), jsonObject.getString("msg"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mBaseActivity.showErrorDialog(getActivity());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mBaseActivity.dismissLoading();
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
     * 将服务器返回数据显示在手动输入查询界面
     */
    private void setDataToView() {
        // Non-empty results replace the list's adapter and hide the history label, so the list now
        // shows server results; null or empty results only show the no-data prompt and leave the
        // old list in place.
        if (dataSource != null && dataSource.size() > 0) {
            nodataPromptLl.setVisibility(View.GONE);//没有搜索记录提示
            searchRecordLl.setVisibility(View.VISIBLE);
            tvSearchRecord.setVisibility(View.GONE);
            searchRecordAdapter = new SearchRecordAdapter(getContext(), dataSource);
            searchRecordLv.setAdapter(searchRecordAdapter);
        } else {
            nodataPromptLl.setVisibility(View.VISIBLE);//没有搜索记录提示
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without an Intent are ignored.
        if (null != data && resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case REQUEST_CAR_NUM:
                    carNum = null;
                    // Setting carNum before searchCarNumber makes it search this plate and go to
                    // the first match; an empty extra shows a retry toast and sends no request.
                    carNum = data.getStringExtra("carnum");
                    if (TextUtils.isEmpty(carNum)) {
                        Toast.makeText(mBaseActivity, "无搜索结果，请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        searchCarNumber();
                    }

                    break;
            }
        }

    }

    /**
     * Sends the given plate as Key and always routes a successful response to setScanDataToView; a
     * JSON parse failure is only logged here, with no dialog.
     */
    private void scanCarNumber(String carNum) {

        mBaseActivity.showLoading(getActivity());
        //放到头中请求----封装到头中
        RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.SEARCH_CAR);

        // The parameter shadows the field, so setScanDataToView still uses the field carNum for
        // the text it puts back into the field.
        requestParams.addParameter("Key", carNum);


        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mBaseActivity.dismissLoading();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        TypeToken<List<SearchRecordModel>> typeToken = new TypeToken<List<SearchRecordModel>>() {
                        };
                        Gson gson = new Gson();
                        String dataStr = jsonObject.getJSONArray("data").toString();

                        dataSource = gson.fromJson(dataStr, typeToken.getType());

                        setScanDataToView();


                    } else {

                        mBaseActivity.showAlertDialog(getActivity(), jsonObject.getString("msg"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mBaseActivity.dismissLoading();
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
     * With results, the first match is saved to history (a save failure is only logged) and its
     * details are opened with a plain startActivity. With no results, the plate is put back into
     * the field for editing and the no-data prompt is shown.
     */
    private void setScanDataToView() {
        if (dataSource != null && dataSource.size() > 0) {
            try {
                db.saveOrUpdate(dataSource.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(getActivity(), CatPaiInfoActivity.class);
            intent.putExtra("model", dataSource.get(0));
            mMainActivity.startActivity(intent);
            nodataPromptLl.setVisibility(View.GONE);//没有搜索记录提示
        }else{
            // Setting the text also runs the text watcher, which shows the search button for the
            // restored plate.
            catPaiNumberEt.setText(carNum);
            nodataPromptLl.setVisibility(View.VISIBLE);//没有搜索记录提示
        }
        // Cleared in both branches so the next search from the field reads the typed text.
        carNum = null;

    }


}
