/*
 * Describes a user as a GroupMemberBean subclass. It holds a token, identity and contact details,
 * the linked hospital, department, role and level objects, app permission items and hospital
 * groups. setRealname passes the name to the inherited TO_PINING before storing it. Fields marked
 * serialize=false, the hospital groups and the Sel flag, stay out of fastjson output, and the
 * group helpers read the stored list by index or as names.
 */
package cn.ralriria.entity;

import cn.ralriria.protocol.FetchHospitalListByUserRun;
import cn.ralriria.protocol.FetchIconListByUserRun;

import com.alibaba.fastjson.annotation.JSONField;
import com.norlevel.sortlistview.GroupMemberBean;

import java.util.List;
import java.util.Stack;

/**
 * 用户
 *
 */
public class Users extends GroupMemberBean {
    private String Token;//TOKEN
    private String UserId;//用户ID
    private String Username;//用户名
    private String Realname;//真实姓名
    //工号
    private String Worknumber;//定制版
    private String WorkingNumber;//标准版

    public List<FetchIconListByUserRun.HomeItem> getAppAuth() {
        return AppAuth;
    }

    public void setAppAuth(List<FetchIconListByUserRun.HomeItem> appAuth) {
        AppAuth = appAuth;
    }

    public String getAppAuthKey() {
        return AppAuthKey;
    }

    public void setAppAuthKey(String appAuthKey) {
        AppAuthKey = appAuthKey;
    }

    private String AppAuthKey;

    public String getWorkingNumber() {
        return WorkingNumber;
    }

    public void setWorkingNumber(String workingNumber) {
        WorkingNumber = workingNumber;
    }

    /**
     * AppAuth starts as an empty Stack, so getAppAuth is non-null until it is replaced.
     */
    private List<FetchIconListByUserRun.HomeItem> AppAuth = new Stack<>();
    private String Phone;//手机号码
    private String Email;//电子邮箱
    /**
     * These four linked objects start as fresh empty instances, so callers can read for example
     * getRole().getName() without a null check until a setter stores null.
     */
    private Hospitals Hospital = new Hospitals();//医院
    private Departments Department = new Departments();//部门
    private Roles Role = new Roles();//普通角色
    private Levels Level = new Levels();//级别

    @JSONField(serialize = false)
    public List<FetchHospitalListByUserRun.HospitalGroupItem> getHospitalGroupArr() {
        return HospitalGroupArr;
    }

    @JSONField(serialize = false)
    public void setHospitalGroupArr(List<FetchHospitalListByUserRun.HospitalGroupItem> hospitalGroupArr) {
        HospitalGroupArr = hospitalGroupArr;
    }

    @JSONField(serialize = false)
    public FetchHospitalListByUserRun.HospitalGroupItem getHospitalsGroupByIdx(int idx) {
        // idx must be from 0 to size minus 1; otherwise List.get throws IndexOutOfBoundsException.
        return HospitalGroupArr.get(idx);
    }

    @JSONField(serialize = false)
    public String[] getHospitalsGroupToStr() {
        // Builds one group name per entry in list order: two groups give an array of length 2, and
        // an empty list gives an empty array. HospitalGroupArr must be non-null here.
        String[] arr = new String[HospitalGroupArr.size()];
        for (int i = 0; i < HospitalGroupArr.size(); i++) {
            arr[i] = HospitalGroupArr.get(i).getGroupName();
        }
        return arr;
    }

    /**
     * Starts empty so the group helpers work before any groups are set.
     */
    @JSONField(serialize = false)
    private List<FetchHospitalListByUserRun.HospitalGroupItem> HospitalGroupArr = new Stack<>();
    /**
     * Boolean flag read by getSel and set by setSel; it defaults to false and is never serialized.
     */
    @JSONField(serialize = false)
    private boolean Sel = false;

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        AvatarUrl = avatarUrl;
    }

    private String AvatarUrl;//头像url

    private String RegDatetime;//注册日期
    private String LastLoginDatetime;//最近登录时间
    private String LastBeatDatetime;//最近心跳时间
    /**
     * Onlinestate is a plain int, 0 by default; no values are checked here.
     */
    private int Onlinestate;//在线状态

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getWorknumber() {
        return Worknumber;
    }

    public void setWorknumber(String worknumber) {
        Worknumber = worknumber;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getRealname() {
        return Realname;
    }

    public void setRealname(String realname) {
        // The name goes to TO_PINING before Realname is assigned, so that call gets the new value
        // only through its argument.
        TO_PINING(realname);//为排序建立索引
        Realname = realname;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public Hospitals getHospital() {
        return Hospital;
    }

    public void setHospital(Hospitals hospital) {
        Hospital = hospital;
    }

    public Departments getDepartment() {
        return Department;
    }

    public void setDepartment(Departments department) {
        Department = department;
    }

    public Roles getRole() {
        return Role;
    }

    public void setRole(Roles role) {
        Role = role;
    }

    public Levels getLevel() {
        return Level;
    }

    public void setLevel(Levels level) {
        Level = level;
    }

    public String getRegDatetime() {
        return RegDatetime;
    }

    public void setRegDatetime(String regDatetime) {
        RegDatetime = regDatetime;
    }

    public String getLastLoginDatetime() {
        return LastLoginDatetime;
    }

    public void setLastLoginDatetime(String lastLoginDatetime) {
        LastLoginDatetime = lastLoginDatetime;
    }

    public String getLastBeatDatetime() {
        return LastBeatDatetime;
    }

    public void setLastBeatDatetime(String lastBeatDatetime) {
        LastBeatDatetime = lastBeatDatetime;
    }

    public int getOnlinestate() {
        return Onlinestate;
    }

    public void setOnlinestate(int onlinestate) {
        Onlinestate = onlinestate;
    }

    @JSONField(serialize = false)
    public boolean getSel() {
        return Sel;
    }

    @JSONField(serialize = false)
    public void setSel(boolean sel) {
        Sel = sel;
    }

}
