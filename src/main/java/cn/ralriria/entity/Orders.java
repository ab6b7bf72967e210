/*
 * Holds one work order as a mutable bean: ids, string timestamps, the linked type, hospital,
 * creator and state objects, a star rating, text content, lists of media files and a list of
 * consumables. Each field has a plain getter and setter with no checks. The one derived value,
 * whether consumables can be added, is computed from UseMateriel and is kept out of fastjson
 * output.
 */
package cn.ralriria.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;
import java.util.Stack;

/**
 * 工单
 *
 */
public class Orders implements Serializable {

    /**
     * Starts as an empty Stack, so getArticleData returns a usable list until setArticleData
     * replaces it; in this class the Stack is only used through the List interface.
     */
    private List<ArticleDataItem> ArticleData = new Stack<ArticleDataItem>();//耗材列表

    public String getMobileToDoUserUrl() {
        return MobileToDoUserUrl;
    }

    public void setMobileToDoUserUrl(String mobileToDoUserUrl) {
        MobileToDoUserUrl = mobileToDoUserUrl;
    }

    private String MobileToDoUserUrl;//工单待办人对应的移动端请求URL
    private String MobileOrderUrl;//工单在phone端的接口

    public String getMobileOrderUrl() {
        return MobileOrderUrl;
    }

    public void setMobileOrderUrl(String mobileOrderUrl) {
        MobileOrderUrl = mobileOrderUrl;
    }

    public String getDispathchState() {
        return DispathchState;
    }

    public void setDispathchState(String dispathchState) {
        DispathchState = dispathchState;
    }

    private String DispathchState;//调度子状态//针对于派工状态的分组

    public List<ArticleDataItem> getArticleData() {
        return ArticleData;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to the caller's list show up
     * here, and passing null makes getArticleData return null.
     */
    public void setArticleData(List<ArticleDataItem> articleData) {
        ArticleData = articleData;
    }

    /**
     * True only for UseMateriel 1 or 2: for example, 2 gives true while 0 or 3 give false. The
     * annotation keeps fastjson from writing this as a property when serializing.
     */
    @JSONField(serialize = false)
    public boolean isAddUseMateriel() {
        return (UseMateriel == 1 || UseMateriel == 2);
    }

    public int getUseMateriel() {
        return UseMateriel;
    }

    public void setUseMateriel(int useMateriel) {
        UseMateriel = useMateriel;
    }

    /**
     * Plain int with no range check; it is 0 by default, which isAddUseMateriel treats as false.
     */
    private int UseMateriel;//使用耗材状态

    /**
     * Unlike VideosFiles and ArticleData, this list and VoiceFiles have no initial value, so
     * getImageFiles and getVoiceFiles return null until they are set.
     */
    private List<KeyValue> ImageFiles;//图片

    public List<KeyValue> getImageFiles() {
        return ImageFiles;
    }

    public void setImageFiles(List<KeyValue> imageFiles) {
        ImageFiles = imageFiles;
    }

    public List<KeyValue> getVoiceFiles() {
        return VoiceFiles;
    }

    public void setVoiceFiles(List<KeyValue> voiceFiles) {
        VoiceFiles = voiceFiles;
    }

    public List<KeyValue> getVideosFiles() {
        return VideosFiles;
    }

    public void setVideosFiles(List<KeyValue> videosFiles) {
        VideosFiles = videosFiles;
    }

    private List<KeyValue> VoiceFiles;//语音
    private List<KeyValue> VideosFiles = new Stack<KeyValue>();//视频

    /**
     * The datetime fields are kept as plain strings; nothing in this class parses, formats or
     * compares them.
     */
    private String OrderId;//工单ID
    private String ConfirmDatetime;//确认时间
    private String CreateDatetime;//创建时间
    private String AssignDatetime;//分配时间
    private String DoneDatetime;//完成时间
    private WorkTypes WorkType;//工单类型
    private Hospitals Hospital;//医院
    private Users CreateUser;//创建人
    /**
     * StarValue defaults to 0 and no bound is checked here.
     */
    private int StarValue;//星级值
    private String Feedback;//星级反馈

    public String getAssignDatetime() {
        return AssignDatetime;
    }

    public void setAssignDatetime(String assignDatetime) {
        AssignDatetime = assignDatetime;
    }

    public OrderStates getOrderState() {
        return OrderState;
    }

    public void setOrderState(OrderStates orderState) {
        OrderState = orderState;
    }

    private OrderStates OrderState;
    private String Content;//内容

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getConfirmDatetime() {
        return ConfirmDatetime;
    }

    public void setConfirmDatetime(String confirmDatetime) {
        ConfirmDatetime = confirmDatetime;
    }

    public String getCreateDatetime() {
        return CreateDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        CreateDatetime = createDatetime;
    }

    public String getDoneDatetime() {
        return DoneDatetime;
    }

    public void setDoneDatetime(String doneDatetime) {
        DoneDatetime = doneDatetime;
    }

    public WorkTypes getWorkType() {
        return WorkType;
    }

    public void setWorkType(WorkTypes workType) {
        WorkType = workType;
    }

    public Hospitals getHospital() {
        return Hospital;
    }

    public void setHospital(Hospitals hospital) {
        Hospital = hospital;
    }

    public Users getCreateUser() {
        return CreateUser;
    }

    public void setCreateUser(Users createUser) {
        CreateUser = createUser;
    }

    public int getStarValue() {
        return StarValue;
    }

    public void setStarValue(int starValue) {
        StarValue = starValue;
    }

    public String getFeedback() {
        return Feedback;
    }

    public void setFeedback(String feedback) {
        Feedback = feedback;
    }

    public String getContent() {
        return Content;
    }


    public void setContent(String content) {
        Content = content;
    }

}
