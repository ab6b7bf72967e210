package cn.ralriria.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 待办
 *
 */
public class Todos implements Serializable {
    //todo在phone端的接口
    private String MobileTodoUrl;

    public String getMobileTodoUrl() {
        return MobileTodoUrl;
    }

    public void setMobileTodoUrl(String mobileTodoUrl) {
        MobileTodoUrl = mobileTodoUrl;
    }

    /**
     * Returns true only when UseMateriel is 1 or 2, so a to-do left at the default 0 reports
     * false; fastjson leaves it out of serialized output.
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

    private int UseMateriel;//使用耗材状态
    private String TodoId;//待办ID
    private String OrderId;//工单ID
    private String CreateDatetime;//创建时间
    private String ConfirmDatetime;//确认时间
    private String DoneDatetime;//完成时间
    /**
     * ToUserId and ToUser, like OrderId and Order, are set separately; calling one setter does not
     * update the other.
     */
    private String ToUserId;//待办人ID
    private String TodoStateMode;//待办状态模型
    private String TodoContent;//内容
    private Users ToUser;//待办人
    private Orders Order;//工单
    private TodoStates TodoState;//状态

    public String getTodoId() {
        return TodoId;
    }

    public void setTodoId(String todoId) {
        TodoId = todoId;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getCreateDatetime() {
        return CreateDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        CreateDatetime = createDatetime;
    }

    public String getConfirmDatetime() {
        return ConfirmDatetime;
    }

    public void setConfirmDatetime(String confirmDatetime) {
        ConfirmDatetime = confirmDatetime;
    }

    public String getDoneDatetime() {
        return DoneDatetime;
    }

    public void setDoneDatetime(String doneDatetime) {
        DoneDatetime = doneDatetime;
    }

    public String getToUserId() {
        return ToUserId;
    }

    public void setToUserId(String toUserId) {
        ToUserId = toUserId;
    }

    public String getTodoStateMode() {
        return TodoStateMode;
    }

    public void setTodoStateMode(String todoStateMode) {
        TodoStateMode = todoStateMode;
    }

    public String getTodoContent() {
        return TodoContent;
    }

    public void setTodoContent(String todoContent) {
        TodoContent = todoContent;
    }

    public Users getToUser() {
        return ToUser;
    }

    public void setToUser(Users toUser) {
        ToUser = toUser;
    }

    public Orders getOrder() {
        return Order;
    }

    public void setOrder(Orders order) {
        Order = order;
    }

    public TodoStates getTodoState() {
        return TodoState;
    }

    public void setTodoState(TodoStates todoState) {
        TodoState = todoState;
    }
}
