/*
 * Turns a tapped home-screen icon into the screen it opens. action reads the item's integer mode,
 * and each matched case calls one of the start methods; each builds an Intent against the Activity
 * given at construction and starts it. Native screens get their own extras. Statistics and
 * web-module cases get a URL from LURLInterface, often keyed by the current user's hospital id
 * from DataInstance, and open it in a web view activity, mostly through startPubWebView. Modes
 * with no case do nothing. Most intents carry FLAG_ACTIVITY_CLEAR_TOP, so a copy of the target
 * already in the task comes forward and the screens above it are closed.
 */
package cn.ralriria.gtwymgr.act.utils;

import android.app.Activity;
import android.content.Intent;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.gtwymgr.act.BagWebViewAct;
import cn.ralriria.gtwymgr.act.BluetoothAreaAct;
import cn.ralriria.gtwymgr.act.CourseAct;
import cn.ralriria.gtwymgr.act.CreateMyTodoAct;
import cn.ralriria.gtwymgr.act.CreateOrderAct;
import cn.ralriria.gtwymgr.act.DispatchOrdersListAct;
import cn.ralriria.gtwymgr.act.DoctorFeedBackAct;
import cn.ralriria.gtwymgr.act.FetchChecksAct;
import cn.ralriria.gtwymgr.act.FetchChecksDevicesAct;
import cn.ralriria.gtwymgr.act.GrapOrdersListAct;
import cn.ralriria.gtwymgr.act.InfoAct;
import cn.ralriria.gtwymgr.act.LiveQRCodeAct;
import cn.ralriria.gtwymgr.act.MeetingOrderAct;
import cn.ralriria.gtwymgr.act.MyLiveSteelyardAct;
import cn.ralriria.gtwymgr.act.PwdChangeAct;
import cn.ralriria.gtwymgr.act.QRCodeAct;
import cn.ralriria.gtwymgr.act.SafetyFeedBackAct;
import cn.ralriria.gtwymgr.act.ShakingAct;
import cn.ralriria.gtwymgr.act.SignMedwasteAct;
import cn.ralriria.gtwymgr.act.TodoListAct;
import cn.ralriria.gtwymgr.act.WasteAct;
import cn.ralriria.gtwymgr.act.WasteCheckAct;
import cn.ralriria.gtwymgr.act.WebViewRefreshAct;
import cn.ralriria.gtwymgr.act.WorkQRCodeAct;
import cn.ralriria.protocol.FetchIconListByUserRun;
import cn.ralriria.protocol.LURLInterface;

public class HomeActionUtils {

    /**
     * Host Activity, used as the Intent context and as the launcher for every screen this helper
     * opens.
     */
    private Activity act;

    public HomeActionUtils(Activity act){
        this.act=act;
    }

    /**
     * Dispatches on item.getMode() alone. An unmatched mode falls out of the switch silently, so
     * each new icon mode needs its own case here. Some targets repeat: 190715 and 201218 both open
     * the energy page.
     */
    public void action(FetchIconListByUserRun.HomeItem item){
        switch (item.getMode()){
            case 171019:
                // Both create-order modes open CreateOrderAct with the item name as title and
                // differ only in the CreateOrder extra: 5 for 171019, 0 for 181231.
                startCreateOrderAct(5,item.getName());
                break;
            case 181231:
                startCreateOrderAct(0,item.getName());
                break;
            case 1110:
                // Passes -1 as the CreateOrder extra, which then goes to CreateMyTodoAct rather
                // than CreateOrderAct.
                startCreateMyTodoAct(-1,item.getName());
                break;
            case 1010://我的报修单
                startOrderTodoListAct();
                break;
            case 60://医生端反馈
                startDoctorFeedBackAct();
                break;
            case 50://安全联络员反馈
                startSafetyFeedBackAct();
                break;
            case 190728://待委派
                // startDispatch takes the work type first and the dispatch state second, so this
                // case sends WorkTypeMode "5" and DispathchState "2".
                startDispatch(item,"5","2");
                break;
            case 170721:
                // 170721 and 170726 both send an empty work type and differ only in dispatch
                // state, "1" here and "2" for 170726.
                startDispatch(item,"","1");
                break;
            case 170726:
                startDispatch(item,"","2");
                break;
            case 170722://回收委派
                // 170722 through 170725 share dispatch state "2" and step the work type from "1"
                // to "4" in order.
                startDispatch(item,"1","2");
                break;
            case 170723:
                startDispatch(item,"2","2");
                break;
            case 170724:
                startDispatch(item,"3","2");
                break;
            case 170725:
                startDispatch(item,"4","2");
                break;
            case 180825://同城抢单
                // Built inline instead of through a helper method, and carries no extras.
                Intent grabListIntent = new Intent(act,GrapOrdersListAct.class);
                grabListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                act.startActivity(grabListIntent);
                break;
            /************************************巡查****************************************/
            case 1210:
                // The four patrol modes map in order to PlanTypeMode 1 to 4: 1210 gives 1, 1410
                // gives 2, 180422 gives 3 and 180512 gives 4.
                startPatrolAct(item,1);
                break;
            case 1410:
                startPatrolAct(item,2);
                break;
            case 180422:
                startPatrolAct(item,3);
                break;
            case 180512:
                startPatrolAct(item,4);
                break;
            /************************************统计****************************************/
            case 1310://我的员工
                // Like the other statistics and feedback cases below, this ends in startPubWebView
                // with the item's name as the page title.
                startMyWorkerAnlytics(item);
                break;
            /************************************回访****************************************/
            case 170202://投诉反馈
                startComplaintsAnlytics(item);
                break;
            case 170201://医生反馈
                startDoctorFeedBackAnlytics(item);
                break;
            /************************************统计****************************************/
            case 170103://所有订单统计
                // The hospital-scoped statistics read the current user's hospital id at the moment
                // of the tap, not when this helper is built.
                startAllOrderAnlyticsByHospitalId(item);
                break;
            case 170104:
                startAllStatAnlyticsByHospitalId(item);
                break;
            case 170108:
                // Order statistics take a createType: 170105, 170106 and 170107 pass 1, 2 and 3,
                // while 170108 passes 4.
                startOrderAnlyticsByHospitalId(item,4);
                break;
            case 170105:
                startOrderAnlyticsByHospitalId(item,1);
                break;
            case 170106:
                startOrderAnlyticsByHospitalId(item,2);
                break;
            case 170107:
                startOrderAnlyticsByHospitalId(item,3);
                break;
            case 170102://人员统计
                startUserAnalyticsByHospitalId(item);
                break;
            case 170110:
                // Plan statistics pass createType 1 and 2 for 170110 and 170111, then 3 and 4 for
                // 180421 and 180513.
                startPlanAnlyticsByHospitalId(item,1);
                break;
            case 170111:
                startPlanAnlyticsByHospitalId(item,2);
                break;
            case 180421:
                startPlanAnlyticsByHospitalId(item,3);
                break;
            case 180513:
                startPlanAnlyticsByHospitalId(item,4);
                break;
            case 180511:
                startMgrCheckAnlytics(item);
                break;
            case 170101://系统统计
                startSysAnalytics(item);
                break;
            case 170109://所有医院的委派统计
                startAllHospitalOrderAnlytics(item);
                break;
            case 180423:
                // Unlike the statistics cases around it, 180423 opens the native
                // FetchChecksDevicesAct instead of a web page.
                startMgrCheckAct();
                break;

            /************************************科教****************************************/
            case 190710://学习中心
                startCourseAct(item);
                break;
            case 190827://试题
                startQuestionAct(item);
                break;
            /************************************知行****************************************/
            case 200020://我的行囊
                // 200020 and 200010 both open BagWebViewAct, while the other web pages in this
                // group use WebViewRefreshAct.
                startMyBagAct();
                break;
            case 200010://国添
                startGuotianAct();
                break;
            case 190201://设备台账
                startDeviceAct();
                break;
            case 190317://温度统计
                startTempAct();
                break;
            case 190715:
                startEnergyAct();
                break;
            case 201218:
                startEnergyAct();
                break;
            case 170801:
                // Both QR cases open QRCodeAct and differ only in the boolean ISADD extra: false
                // for 170801, true for 170802.
                Intent viewDeviceIntent = new Intent(act,QRCodeAct.class);
                viewDeviceIntent.putExtra("ISADD",false);
                viewDeviceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                act.startActivity(viewDeviceIntent);
                break;
            case 170802:
                Intent addRecordIntent = new Intent(act,QRCodeAct.class);
                addRecordIntent.putExtra("ISADD",true);
                addRecordIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                act.startActivity(addRecordIntent);
                break;
            /****************************医废******************************************/
            case 191212://医废
                // Opens the web page from GET_URL_MEDWASTE, titled with the item name.
                startMedwasteAct(item);
                break;
            /****************************回收******************************************/
            case 19082801://收码登记
                // Eight-digit modes are matched like the others; these two open native screens
                // with no extras.
                startWasteAct();
                break;
            case 19082802://收码核查
                startWasteCheckAct();
                break;
            /***********************************************************************/
            case 20062601:
                // 20062601 calls the no-argument overload and opens the native MyLiveSteelyardAct,
                // 20062603 calls the item overload and opens a web page, and 20062602 opens
                // LiveQRCodeAct.
                startLivewasteAct();
                break;
            case 20062603:
                startLivewasteAct(item);
                break;
            case 20062602:
                startLiveWasteCheckAct();
                break;

            /****************************工具箱******************************************/
            case 171206:
                // Toolbox modes open native screens with no extras.
                startWorkQRCodeAct();
                break;
            case 171107:
                startBluetoothMapAct();
                break;
            case 170924:
                startShakingAct();
                break;
            case 180201:
                startMettingAct();
                break;
            case 210302:
                startSignMedwasteAct();
                break;


        }
    }

    public void startSignMedwasteAct(){
        Intent intent = new Intent(act,SignMedwasteAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    public void startLivewasteAct(){
        // No-argument overload: opens the native screen and ignores the icon's name.
        Intent intent = new Intent(act,MyLiveSteelyardAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    public void startLivewasteAct(FetchIconListByUserRun.HomeItem item){
        // Item overload: same extras as startPubWebView, with the URL from GET_URL_LiveWASTE and
        // the item's name as title.
        Intent intent = new Intent(act,WebViewRefreshAct.class);
        intent.putExtra("TITLE", item.getName());
        intent.putExtra("URL", LURLInterface.GET_URL_LiveWASTE());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    public void startMedwasteAct(FetchIconListByUserRun.HomeItem item){
        // The URL getter runs on each tap, so the page opened follows whatever LURLInterface
        // returns at that moment.
        Intent intent = new Intent(act,WebViewRefreshAct.class);
        intent.putExtra("TITLE", item.getName());
        intent.putExtra("URL", LURLInterface.GET_URL_MEDWASTE());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    public void startQuestionAct(FetchIconListByUserRun.HomeItem item){
        Intent intent = new Intent(act,WebViewRefreshAct.class);
        intent.putExtra("TITLE", item.getName());
        intent.putExtra("URL", LURLInterface.GET_URL_QUESTION());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    private void startDispatch(FetchIconListByUserRun.HomeItem item, String treatmentNumber, String dispatchState){
        // The extra keys are used exactly as written, including "Title" (not "TITLE" as elsewhere)
        // and "DispathchState"; renaming one changes which key the receiving screen is sent.
        // OrderStateMode is always "1", and an empty treatmentNumber is still sent as an empty
        // WorkTypeMode, not left out.
        Intent intent = new Intent(act,DispatchOrdersListAct.class);
        intent.putExtra("Title",item.getName());
        intent.putExtra("DispathchState",dispatchState);
        intent.putExtra("OrderStateMode","1");
        intent.putExtra("WorkTypeMode",treatmentNumber);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    public void startEnergyAct(){
        // Ignores the icon's name and always uses the fixed energy-saving title, so both 190715
        // and 201218 show the same page and title.
        Intent intent = new Intent(act,WebViewRefreshAct.class);
        intent.putExtra("TITLE", "节能减排");
        intent.putExtra("URL", LURLInterface.GET_URL_ENERGY());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    public void startCourseAct(FetchIconListByUserRun.HomeItem item){
        // Passes only the title; the course screen gets no URL or mode extras.
        Intent intent = new Intent(act,CourseAct.class);
        intent.putExtra("TITLE", item.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    /*****************************回收********************************************/
    /**
     * 回收收码
     */
    public void startWasteAct(){
        // No extras; the screen opens in its default state.
        Intent intent = new Intent(act,WasteAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    /**
     * 回收收码核查
     */
    public void startWasteCheckAct(){
        Intent intent = new Intent(act,WasteCheckAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    public void startLiveWasteCheckAct(){
        // The check mode for the live-waste group opens LiveQRCodeAct, not WasteCheckAct.
        Intent intent = new Intent(act,LiveQRCodeAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    /**
     * 温度统计
     */
    public void startTempAct(){
        // Uses a fixed title instead of the icon's name.
        Intent intent = new Intent(act,WebViewRefreshAct.class);
        intent.putExtra("TITLE", "温度统计");
        intent.putExtra("URL", LURLInterface.GET_URL_Temp());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    /**
     * 设备台账统计
     */
    public void startDeviceAct(){
        // Uses a fixed title instead of the icon's name, with the URL from
        // GET_URL_devicecheckresult.
        Intent intent = new Intent(act,WebViewRefreshAct.class);
        intent.putExtra("TITLE", "设备台账统计");
        intent.putExtra("URL", LURLInterface.GET_URL_devicecheckresult());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }


    /******************************知行****************************************************/
    /**
     * 知行行囊
     */
    public void startMyBagAct(){
        // TITLE is sent as an empty string, not left out, so the receiving screen gets an empty
        // title.
        Intent intent = new Intent(act,BagWebViewAct.class);
        intent.putExtra("TITLE", "");
        intent.putExtra("URL", LURLInterface.GET_URL_MyBag());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    /**
     * 知行国添
     */
    public void startGuotianAct(){
        // Same as startMyBagAct except for the URL getter.
        Intent intent = new Intent(act,BagWebViewAct.class);
        intent.putExtra("TITLE", "");
        intent.putExtra("URL", LURLInterface.GET_URL_Guotian());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    public void startMettingAct(){
        // No extras; reached from mode 180201.
        Intent intent = new Intent(act,MeetingOrderAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    public void startMgrCheckAnlytics(FetchIconListByUserRun.HomeItem item){
        // The hospital id comes from a chain of getters on the DataInstance singleton; a null user
        // body or hospital in that chain throws NullPointerException before any screen opens. The
        // same chain is used by each hospital-scoped method below.
        String url= LURLInterface.MgrCheckAnlyticsByHospitalId(DataInstance.getInstance().getUserBody().getHospital().getHospitalId());
        startPubWebView(item.getName(),url);
    }

    public void startMgrCheckAct(){
        // Opens the native device-check list; no extras.
        Intent intent = new Intent(act,FetchChecksDevicesAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    public void startWorkQRCodeAct(){
        Intent intent = new Intent(act,WorkQRCodeAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    public void startBluetoothMapAct(){
        Intent intent = new Intent(act,BluetoothAreaAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }



    public void startShakingAct(){
        Intent intent = new Intent(act,ShakingAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }


    public void startPlanAnlyticsByHospitalId(FetchIconListByUserRun.HomeItem item,int createType){
        // createType is passed unchanged to planAnlyticsByHospitalId along with the hospital id;
        // action supplies 1 to 4.
        String url= LURLInterface.planAnlyticsByHospitalId(DataInstance.getInstance().getUserBody().getHospital().getHospitalId(),createType);
        startPubWebView(item.getName(),url);
    }

    public void startMyWorkerAnlytics(FetchIconListByUserRun.HomeItem item){
        // Not scoped by hospital id, so it does not depend on the user's hospital being set.
        String url= LURLInterface.myWorkerAnalytics();
        startPubWebView(item.getName(),url);
    }

    public void startDoctorFeedBackAnlytics(FetchIconListByUserRun.HomeItem item){
        // Keyed by hospital id, like the complaints statistics below.
        String url= LURLInterface.doctorFeedBackAnlytics(DataInstance.getInstance().getUserBody().getHospital().getHospitalId());
        startPubWebView(item.getName(),url);
    }

    public void startComplaintsAnlytics(FetchIconListByUserRun.HomeItem item){
        String url= LURLInterface.complaintsAnlytics(DataInstance.getInstance().getUserBody().getHospital().getHospitalId());
        startPubWebView(item.getName(),url);
    }

    /**
     * 所有医院的委派统计
     */
    public void startAllHospitalOrderAnlytics(FetchIconListByUserRun.HomeItem item){
        // Takes no hospital id, so it covers every hospital rather than the user's own.
        String url= LURLInterface.allHospitalOrderAnlytics();
        startPubWebView(item.getName(),url);
    }

    public void startOrderAnlyticsByHospitalId(FetchIconListByUserRun.HomeItem item,int createType){
        // createType is passed unchanged along with the hospital id; action supplies 1 to 4, with
        // 4 coming from mode 170108.
        String url= LURLInterface.orderAnlyticsByHospitalId(DataInstance.getInstance().getUserBody().getHospital().getHospitalId(),createType);
        startPubWebView(item.getName(),url);
    }

    public void startAllStatAnlyticsByHospitalId(FetchIconListByUserRun.HomeItem item){
        // Keyed by hospital id with no createType.
        String url= LURLInterface.allStatAnlyticsByHospitalId(DataInstance.getInstance().getUserBody().getHospital().getHospitalId());
        startPubWebView(item.getName(),url);
    }

    public void startAllOrderAnlyticsByHospitalId(FetchIconListByUserRun.HomeItem item){
        // Keyed by hospital id with no createType.
        String url= LURLInterface.allOrderAnlyticsByHospitalId(DataInstance.getInstance().getUserBody().getHospital().getHospitalId());
        startPubWebView(item.getName(),url);
    }

    public void startUserAnalyticsByHospitalId(FetchIconListByUserRun.HomeItem item){
        // Keyed by hospital id with no createType.
        String url= LURLInterface.userAnalyticsByHospitalId(DataInstance.getInstance().getUserBody().getHospital().getHospitalId());
        startPubWebView(item.getName(),url);
    }

    public void startSysAnalytics(FetchIconListByUserRun.HomeItem item){
        // Takes no hospital id, like startAllHospitalOrderAnlytics and startMyWorkerAnlytics.
        String url= LURLInterface.sysAnalytics();
        startPubWebView(item.getName(),url);
    }

    /**
     * 开启共有url模型界面
     */
    public void startPubWebView(String title,String url){
        // Shared end point for the statistics methods: the URL is opened exactly as LURLInterface
        // built it, with the given title.
        Intent intent = new Intent(act,WebViewRefreshAct.class);
        intent.putExtra("URL",  url);
        intent.putExtra("TITLE", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    /**
     * 巡察管理
     */
    public void startPatrolAct(FetchIconListByUserRun.HomeItem item,int type){
        // Unlike most launchers here, this adds no FLAG_ACTIVITY_CLEAR_TOP; PlanTypeMode is sent
        // as an int, 1 to 4 from action.
        Intent intent = new Intent(act,FetchChecksAct.class);
        intent.putExtra("PlanTypeMode", type);
        intent.putExtra("TITLE", item.getName());
        act.startActivity(intent);
    }

    /**
     * 我的报修单
     */
    public void startOrderTodoListAct(){
        // No extras; reached from mode 1010.
        Intent intent = new Intent(act,TodoListAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    /**
     * 安全联络员反馈
     */
    public void startSafetyFeedBackAct() {
        // No FLAG_ACTIVITY_CLEAR_TOP and no extras.
        Intent intent = new Intent(act,SafetyFeedBackAct.class);
        act.startActivity(intent);
    }

    /**
     * 医生端反馈
     */
    public void startDoctorFeedBackAct() {
        // No FLAG_ACTIVITY_CLEAR_TOP and no extras.
        Intent intent = new Intent(act,DoctorFeedBackAct.class);
        act.startActivity(intent);
    }

    /**
     * 创建订单
     */
    public void startCreateOrderAct(int createOrder,String title) {
        // CreateOrder is sent as an int: 5 or 0 from action.
        Intent intent = new Intent(act,CreateOrderAct.class);
        intent.putExtra("CreateOrder",createOrder);
        intent.putExtra("TITLE", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    public void startCreateMyTodoAct(int createOrder,String title){
        // Same extras and flag as startCreateOrderAct but targets CreateMyTodoAct; action passes
        // -1.
        Intent intent = new Intent(act,CreateMyTodoAct.class);
        intent.putExtra("CreateOrder",createOrder);
        intent.putExtra("TITLE", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    /**
     * 身份信息
     */
    public void startInfoAct(){
        // No case in action calls this; it opens InfoAct with no extras and no flag.
        Intent intent = new Intent(act,InfoAct.class);
        act.startActivity(intent);
    }

    /**
     * 修改密码
     */
    public void startPwdChangeAct(){
        // No case in action calls this; it opens PwdChangeAct with no extras and no flag.
        Intent intent = new Intent(act,PwdChangeAct.class);
        act.startActivity(intent);
    }
}
