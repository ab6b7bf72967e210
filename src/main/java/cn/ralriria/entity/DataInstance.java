/*
 * Process-wide cache of the logged-in user. It loads from LoginDB when the singleton is built and
 * writes back through LoginDB on each save. Building it also copies LoginDB's test flag into
 * LURLInterface, and the saves write LURLInterface's current flag back. The setNull variants drop
 * the instance, so the next getInstance reloads from storage.
 */
package cn.ralriria.entity;

import cn.ralriria.db.LoginDB;
import cn.ralriria.protocol.FetchHospitalListByUserRun;
import cn.ralriria.protocol.FetchIconListByUserRun;
import cn.ralriria.protocol.LURLInterface;

import com.norlevel.utils.ParamsCheckUtils;

import java.util.List;

public class DataInstance {

	private static DataInstance instance = new DataInstance();;

	private String name = null;
	private String pwd = null;

	private Users userBody = null;
	
	private DataInstance() {
		super();
		InitDataInstance();
	}
	
	public static DataInstance getInstance() {
		// Rebuilds the instance after a setNull call, reading everything from LoginDB again.
		if (instance == null) {
			instance = new DataInstance();
		}
		return instance;
	}

	/**
	 * 从数据库读取登录信息；
	 */
	private void InitDataInstance() {
		this.name = LoginDB.getInstance().getUsernameFromDB();
		this.pwd = LoginDB.getInstance().getPasswordFromDB();
		
		this.userBody = LoginDB.getInstance().getUserBean();
		
		LURLInterface.setTest(LoginDB.getInstance().isTest());
	}
	
	/**
	 * 只清空单例实例；
	 */
	public void setNull(){
		// Storage is left unchanged.
		instance = null;
	}
	
	/**
	 * 用户注销时使用
	 * 清空用户基本信息；（保留上次账户）
	 * 并保存到数据库；
	 */
	public void setNull2DBWithOutAccount(){
		//保持上次打开的用户
		saveUser(this.name, this.pwd, null);
		// Keeps the saved name and password but stores a null user body before dropping the
		// instance.
		instance = null;
	}
	
	/**
	 * 清空基本信息；
	 * 并保存到数据库；
	 */
	public void setNull2DB(){
		//清空账户
		saveUser("", "", null);
		instance = null;
	}
	
	/**
	 * 清空基本信息；
	 */
	public void setUserNull(){
		// Clears memory only; LoginDB keeps the old values until a later save.
		this.name = null;
		this.pwd = null;
		this.userBody = null;
	}
	
	public final String getName() {
		return this.name;
	}
	
	public final String getPwd() {
		return this.pwd;
	}

	/**
	 * 判断当前是否登陆；
	 */
	public boolean isLogin() {
		// Depends only on the user body; a saved name and password alone do not count.
		return !ParamsCheckUtils.isNull(this.userBody) ;
	}
	
	/**
	 * 获取当前token;
	 */
	public String getToken(){
		return (this.userBody != null) ? this.userBody.getToken() : "";
	}
	
	/**
	 * 获取当前选择医院Id;
	 */
	public String getSelHospitalId(){
		return (this.userBody != null) ? this.userBody.getHospital().getHospitalId() : "";
	}
	
	public void saveUser(String name, String pwd, Users userBean) {
		this.name = name;
		this.pwd = pwd;
		this.userBody = userBean;
		
		LoginDB.getInstance().saveToDB(this.name,
				this.pwd, this.userBody, LURLInterface.isTest());
	}
	
	/**
	 * Keeps the current name and password and replaces only the user body.
	 */
	public void saveUser(Users userBean) {

		this.userBody = userBean;
		
		LoginDB.getInstance().saveToDB(this.name,
				this.pwd, this.userBody, LURLInterface.isTest());
	}
	
	public void saveAuth2User(String appAuthKey, List<FetchIconListByUserRun.HomeItem> appAuth){
		// Uses userBody directly, so a user must already be set; it is updated in place and then
		// persisted.
		this.userBody.setAppAuth(appAuth);
		this.userBody.setAppAuthKey(appAuthKey);
		saveUser2DB();
	}
	
	public void saveHospital2User(List<FetchHospitalListByUserRun.HospitalGroupItem> hospitalGroupArr){
		this.userBody.setHospitalGroupArr(hospitalGroupArr);
		saveUser2DB();
	}
	
	public void saveUser2DB(){
		LoginDB.getInstance().saveToDB(this.name,
				this.pwd, this.userBody, LURLInterface.isTest());
	}
	
	public final Users getUserBody() {
		return this.userBody;
	}
}
