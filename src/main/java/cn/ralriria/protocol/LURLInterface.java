/*
 * Builds the server endpoint URLs used by the protocol request classes, each assembled as a string
 * when its static method is called. Most join URL_BASE, which setTest switches between the
 * host-plus-api prefix and an empty string. Others join URL_HOST directly and ignore the test
 * switch. Methods that need a session read the token, the selected hospital or user ids from the
 * DataInstance singleton at call time, so those must be stored before such a URL is requested. A
 * caller that keeps a returned string keeps the base that was in force when it was built.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.DataInstance;

public class LURLInterface {
    // The system property gtwymgr.host points the app at another server, such as a local stand-in.
    static String URL_HOST = System.getProperty("gtwymgr.host", "http://oav5.app.example/");

    /**
     * Computed once when the class loads, from the host read above. setTest(false) later rebuilds
     * the same value from URL_HOST and URL_API, and setTest(true) replaces it with an empty
     * string. The fields are static and package-visible, so the whole package shares one base.
     */
    static String URL_BASE = URL_HOST + "/api/";
    /**
     * The path segment that setTest(false) appends to the host; it matches the literal in
     * URL_BASE's initializer.
     */
    static String URL_API = "/api/";
    /**
     * Stays false until setTest is called; setTest keeps URL_BASE in step with it and isTest
     * reports it.
     */
    static boolean bTest;

    /**
     * Switches the base for all later calls. Only URL_BASE changes, so methods that start from
     * URL_HOST keep their absolute host in either mode, and strings built before the call keep the
     * old base.
     */
    public static void setTest(boolean btest) {
        bTest = btest;
        if (bTest) {
            // With an empty base, a method such as GET_URL_LOGIN returns just "/Users/LoginUser",
            // a path with no scheme or host.
            URL_BASE = "";
        } else {
            URL_BASE = URL_HOST + URL_API;
        }
    }

    //获取 知识库 类型
    public static String GET_URL_classify_list() {
        // Joins its path with no leading slash, so in test mode the result is the bare
        // "Articls/classify_list". Like every URL_BASE method, it reads the base when called
        // instead of caching it.
        return URL_BASE + "Articls/classify_list";
    }

    //获取 新闻 阅读时间
    public static String GET_URL_readtime() {
        return URL_BASE + "Articls/readtime";
    }

    public static String GET_URL_list() {
        return URL_BASE + "Articls/list";
    }

    public static String GET_URL_order_info() {
        return URL_BASE + "Medwaste/get_oder_info";
    }

    /**
     * InfoTodoRun sends its request to this URL with an empty parameter map, reading it once when
     * that object is constructed.
     */
    public static String GET_INFO_COUNT_list() {
        return URL_BASE + "Users/info_count_list";
    }

    public static String GET_URL_Temp() {
        // Reads the session token and the selected hospital on each call. String.format writes a
        // null argument as the text "null", so an unset session still yields a URL rather than an
        // exception.
        String token = DataInstance.getInstance().getToken();
        return URL_BASE + String.format("/api/tempgrouplist?SelectHospitalId=%s&token=%s", DataInstance.getInstance().getSelHospitalId(), token);
    }

    //获取 医疗垃圾时间
    public static String GET_URL_MEDWASTE() {
        String token = DataInstance.getInstance().getToken();
        // Starts from URL_HOST, so this URL and the other time, question and energy URLs keep
        // their host in test mode; t=1 is a fixed query value.
        return URL_HOST + String.format("/api/Medwaste/time?t=1&token=%s&SelectHospitalId=%s", token, DataInstance.getInstance().getSelHospitalId());
    }

    //获取 厨余垃圾时间
    public static String GET_URL_LiveWASTE() {
        String token = DataInstance.getInstance().getToken();
        return URL_HOST + String.format("/api/Livewaste/time?t=1&token=%s&SelectHospitalId=%s", token, DataInstance.getInstance().getSelHospitalId());
    }

    //获取 医调问题填写
    public static String GET_URL_QUESTION() {
        String token = DataInstance.getInstance().getToken();
        return URL_HOST + String.format("/api/Question/showquestion?token=%s&SelectHospitalId=%s", token, DataInstance.getInstance().getSelHospitalId());
    }

    //获取 节能能效链接调问题填写
    public static String GET_URL_ENERGY() {
        String token = DataInstance.getInstance().getToken();
        return URL_HOST + String.format("/api/Energy/h5_url?token=%s&SelectHospitalId=%s", token, DataInstance.getInstance().getSelHospitalId());
    }

    public static String GET_URL_Guotian() {
        // getUserBody() must return a user, or the chained getUserId() throws
        // NullPointerException. userid and hospitalid go into the query as they are, with no URL
        // encoding, so a value holding '&' would start a new parameter.
        return URL_HOST + String.format("/f7component/root/3/1?userid=%s&hospitalid=%s", DataInstance.getInstance().getUserBody().getUserId(),
                DataInstance.getInstance().getSelHospitalId());
    }

    //获取 我的天使
    public static String GET_URL_MyBag() {
        return URL_HOST + String.format("/f7component/my/3/1?userid=%s&hospitalid=%s", DataInstance.getInstance().getUserBody().getUserId(),
                DataInstance.getInstance().getSelHospitalId());
    }

    public static String GET_URL_devicecheckresult() {//检查检测记录
        String token = DataInstance.getInstance().getToken();
        // Puts SelectHospitalId before token, the reverse of the host-based session URLs above,
        // and joins URL_BASE so it follows the test switch.
        return URL_BASE + String.format("/api/devicecheckresult?SelectHospitalId=%s&token=%s", DataInstance.getInstance().getSelHospitalId(), token);
    }

    /**
     * Reports the flag last given to setTest, or false if setTest was never called.
     */
    public static boolean isTest() {
        return bTest;
    }

    /**
     * From here most endpoints take no arguments and carry no query string, so any token or ids
     * must be sent by the request object, as IMUserInfoRun does with a parameter map.
     */
    public static String GET_URL_FEEDBACK() {
        return URL_BASE + "/api/UploadFeedback";
    }

    public static String GET_URL_GRAP() {
        return URL_BASE + "/api/GrapOrder";
    }

    //获取 新版本
    public static String GET_URL_NewApp() {
        return URL_BASE + "/Version/new_app";
    }

    /**
     * Reads nothing from DataInstance, so it can be built before any token or user is stored,
     * unlike the session URLs.
     */
    public static String GET_URL_LOGIN() {
        return URL_BASE + "/Users/LoginUser";
    }

    public static String GET_URL_SMS() {
        return URL_BASE + "/Users/request_code";
    }

    public static String GET_URL_RegisteUser() {
        return URL_BASE + "/Users/register";
    }

    public static String GET_ADDRESS() {
        return URL_BASE + "/api/FetchContacts";
    }

    public static String GET_FetchDeviceByQRCode() {
        return URL_BASE + "/api/FetchDeviceByQRCode";
    }

    public static String GET_addCheckDeviceRecord() {
        return URL_BASE + "/api/AddCheckDeviceRecord";
    }

    public static String GET_Fetch_Messages() {
        return URL_BASE + "/api/fetch_messages";
    }

    public static String GET_UpdateUserPassword() {
        return URL_BASE + "/api/UpdateUserPassword";
    }

    public static String GET_UpdateUserInfo() {
        return URL_BASE + "/api/UpdateUserInfo";
    }

    public static String GET_UpdateUserAvator() {
        return URL_BASE + "/api/UpdateUserAvator";
    }

    public static String GET_checklive() {
        // This method and GET_checkwaste add no api segment of their own, so the api part comes
        // only from URL_BASE; in test mode the result starts at "/Livewaste".
        return URL_BASE + "/Livewaste/checklive";
    }

    public static String GET_checkwaste() {
        return URL_BASE + "/Medwaste/checkwaste";
    }

    public static String GET_FetchOrders() {
        return URL_BASE + "/api/FetchOrders";
    }

    public static String GET_FetchActiveOrders() {
        return URL_BASE + "/api/FetchActiveOrders";
    }


    //获取医疗垃圾订单列表
    public static String GET_FetchMedwate() {
        return URL_BASE + "/Medwaste/get_fetch_waste";
    }

    public static String GET_FetchOrder() {
        return URL_BASE + "/api/FetchOrder";
    }

    /**
     * The address and type list URLs here start from URL_HOST with a full /api/ path, so setTest
     * does not change them. GET_Enze_Address, placed among them, joins URL_BASE and does follow
     * the test switch.
     */
    public static String GET_Medwaste_Address() {
        return URL_HOST + "/api/Medwaste/get_all_address";
    }

    public static String GET_Livewaste_Address() {
        return URL_HOST + "/api/Livewaste/get_all_address";
    }

    public static String GET_Enze_Address() {
        return URL_BASE + "/Enzeorder/get_all_address";
    }

    public static String GET_Medwaste_type() {
        return URL_HOST + "/api/Medwaste/get_all_type";
    }

    public static String GET_Medwaste_bluetooth_type() {
        return URL_HOST + "/api/Medwaste/get_all_bluetooth_type";
    }

    public static String GET_Livewaste_type() {
        return URL_HOST + "/api/Livewaste/get_all_type";
    }

    public static String GET_Medweightwaste_type() {
        return URL_HOST + "/api/Medweight/get_all_type";
    }

    public static String GET_Medweightwaste_bule_type() {
        return URL_HOST + "/api/Medweight/get_all_blue_type";
    }

    public static String GET_LiveWeightwaste_type() {
        return URL_HOST + "/api/Liveweight/get_all_type";
    }


    public static String GET_CompleteOrder() {
        return URL_BASE + "/api/CompleteOrder";
    }

    public static String GET_FetchTodo() {
        return URL_BASE + "/api/FetchTodo";
    }

    public static String upload_all_check_device_cache() {
        return URL_BASE + "/api/upload_all_check_device_cache";
    }

    public static String GET_FetchTodos() {
        return URL_BASE + "/api/FetchTodos";
    }

    public static String GET_FetchActiveTodos() {
        return URL_BASE + "/api/FetchActiveTodos";
    }

    public static String GET_FetchTodoFromOrderId() {
        return URL_BASE + "/api/FetchTodoFromOrderId";
    }

    public static String GET_ConfirmTodo() {
        return URL_BASE + "/api/ConfirmTodo";
    }

    public static String GET_EnzeConfirmTodo() {
        return URL_BASE + "/Enzeorder/ConfirmTodo";
    }

    public static String GET_CantCloseTodo() {
        return URL_BASE + "/api/CannotFinish";
    }

    public static String GET_CompleteTodo() {
        return URL_BASE + "/api/CompleteTodo";
    }

    public static String GET_CompleteEnzeTodo() {
        return URL_BASE + "/Enzeorder/CompleteTodo";
    }

    public static String GET_CompleteTodoV3() {
        return URL_BASE + "/api/CompleteTodoV3";
    }

    /**
     * 申请增加备件
     */
    public static String GET_AdditionMateriel() {
        return URL_BASE + "/api/AdditionMateriel";
    }

    public static String GET_RejectTodo() {
        return URL_BASE + "/api/RejectTodo";
    }

    public static String GET_CloseOrder() {
        return URL_BASE + "/api/CloseOrder";
    }


    public static String GET_FetchBadgeNumbers() {
        return URL_BASE + "/api/FetchBadgeNumbers";
    }

    public static String GET_UploadPushId() {
        return URL_BASE + "/api/UploadPushId";
    }


    public static String GET_StarOrder() {
        return URL_BASE + "/api/StarOrder";
    }

    public static String GET_FetchWorkerStat() {
        return URL_BASE + "/api/FetchWorkerStat";
    }

    public static String GET_FetchHospitals() {
        return URL_BASE + "/api/FetchHospitals";
    }

    public static String GET_getHospitals() {
        return URL_BASE + "/Hospital/getlist";
    }

    public static String GET_FetchDepartments() {
        return URL_BASE + "/api/FetchDepartments";
    }

    public static String GET_FetchStructs() {
        return URL_BASE + "/api/FetchStructs";
    }


    public static String GET_FetchBossSummaryStat() {
        return URL_BASE + "/api/FetchBossSummaryStat";
    }

    public static String GET_FetchBossOrderStat() {
        return URL_BASE + "/api/FetchBossOrderStat";
    }

    public static String GET_FetchBossServeyStat() {
        return URL_BASE + "/api/FetchBossServeyStat";
    }

    public static String GET_ResetPassword() {
        return URL_BASE + "/api/ResetPassword";
    }

    public static String GET_PublishOrder() {
        return URL_BASE + "/Orders/PublishOrder";
    }

    public static String GET_PublishTodo() {
        return URL_BASE + "/api/createtodo";
    }

    /**
     * height is an int appended as decimal text, so 1280 gives a URL ending in "?height=1280" and
     * no escaping is needed.
     */
    public static String GET_FetchWelcomeImages(int height) {
        return URL_BASE + "/api/FetchWelcomeImages?height=" + height;
    }

    public static String GET_Upload() {
        return URL_BASE + "/api/Upload";
    }

    public static String DoctorFeedback_Upload() {
        return URL_BASE + "/api/DoctorFeedBack";
    }

    public static String FeedChecksSingleUploadRun() {
        return URL_BASE + "/CheckResult/submit_check_form";
    }


    public static String SafetyFeedback_Upload() {
        return URL_BASE + "/api/SafetyFeedBack";
    }

    public static String FetchDoctorFeedBacks() {
        return URL_BASE + "/api/FetchDoctorFeedBacks";
    }

    public static String FetchSafetyFeedBacks() {
        return URL_BASE + "/api/FetchSafetyFeedBacks";
    }

    public static String FetchSafetyFeedBackDetail() {
        return URL_BASE + "/api/FetchSafetyFeedBack";
    }

    public static String FetchFetchDoctorFeedBackDetail() {
        return URL_BASE + "/api/FetchDoctorFeedBack";
    }

    public static String FetchFetchChecks() {
        return URL_BASE + "/api/FetchChecks";
    }

    public static String FetchFetchChecksSingle() {
        return URL_BASE + "/CheckResult/get_check_form";
    }

    public static String fetch_checks_cache() {
        return URL_BASE + "/api/fetch_checks_cache";
    }

    public static String FetchChecksHistoryByFormId() {
        return URL_BASE + "/api/FetchChecksHistoryByFormId";
    }

    public static String FetchChecksHistory() {
        return URL_BASE + "/api/FetchChecksHistory";
    }

    public static String FetchChecksHistoryDetail() {
        return URL_BASE + "/api/FetchChecksHistoryDetail";
    }

    public static String FetchFormByDevice() {
        return URL_BASE + "/api/FetchFormByDevice";
    }

    public static String FetchIconListByUser() {
        return URL_BASE + "/Users/FetchIconListByUser";
    }

    public static String FetchMsgIconListByUser() {
        return URL_BASE + "/api/get_message_list";
    }

    public static String FetchHospitalListByUserV3() {
        return URL_BASE + "/api/FetchHospitalListByUserV3";
    }

    public static String FetchHospitalAttacheType() {
        return URL_BASE + "/api/FetchHospitalAttacheType";
    }

    //请求最新版本信息
    public static String getnewAppByVer() {
        // Returns a pattern, not a finished URL: the %s after ver= is left for the caller to fill,
        // for example with String.format(getnewAppByVer(), version).
        return URL_BASE + "/Appmgr/showtop?ver=%s";
    }

    //请求各种状态的维保单数量
    public static String planAnlyticsByHospitalId(String hospitalId, int planTypeMode) {
        String token = DataInstance.getInstance().getToken();
        // URL_BASE is joined into the format pattern itself, as in the other String.format methods
        // below, so the base must contain no '%'. %d takes planTypeMode, so 2 gives
        // PlanTypeMode=2.
        return String.format(URL_BASE + "/api/planAnlyticsByHospitalId?token=%s&hospitalId=%s&PlanTypeMode=%d", token, hospitalId, planTypeMode);
    }

    //请求所有计划任务的检查进度
    public static String MgrCheckAnlyticsByHospitalId(String hospitalId) {
        String token = DataInstance.getInstance().getToken();
        return String.format(URL_BASE + "/api/mgrcheckanlytics?token=%s&hospitalId=%s", token, hospitalId);
    }

    //请求所有的我的工作单的各类状态的数量
    public static String allHospitalOrderAnlytics() {
        String token = DataInstance.getInstance().getToken();
        // Sends only the token, with no hospital id; a null token renders as token=null.
        return String.format(URL_BASE + "/api/allHospitalOrderAnlytics?token=%s", token);
    }

    //请求各种状态的工作单数量
    public static String orderAnlyticsByHospitalId(String hospitalId, int workTypeMode) {
        String token = DataInstance.getInstance().getToken();
        return String.format(URL_BASE + "/api/orderAnlyticsByHospitalId?token=%s&hospitalId=%s&WorkTypeMode=%d", token, hospitalId, workTypeMode);
    }

    //请求所有的报警
    public static String allStatAnlyticsByHospitalId(String hospitalId) {
        String token = DataInstance.getInstance().getToken();
        return String.format(URL_BASE + "/api/allStatAnlyticsByHospitalId?token=%s&hospitalId=%s", token, hospitalId);
    }

    //请求我的任务进度
    public static String myWorkerAnalytics() {
        String token = DataInstance.getInstance().getToken();
        return String.format(URL_BASE + "/api/myworkeranalytics?token=%s", token);
    }

    //所有工作单统计
    public static String allOrderAnlyticsByHospitalId(String hospitalId) {
        String token = DataInstance.getInstance().getToken();
        return String.format(URL_BASE + "/api/allOrderAnlyticsByHospitalId?token=%s&hospitalId=%s", token, hospitalId);
    }

    //用户统计
    public static String userAnalyticsByHospitalId(String hospitalId) {
        String token = DataInstance.getInstance().getToken();
        return String.format(URL_BASE + "/api/userAnalyticsByHospitalId?token=%s&hospitalId=%s", token, hospitalId);
    }

    public static String get_wasteQRCodeResult_url(String id) {
        // Uses the hospital stored in DataInstance's user body, not the selected hospital that
        // GET_URL_MEDWASTE and others read. getUserBody() and getHospital() must both return
        // non-null, or the chain throws NullPointerException.
        String hospitalId = DataInstance.getInstance().getUserBody().getHospital().getHospitalId();
        String token = DataInstance.getInstance().getToken();
        // id is appended raw as the last query value, so a value holding '&' would start another
        // parameter.
        return String.format(URL_HOST + "/api/Medwaste/check?token=%s&hospitalId=%s&id=%s", token, hospitalId, id);
    }

    public static String get_LiveQRCodeResult_url(String id) {
        String hospitalId = DataInstance.getInstance().getUserBody().getHospital().getHospitalId();
        String token = DataInstance.getInstance().getToken();
        return String.format(URL_HOST + "/api/Livewaste/check?token=%s&hospitalId=%s&id=%s", token, hospitalId, id);
    }

    //创建一个垃圾单
    public static String get_CreateWaste_url() {
        // Like the waste QR check URLs, this method and get_CreateLiveWaste_url start from
        // URL_HOST, so they keep the host in test mode.
        return URL_HOST + "/api/Medwaste/create";
    }

    //创建一个垃圾单
    public static String get_CreateLiveWaste_url() {
        return URL_HOST + "/api/Livewaste/create";
    }

    //请求医护反馈审核信息
    public static String doctorFeedBackAnlytics(String hospitalId) {
        String token = DataInstance.getInstance().getToken();
        // state=1 is written into the query, so this method cannot ask for any other state;
        // complaintsAnlytics below does the same.
        return String.format(URL_BASE + "/api/doctorFeedBackAnlytics?token=%s&hospitalId=%s&state=1", token, hospitalId);
    }

    //获取我的考卷
    public static String GET_URLEXAM() {
        // Takes the hospital from the user body, as the QR check URLs do, but sends it as
        // SelectHospitalId and joins URL_BASE, so it follows the test switch.
        String hospitalId = DataInstance.getInstance().getUserBody().getHospital().getHospitalId();
        String token = DataInstance.getInstance().getToken();
        return String.format(URL_BASE + "/Question/showexam?token=%s&SelectHospitalId=%s", token, hospitalId);
    }

    //请求投诉反馈信息
    public static String complaintsAnlytics(String hospitalId) {
        String token = DataInstance.getInstance().getToken();
        return String.format(URL_BASE + "/api/complaintsAnlytics?token=%s&hospitalId=%s&state=1", token, hospitalId);
    }

    //请求客服反馈审核信息
    public static String sysAnalytics() {
        String token = DataInstance.getInstance().getToken();
        return String.format(URL_BASE + "/api/sysAnalytics?token=%s", token);
    }

    public static String FetchDispatchList() {//获取维修一级单调度列表
        return URL_BASE + "/api/GetDispatchList";
    }

    public static String FetchTodoOrdersList() {//获取工作单列表
        return URL_BASE + "/api/FetchTodoOrdersListRun";
    }

    public static String FetchDispatchTwoList() {//获取维修二级单调度列表
        return URL_BASE + "/Orders/get_next_dispatch";
    }

    public static String DispatchOrder2Two() {//二级单次级调用呢
        return URL_BASE + "/Orders/dispatch_order_2_next";
    }

    public static String DispatchCancelOrder() {//取消
        return URL_BASE + "/api/dispatchCancelOrder";
    }

    public static String FetchTodoUsersList() {//预约上门时间，人员名单
        return URL_BASE + "/api/getTodoUsersList";
    }

    public static String FetchDispatchRolesList() {//获取调度人员列表
        return URL_BASE + "/api/get_roles_dispatch2";
    }

    public static String DispatchOrder2Users() {//联系单调度到人
        return URL_BASE + "/api/dispatchOrder2Users";
    }

    public static String ShakingResult(String minor, String mac, String hospitalId) {//摇一摇操作
        String token = DataInstance.getInstance().getToken();
        // The arguments fill the query in a different order from the parameter list: after the
        // token read from DataInstance, hospitalId goes to HospitalId, minor to Minor and mac to
        // mac.
        return URL_BASE + String.format("/api/ShakingResult?token=%s&HospitalId=%s&Minor=%s&mac=%s", token, hospitalId, minor, mac);
    }

    public static String FetchFlowList() {
        return URL_BASE + "/api/FetchFlowList";
    }

    public static String FetchBaseStationListRun() {
        return URL_BASE + "/api/FetchBaseStationListRun";
    }

    public static String GET_FetchExamineSiteForm() { //获取巡检的作业任务
        return URL_BASE + "/api/FetchExamineSiteForm";
    }

    public static String GET_SubmitExamineSiteForm() { //上传巡检工作单信息
        return URL_BASE + "/api/SubmitExamineSiteForm";
    }

    public static String GET_FetchExamineHistory() { //巡检历史记录
        return URL_BASE + "/api/FetchExamineHistory";
    }

    public static String GET_MyMeetingOrder() { //会议预定数量
        return URL_BASE + "/api/mymeetingorder";
    }

    public static String GET_MyALlMeetingOrder() { //所有预定的会议
        return URL_BASE + "/api/myallmeetingorder";
    }

    public static String GET_All_Meeting_Room() { //会议室的信息
        return URL_BASE + "/api/meetinglist";
    }

    public static String Fetch_All_Users() { //获取所有用户
        return URL_BASE + "/api/fetch_all_users";
    }

    public static String Create_Meeting_order() { //创建会议预定的单子
        return URL_BASE + "/api/create_meeting_order";
    }

    public static String Cancel_meeting_Order() { //取消会议预定的单子
        return URL_BASE + "/api/cancelmeetingorder";
    }

    public static String GET_CHAT_TOKEN() {
        return URL_BASE + "/api/im_chat_token";
    }

    public static String GET_GROUP_INFO() {
        return URL_BASE + "/api/im_group_info";
    }

    public static String GET_USER_INFO() {
        // IMUserInfoRun calls this in its constructor, so the URL string it passes on is fixed at
        // construction and a later setTest does not change it.
        return URL_BASE + "/api/im_user_info";
    }

    public static String GET_DEL_MEETING_USERS() { //删除会议成员
        return URL_BASE + "/api/del_meeting_user";
    }

    public static String GET_ADD_MEETING_USERS() { //添加会议成员
        return URL_BASE + "/api/add_meeting_user";
    }

    public static String GET_fetch_all_device_by_ids() { //获取该单下所有的箱子
        return URL_BASE + "/api/fetch_all_device_by_ids";
    }

    /**
     * Like the other plain endpoints, this URL is rebuilt on every call from the current URL_BASE,
     * so it follows setTest at once.
     */
    public static String fetch_users_checks_history() {
        return URL_BASE + "/api/fetch_users_checks_history";
    }
}
