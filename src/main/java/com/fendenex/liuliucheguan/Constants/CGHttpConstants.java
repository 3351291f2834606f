/*
 * Builds every app API endpoint by appending an action name to an https base whose host is the
 * service address held by CGUserHelper, plus an http base for file links by id. All values are
 * static finals, so they are fixed when the class is first initialised; a host set after that
 * point is not reflected here. Callers such as JieCatFragment pass them to
 * CGXUtils.getRequestParams. RECEIPTINFO and SHEET_INFO resolve to the same GetSheetInfo action.
 */
package com.fendenex.liuliucheguan.Constants;

import com.fendenex.liuliucheguan.Main.CGUserHelper;

/**
 * Description:getNetConstants
 */

public class CGHttpConstants {

    /**
     * Read once during class initialisation, so CGUserHelper must already hold the service address
     * before any endpoint here is first used.
     */
    public static final String BASE_URL = "https://" + CGUserHelper.getInstance().getServiceAddress() + "/App/";

    /**
     * Ends in fileId=, so a file id is appended directly, e.g. id 5 gives
     * .../App/GetFileUrl?fileId=5.
     */
    public static final String IMAGE_URL = "http://" + CGUserHelper.getInstance().getServiceAddress() + "/App/GetFileUrl?fileId=";

    //  登陆创建一个session
    public static final String LOGIN_3 = BASE_URL + "CreateSession";
    //车牌查询
    public static final String SEARCH_CAR = BASE_URL + "SearchCar";
    //车辆详情
    public static final String CAR_INFO= BASE_URL + "GetCarInfo";
    //账单详情
    public static final String SHEET_INFO= BASE_URL + "GetSheetInfo";
    //商品搜索
    public static final String SEARCH_GOODS= BASE_URL + "SearchGoods";
    //商品详情
    public static final String GOODSDETAIL= BASE_URL + "GetGoods";
    //供应商搜索
    public static final String SEARCH_SUPPLIER= BASE_URL + "SearchSupplier";
    //项目搜索
    public static final String SEARCH_PROJECT= BASE_URL + "SearchItem";
    //检测项目
    public static final String INSPECTION= BASE_URL + "GetInspectionItems";
    //单据列表
    public static final String RECEIPT = BASE_URL + "GetSheets";
    //单据详情
    public static final String RECEIPTINFO= BASE_URL + "GetSheetInfo";
    //新增账单
    public static final String BILLING =  BASE_URL + "CreateSheet";
    //更新账单
    public static final String CHANGESHEET= BASE_URL + "UpdateSheet";
    //图片上传
    public static final String FILE_TOKEN= BASE_URL + "GetFileToken";
    //文件回调
    public static final String UPLOAD_CALLBACK= BASE_URL + "UploadCallback";
    //新建检测单
    public static final String INSPECTION_SHEET= BASE_URL + "CreateInspectionSheet";
    //检测单查询
    public static final String SEARCH_SHEET= BASE_URL + "SearchInspectionSheet";
    //检测单详情
    public static final String SHEET_DESC= BASE_URL + "GetInspectionSheet";
    //报告查询
    public static final String REPORT= BASE_URL + "GetReport";
    //图片
    public static final String GET_FILE_URL= BASE_URL + "GetFileUrl";
    //获取用户
    public static final String GETUSER= BASE_URL + "GetUser";
    //退出登录
    public static final String EXITLOGIN= BASE_URL + "DestroySession";
    //获取权限
    public static final String PERMISSION= BASE_URL + "GetPermissions";
    // 更新APP
    public static final String APPUPDATE= BASE_URL + "GetUpdate";

    //文件服务器地址
    public static final String DOWNBASEURL = "http://service.carapp.example";


}
