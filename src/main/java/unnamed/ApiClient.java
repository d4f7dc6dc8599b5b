/*
 * Holds app-wide mutable state as public statics and sends HTTP requests to the backend. The state
 * covers the signed-in employee, store and organisation codes, the selected service type, screen
 * flags, readiness flags and background-service intents. sendRequest gets its address from
 * buildUrl, builds a form body for a numeric request code from the caller's text plus several of
 * these statics, posts it, and returns the response text. postMultipart uploads form fields and
 * files to a URL the caller gives. Both methods send the cookies held in cookieManager, but only
 * sendRequest stores new cookies from its responses, so a request that gets a session cookie must
 * come before the requests that need it. Both methods clear errorMessage at the start and set it
 * on failure, so callers should check it after each call rather than rely on an empty result.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.zy.record.OrderRecordItem;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApiClient {

    /**
     * Only its cookie store is used. Cookies go in with a null URI, so every stored cookie is sent
     * on every request from both helpers, whatever the host or path.
     */
    public static CookieManager cookieManager = new CookieManager();
    /**
     * Sent as companyid only when signKey is longer than one character, next to the sign value in
     * sendRequest.
     */
    public static int companyId=0;
    /**
     * sendRequest resets this to "" for request code 1000. Nothing else in this class reads or
     * writes it.
     */
    public static String resultCache="";
    public static float scale;
    public static Boolean usePackage=false;
    public static String serverMessage = "";
    /**
     * A key of zero or one character turns off both the sign and companyid parameters in
     * sendRequest.
     */
    public static String signKey = "";
    public static int screenWidth=0;
    public static String serviceTypeName="";
    /**
     * Sent as sid by several request codes. Request code 1015 can rewrite it from "1" to "1813",
     * and the new value then stays in place for every later request.
     */
    public static String serviceTypeId="";
    /**
     * Sent as the displaytype parameter by request codes 1051 and 1082, read at the moment the
     * body is built.
     */
    public static int displayType = 1;
    public static String appScene="0";
    public static Boolean isSamsungTab = false;
    public static Boolean isScreen1920 = false;
    public static Boolean sgMsgServiceStarted = false;
    public static Boolean constructServiceStarted = false;
    public static Boolean orderMsgServiceStarted = false;
    public static Boolean isScreen1280 = false;
    public static Boolean postOrderServiceStarted = false;
    public static Boolean carRecordReady=false;
    public static Boolean tabCountsShown=false;
    public static Boolean inServiceType=false;
    public static Boolean isReady = false;
    public static Boolean constructListReady = false;

    public static Integer pageSize = 0;

    public static Boolean isUploaded = false;
    public static Boolean updateServiceStarted=false;
    public static Boolean constructHistoryReady = false;

    public static String appMenus = "";
    /**
     * Sent as empid by request codes 1051, 1082 and 1121.
     */
    public static String employeeId = "";
    public static String roles = "";
    public static String realName = "";
    public static String empNo = "";
    public static String storeName = "";
    /**
     * Sent as areaid by request code 1052.
     */
    public static String areaCode = "";
    /**
     * Inserted as a path segment by buildUrl for every code except 1000 and 1005. Several codes
     * also send it as orgid or storecode.
     */
    public static String storeCode = "";
    public static String govOrgId = "";
    /**
     * Sent as lastupdate by the incremental branch of request codes 1001, 1047, 1051 and 1117.
     * sendRequest never updates it, so callers must set it between loads.
     */
    public static String lastUpdateTime = "";
    public static String stockInterface = "";
    public static String carRegnoPrefix = "";
    public static String orgId = "";

    public static Intent orderMsgServiceIntent=null;
    public static Intent sgMsgServiceIntent=null;
    public static Intent constructServiceIntent=null;
    public static Intent updateServiceIntent=null;
    public static Intent postOrderServiceIntent=null;

    public static Boolean carListReady = false;
    public static Boolean orderListReady = false;
    public static Boolean orderHistoryReady = false;
    public static Boolean carServiceListReady = false;
    public static Boolean repairListReady = false;
    public static Boolean isRunning=false;
    /**
     * Set to true by the incremental branch of request code 1047. This class never sets it back to
     * false except through its setter.
     */
    public static Boolean hasMoreData = false;
    public static Boolean constructHomeOpened=false;
    /**
     * One switch shared by request codes 1001, 1047, 1051 and 1117. Whichever of them runs first
     * while it is false does a full load and sets it to true. For example, a 1001 call followed by
     * a 1047 call makes 1047 send the lastupdate form straight away.
     */
    public static Boolean firstLoad=false;
    public static Boolean inOrderHome = false;

    public static String isUploadPic = "0";
    public static String isNoSg="0";
    public static String isWktPercentage="0";
    public static String doServiceAdd="0";

    public static void setDisplayType(int displayType) {
        ApiClient.displayType = displayType;
    }

    public static void setDoServiceAdd(String doServiceAdd) {
        ApiClient.doServiceAdd = doServiceAdd;
    }

    public static void setIsScreen1920(Boolean isScreen1920) {
        ApiClient.isScreen1920 = isScreen1920;
    }

    public static void setOrderHistoryReady(Boolean orderHistoryReady) {
        ApiClient.orderHistoryReady = orderHistoryReady;
    }

    /**
     * Passing false makes the next 1001, 1047, 1051 or 1117 request do a full load instead of an
     * incremental one.
     */
    public static void setFirstLoad(Boolean firstLoad) {
        ApiClient.firstLoad = firstLoad;
    }

    public static void setIsNoSg(String isNoSg) {
        ApiClient.isNoSg = isNoSg;
    }

    public static void setIsUploadPic(String isUploadPic) {
        ApiClient.isUploadPic = isUploadPic;
    }

    public static void setIsWktPercentage(String isWktPercentage) {
        ApiClient.isWktPercentage = isWktPercentage;
    }

    public static void setCarListReady(Boolean carListReady) {
        ApiClient.carListReady = carListReady;
    }

    public static void setCarServiceListReady(Boolean carServiceListReady) {
        ApiClient.carServiceListReady = carServiceListReady;
    }

    public static void setServerMessage(String serverMessage) {
        ApiClient.serverMessage = serverMessage;
    }

    /**
     * Supplies the lastupdate value for incremental list loads in sendRequest. It has to be
     * refreshed between loads, because sendRequest does not set it.
     */
    public static void setLastUpdateTime(String lastUpdateTime) {
        ApiClient.lastUpdateTime = lastUpdateTime;
    }

    public static void setAreaCode(String areaCode) {
        ApiClient.areaCode = areaCode;
    }

    public static void setEmpNo(String empNo) {
        ApiClient.empNo = empNo;
    }

    public static void setGovOrgId(String govOrgId) {
        ApiClient.govOrgId = govOrgId;
    }

    public static void setStoreName(String storeName) {
        ApiClient.storeName = storeName;
    }

    public static void setAppMenus(String appMenus) {
        ApiClient.appMenus = appMenus;
    }

    public static void setEmployeeId(String employeeId) {
        ApiClient.employeeId = employeeId;
    }

    public static void setRoles(String roles) {
        ApiClient.roles = roles;
    }

    public static void setRealName(String realName) {
        ApiClient.realName = realName;
    }

    public static void setSgMsgServiceIntent(Intent sgMsgServiceIntent) {
        ApiClient.sgMsgServiceIntent = sgMsgServiceIntent;
    }

    /**
     * Set to "" when a request starts and to a fixed failure text when a request fails. If it is
     * still empty after a call, the request reached a successful read.
     */
    public static String errorMessage="";
    /**
     * The key is appended as plain text to each sendRequest body and masked only in the logged
     * copy.
     */
    public static void setSignKey(String signKey){
        ApiClient.signKey = signKey;
    }

    public static void setScale(float scale) {
        ApiClient.scale = scale;
    }

    public static void setScreenWidth(int width){
        screenWidth = width;
    }

    public static void setServiceTypeName(String serviceTypeName){
        ApiClient.serviceTypeName = serviceTypeName;
    }

    /**
     * Request code 1015 can later replace a value of "1" with "1813" inside sendRequest.
     */
    public static void setServiceTypeId(String serviceTypeId){
        ApiClient.serviceTypeId = serviceTypeId;
    }

    public static void setOrgId(String orgId){
        ApiClient.orgId = orgId;
    }

    public static void setConstructHomeOpened(Boolean constructHomeOpened){
        ApiClient.constructHomeOpened = constructHomeOpened;
    }

    public static void setAppScene(String appScene) {
        ApiClient.appScene = appScene;
    }

    public static void setIsScreen1280(Boolean isScreen1280) {
        ApiClient.isScreen1280 = isScreen1280;
    }

    public static String getDoServiceAdd() {
        return doServiceAdd;
    }

    public static String getIsNoSg() {
        return isNoSg;
    }

    public static String getIsWktPercentage() {
        return isWktPercentage;
    }

    public static String getAreaCode() {
        return areaCode;
    }

    public static String getGovOrgId() {
        return govOrgId;
    }

    public static String getStoreName() {
        return storeName;
    }

    public static String getAppMenus() {
        return appMenus;
    }

    public static String getEmployeeId() {
        return employeeId;
    }

    public static String getRoles() {
        return roles;
    }

    public static String getRealName() {
        return realName;
    }

    public static String getEmpNo() {
        return empNo;
    }

    public static void setStoreCode(String storeCode){
        ApiClient.storeCode = storeCode;
    }

    public static void setRepairListReady(Boolean repairListReady){
        ApiClient.repairListReady = repairListReady;
    }

    public static void setCarRecordReady(Boolean carRecordReady){
        ApiClient.carRecordReady = carRecordReady;
    }

    public static void setOrderMsgServiceStarted(Boolean orderMsgServiceStarted){
        ApiClient.orderMsgServiceStarted = orderMsgServiceStarted;
    }

    public static void setStockInterface(String stockInterface){
        ApiClient.stockInterface = stockInterface;
    }

    public static void setSgMsgServiceStarted(Boolean sgMsgServiceStarted){
        ApiClient.sgMsgServiceStarted = sgMsgServiceStarted;
    }

    public static String getStockInterface(){
        return stockInterface;
    }

    public static void setConstructServiceStarted(Boolean constructServiceStarted){
        ApiClient.constructServiceStarted = constructServiceStarted;
    }

    public static void setTabCountsShown(Boolean tabCountsShown){ ApiClient.tabCountsShown = tabCountsShown; }

    public static void setInServiceType(Boolean inServiceType){ ApiClient.inServiceType = inServiceType; }

    public static void setCarRegnoPrefix(String carRegnoPrefix){
        ApiClient.carRegnoPrefix = carRegnoPrefix;
    }

    public static void setConstructServiceIntent(Intent constructServiceIntent){
        ApiClient.constructServiceIntent = constructServiceIntent;
    }

    public static void setInOrderHome(Boolean inOrderHome){ ApiClient.inOrderHome = inOrderHome; }

    public static void setIsReady(Boolean isReady){ ApiClient.isReady = isReady; }

    public static void setIsSamsungTab(Boolean isSamsungTab){ ApiClient.isSamsungTab = isSamsungTab; }

    public static void setHasMoreData(Boolean hasMoreData){ ApiClient.hasMoreData = hasMoreData; }

    public static void setConstructHistoryReady(Boolean constructHistoryReady){ ApiClient.constructHistoryReady = constructHistoryReady; }

    public static void setOrderMsgServiceIntent(Intent orderMsgServiceIntent){
        ApiClient.orderMsgServiceIntent = orderMsgServiceIntent;
    }

    public static void setOrderListReady(Boolean orderListReady){
        ApiClient.orderListReady = orderListReady;
    }

    public static void setConstructListReady(Boolean constructListReady){ ApiClient.constructListReady = constructListReady; }

    public static void setCompanyId(int companyId){ ApiClient.companyId = companyId; }

    public static void setUpdateServiceIntent(Intent updateServiceIntent){ ApiClient.updateServiceIntent = updateServiceIntent; }

    public static void setIsUploaded(Boolean isUploaded){ ApiClient.isUploaded = isUploaded; }

    public static void setUsePackage(Boolean usePackage) { ApiClient.usePackage = usePackage; }

    /**
     * Empties four shared lists held by OrderRecordItem. No ApiClient field is changed.
     */
    public static void clearAllOrderItems() {
        OrderRecordItem.myOrderITEMS.clear();
        OrderRecordItem.hisOrderITEMS.clear();
        OrderRecordItem.tmpSearchITEMS.clear();
        OrderRecordItem.totalITEMS.clear();
    }

    public static void setPostOrderServiceIntent(Intent postOrderServiceIntent) {
        ApiClient.postOrderServiceIntent = postOrderServiceIntent;
    }

    public static String getCarRegnoPrefix(){
        return carRegnoPrefix;
    }

    public static String getIsUploadPic(){ return isUploadPic; }

    // Request codes 1000 and 1005 are not scoped to the store code
    public static String buildUrl(String query, int requestCode) {
        // For example, query "/list" with code 1001 and storeCode "S1" gives the base plus
        // "/S1/list", while code 1000 gives the base plus "/list". storeCode is read on each call,
        // so changing it redirects later requests.
        String base = "http://api.example:82/api" + ((requestCode!=1000&&requestCode!=1005)?"/"+storeCode+query:query);
        return base;
    }


    /**
     * Posts a form body built for requestCode and returns the response lines joined with "\n". It
     * returns "" when the address cannot be built, when the status is not 200, or when the
     * connection fails. A malformed address is caught and logged, so this method returns instead
     * of throwing.
     */
    public static String sendRequest(String queryString, String postParam, String postParam1, int requestCode) throws MalformedURLException {

        URL url = null;
        try {
            // buildUrl runs again for the log line below. Both calls read the same storeCode, so
            // the logged address matches the one used.
            url = new URL(buildUrl(queryString,requestCode));
        }
        catch (MalformedURLException ex) {
            DebugLog.log("Http Request URL Error.");
        }
        HttpURLConnection urlConn = null;
        DataOutputStream printout = null;
        BufferedReader rd = null;
        String result = "";
        // With no URL, nothing is sent, errorMessage keeps its previous value, and the method
        // returns "".
        if(url != null) {
            try {
                // Cleared before connecting so that a failure left by an earlier call is not read
                // as belonging to this one.
                errorMessage = "";
                urlConn = (HttpURLConnection) url.openConnection();
                if(ApiClient.cookieManager.getCookieStore().getCookies().size() > 0){
                    // Each cookie is written in its HttpCookie string form and the cookies are
                    // joined with ";".
                    urlConn.setRequestProperty("Cookie", TextUtils.join(";",  ApiClient.cookieManager.getCookieStore().getCookies()));
                }
                urlConn.setConnectTimeout(30000);
                urlConn.setReadTimeout(30000);

                // Turning on output makes HttpURLConnection send the request as a POST.
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);

                urlConn.setUseCaches(false);
                urlConn.setInstanceFollowRedirects(true);
                urlConn.setRequestProperty("Connection", "Close");
                urlConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");

                urlConn.connect();

                printout = new DataOutputStream(urlConn.getOutputStream());

                String postString = "";

                // Every body starts with this pair, and each case appends "&name=value" pairs. A
                // caller's postParam should therefore begin with "&". For example, code 1006 with
                // sid "12" sends "?apptype=app&sid=12". A code with no case sends only this pair.
                postString += "?apptype=app";
                switch(requestCode) {
                    case 1000:
                        // Request code 1000 clears the cached result and then sends the caller's
                        // parameters unchanged.
                        resultCache = "";
                        postString += postParam;
                        break;
                    case 1001:
                        // The first load asks for up to 600 of today's records in statuses 0 to 3.
                        // Later loads ask for 400 records changed since lastUpdateTime. postParam
                        // is not used in either branch.
                        if(!firstLoad) {
                            firstLoad = true;
                            postString += "&orgid=" + storeCode + "&sid=" + serviceTypeId + "&pagesize=" + "600" + "&createtime=today&status=0,1,2,3";
                        }else {
                            postString += "&orgid=" + storeCode + "&pagesize=" + "400" + "&sid=" + serviceTypeId + "&lastupdate=" + lastUpdateTime;
                        }
                        break;
                    case 1002:
                        // This is the only case that URL-encodes the caller's value, as UTF-8.
                        // postParam must not be null here: URLEncoder throws NullPointerException,
                        // which the IOException handler below does not catch.
                        postString += "&regno=" + URLEncoder.encode(postParam, "utf-8");
                        break;
                    case 1003:
                        postString += postParam;
                        break;
                    case 1004:
                        postString += postParam;
                        break;
                    case 1005:
                        postString += postParam;
                        break;
                    case 1006:
                        postString += "&sid=" + serviceTypeId;
                        break;
                    case 1008:
                        postString += "&sid=" + serviceTypeId + postParam;
                        break;
                    case 1009:
                        postString += "&sid=" + serviceTypeId + postParam;
                        break;
                    case 1015:
                        // The rewrite changes the shared field, not just this body, so later
                        // requests for other codes also send sid=1813.
                        if(serviceTypeId.equals("1")){
                            serviceTypeId = "1813";
                        }
                        postString += postParam + "&sid=" + serviceTypeId;
                        break;
                    case 1016:
                        postString += postParam;
                        break;
                    case 1017:
                        postString += postParam;
                        break;
                    case 1018:
                        postString += postParam;
                        break;
                    case 1020:
                        postString += postParam;
                        break;
                    case 1021:
                        postString += postParam;
                        break;
                    case 1022:
                        postString += postParam;
                        break;
                    case 1023:
                        postString += postParam;
                        break;
                    case 1024:
                        postString += postParam;
                        break;
                    case 1025:
                        postString += postParam;
                        break;
                    case 1026:
                        postString += postParam;
                        break;
                    case 1027:
                        postString += postParam;
                        break;
                    case 1028:
                        postString += postParam;
                        break;
                    case 1029:
                        postString += postParam;
                        break;
                    case 1030:
                        postString += postParam;
                        break;
                    case 1035:
                        postString += postParam;
                        break;
                    case 1036:
                        postString += postParam;
                        break;
                    case 1037:
                        postString += postParam;
                        break;
                    case 1038:
                        postString += postParam;
                        break;
                    case 1039:
                        // The page size of 50 is appended after the caller's parameters, so it
                        // follows any pagesize the caller passed.
                        postString += postParam + "&pagesize=50";
                        break;
                    case 1044:
                        postString += postParam;
                        break;
                    case 1047:
                        if(!firstLoad) {
                            firstLoad = true;
                            postString += "&orgid=" + storeCode + "&sid=" + serviceTypeId + "&pagesize=" + "400" + "&sortname=createtime&sortorder=desc&status=0,1,2,3";

                        }else {
                            // Only the incremental branch marks that more data exists. The first
                            // full load leaves hasMoreData unchanged.
                            hasMoreData = true;
                            postString += "&orgid=" + storeCode + "&pagesize=" + "400" + "&sid=" + serviceTypeId + "&lastupdate=" + lastUpdateTime;
                        }
                        break;
                    case 1051:
                        if(!firstLoad) {
                            firstLoad = true;
                            postString += "&empid=" + employeeId + "&storecode=" + storeCode + "&pagesize=" + "400" + "&sortname=createtime&sortorder=desc&status=0,1,2,3,4,5";
                        }else {
                            postString += "&empid=" + employeeId + "&storecode=" + storeCode + "&pagesize=" + "400" + "&lastupdate=" + lastUpdateTime;
                        }
                        // Added after either branch, so both the first load and incremental loads
                        // of 1051 carry the current displayType.
                        postString = postString + "&displaytype=" + displayType;
                        break;
                    case 1052:
                        // The caller's parameters come first and the area code is appended after
                        // them.
                        postString += postParam + "&areaid=" + areaCode;
                        break;
                    case 1054:
                        postString += postParam;
                        break;
                    case 1055:
                        postString += postParam;
                        break;
                    case 1056:
                        postString += postParam;
                        break;
                    case 1057:
                        postString += postParam;
                        break;
                    case 1058:
                        postString += postParam;
                        break;
                    case 1059:
                        postString += postParam;
                        break;
                    case 1060:
                        postString += postParam;
                        break;
                    case 1061:
                        postString += postParam;
                        break;
                    case 1062:
                        postString += postParam;
                        break;
                    case 1063:
                        postString += postParam;
                        break;
                    case 1064:
                        postString += postParam;
                        break;
                    case 1065:
                        postString += postParam;
                        break;
                    case 1066:
                        postString += postParam;
                        break;
                    case 1067:
                        postString += postParam;
                        break;
                    case 1068:
                        postString += postParam;
                        break;
                    case 1074:
                        postString += postParam;
                        break;
                    case 1075:
                        postString += postParam;
                        break;
                    case 1076:
                        postString += postParam + "&sortname=createtime&sortorder=desc";
                        break;
                    case 1081:
                        // With service type "1813", the query is limited to today's records in
                        // status 4. Other service types get status 4 with no date limit. In both
                        // cases the caller's parameters come last.
                        if(serviceTypeId.equals("1813")) {
                            postString += "&orgid=" + storeCode + "&sid=" + serviceTypeId + "&createtime=today&sortname=createtime&sortorder=desc&status=4" + postParam;
                        }else {
                            postString += "&orgid=" + storeCode + "&sid=" + serviceTypeId + "&sortname=createtime&sortorder=desc&status=4" + postParam;
                        }
                        break;
                    case 1082:
                        // Combines the employee, the store and a newest-first sort, then the
                        // caller's parameters, then displayType.
                        postString += "&empid=" + employeeId + "&storecode=" + storeCode + "&sortname=createtime&sortorder=desc" + postParam + "&displaytype=" + displayType;
                        break;
                    case 1089:
                        postString += postParam;
                        break;
                    case 1090:
                        postString += postParam;
                        break;
                    case 1091:
                        postString += postParam;
                        break;
                    case 1092:
                        postString += postParam;
                        break;
                    case 1093:
                        postString += postParam;
                        break;
                    case 1097:
                        postString += postParam;
                        break;
                    case 1098:
                        postString += postParam;
                        break;
                    case 1099:
                        postString += postParam;
                        break;
                    case 1101:
                        postString += postParam;
                        break;
                    case 1103:
                        postString += postParam;
                        break;
                    case 1108:
                        postString += postParam;
                        break;
                    case 1109:
                        postString += postParam;
                        break;
                    case 1111:
                        postString += postParam;
                        break;
                    case 1112:
                        postString += postParam;
                        break;
                    case 1113:
                        postString += postParam;
                        break;
                    case 1114:
                        postString += postParam;
                        break;
                    case 1116:
                        postString += postParam;
                        break;
                    case 1117:
                        // On the first call the caller's parameters are ignored and only today's
                        // changes are requested. Later calls put postParam first and use
                        // lastUpdateTime.
                        DebugLog.log("MSG_GET_CONSTRUCT_LIST="+firstLoad);
                        if(!firstLoad) {
                            firstLoad = true;
                            postString += "&storecode=" + storeCode + "&pagesize=" + "400" + "&lastupdate=today";
                        }else {
                            postString += postParam + "&storecode=" + storeCode + "&pagesize=" + "400" + "&lastupdate=" + lastUpdateTime;
                        }
                        break;
                    case 1118:
                        postString += postParam;
                        break;
                    case 1121:
                        // Like 1082, but without the displaytype parameter.
                        postString += "&empid=" + employeeId + "&storecode=" + storeCode + "&sortname=createtime&sortorder=desc" + postParam;
                        break;
                }

                // The sign value is masked in the logged copy
                String logString = postString;
                // A length above one is the test for a usable key, so keys of zero or one
                // character send neither sign nor companyid.
                if(signKey.length() > 1) {
                    postString += "&sign="+signKey+"&companyid="+companyId;
                    logString += "&sign=***&companyid="+companyId;
                }

                DebugLog.log("post=["+buildUrl(queryString, requestCode)+logString+"]");
                // writeBytes keeps only the low eight bits of each char, so any non-ASCII text in
                // the body must already be percent-encoded, as case 1002 does.
                printout.writeBytes(postString);
                printout.flush();
                // The output is closed before getResponseCode, which finishes the request and
                // waits for the server's reply.
                printout.close();

                int statusCode = urlConn.getResponseCode();
                // Only status 200 counts as success. Every other status, including other 2xx
                // codes, sets errorMessage and returns "" without reading the body.
                if(statusCode == 200){
                    rd =  new BufferedReader(new InputStreamReader(urlConn.getInputStream())) ;
                    String line = "";
                    while ((line = rd.readLine()) != null) {
                        // Every line gets a trailing "\n", so a one-line reply "ok" is returned as
                        // "ok\n".
                        result = result + line+"\n";
                    }
                    rd.close();
                    // Cookies are captured only from 200 responses. Only the first cookie parsed
                    // from each Set-Cookie header is kept, and it is stored under a null URI so
                    // that later requests send it.
                    List<String> cookiesHeader = urlConn.getHeaderFields().get("Set-Cookie");
                    if(cookiesHeader != null) {
                        for(String cookie : cookiesHeader){
                            ApiClient.cookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                        }
                    }
                }else {
                    errorMessage = "网络连接失败.";
                }
                urlConn.disconnect();
            }catch(IOException ex) {
                DebugLog.log("Http Connect Failed.");
                errorMessage = "网络连接失败.";
            }finally {
                // Closing and disconnecting again here covers early exits. Repeating close on an
                // already closed stream, or disconnect on a connection, has no further effect.
                if (rd != null) {
                    try { rd.close(); } catch (IOException ignored) { }
                }
                if (printout != null) {
                    try { printout.close(); } catch (IOException ignored) { }
                }
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
        }else {
            DebugLog.log("Http Request URL is NULL.");
        }
        return result;
    }

    /**
     * Uploads the parameters map as text fields and the files map, whose values are file paths, as
     * file parts. The response is returned only when the body can be read. Unlike sendRequest, it
     * takes urlString as given with no buildUrl, sign or companyid, and it does not store cookies
     * from the response.
     */
    public static String postMultipart(String urlString, Map<String,String> parameters, Map<String,String> files) {
        HttpURLConnection conn = null;
        String result ="";
        // The same fixed boundary separates every part, so no field value or file may contain this
        // text.
        final String BOUNDARY = "---------------------------123821742118716";

        // Every file part is labelled with this type, whatever the file actually holds.
        String fileType = "image/png";

        try {
            errorMessage = "";

            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            if(ApiClient.cookieManager.getCookieStore().getCookies().size() > 0){
                conn.setRequestProperty("Cookie", TextUtils.join(";",  ApiClient.cookieManager.getCookieStore().getCookies()));
            }
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setDoInput(true);

            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Close");
            conn.setRequestProperty("charset", "UTF-8");

            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());

            // Each field is preceded by CRLF, "--" and the boundary, so the body opens with a CRLF
            // before the first delimiter. For example, {"id":"7"} becomes CRLF, "--" and the
            // boundary, CRLF, the disposition header naming "id", a blank line, then "7". Entries
            // with null values are skipped.
            if (parameters != null) {
                StringBuffer strBuf = new StringBuffer();

                Iterator iterator = parameters.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String inputName = (String) entry.getKey();
                    String inputValue = (String) entry.getValue();

                    if (inputValue == null) {
                        continue;
                    }

                    strBuf.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                    strBuf.append("Content-Disposition: form-data; name=\"" + inputName + "\"\r\n\r\n");
                    strBuf.append(inputValue);
                }

                // Field text is encoded as UTF-8, while the file-part headers below use the
                // platform's default charset.
                outputStream.write(strBuf.toString().getBytes("utf-8"));
            }

            if (files != null) {
                Iterator iterator2 = files.entrySet().iterator();
                while (iterator2.hasNext()) {
                    Map.Entry entry2 = (Map.Entry) iterator2.next();
                    String inputName2 = (String) entry2.getKey();
                    String inputValue2 = (String) entry2.getValue();

                    if (inputValue2 == null) {
                        continue;
                    }
                    // Only the last path segment is sent as the filename. The server never sees
                    // the full local path.
                    File file = new File(inputValue2);
                    String filename = file.getName();

                    StringBuffer strBuf2 = new StringBuffer();
                    strBuf2.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                    strBuf2.append("Content-Disposition: form-data; name=\"" + inputName2 + "\"; filename=\"" + filename + "\"\r\n");
                    strBuf2.append("Content-Type:" + fileType + "\r\n\r\n");

                    outputStream.write(strBuf2.toString().getBytes());

                    // The file is copied in 1024-byte chunks and closed by try-with-resources. A
                    // missing file throws here, and the outer handler then abandons the whole
                    // upload, even if earlier parts were already written.
                    try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                        int bytes = 0;
                        byte[] bufferOut = new byte[1024];
                        while ((bytes = in.read(bufferOut)) != -1) {
                            outputStream.write(bufferOut, 0, bytes);
                        }
                    }
                }
            }

            // The closing delimiter ends with "--" after the boundary and must come after the last
            // part.
            byte[] endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();

            outputStream.write(endData);
            outputStream.flush();
            outputStream.close();

            StringBuffer strBuf3 = new StringBuffer();
            String sCurrentLine = "";

            // getInputStream throws for error statuses, which reaches the catch below and sets
            // errorMessage. Other statuses are read with no status check.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));

            while ((sCurrentLine = reader.readLine()) != null) {
                strBuf3.append(sCurrentLine).append("\n");
            }

            result = strBuf3.toString();
            reader.close();

            conn.disconnect();
            // The response is returned from inside try, and the finally block below still
            // disconnects.
            return result;
        } catch (Exception e) {
            DebugLog.log("发送POST请求出错。" + urlString);
            errorMessage = "网络连接失败.";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Reached only after an exception, so result is "" here.
        return result;
    }
}
