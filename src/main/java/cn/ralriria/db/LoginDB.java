/*
 * Singleton, created when the class loads, that holds the saved login in a private preferences
 * file: user name, password, a test-system flag and the Users object stored as a JSON string.
 * Every read and write locks on the class object. DataInstance loads all four values when it
 * starts and writes them back through saveToDB.
 */
package cn.ralriria.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ralriria.entity.Users;
import cn.ralriria.gtwymgr.act.MyApplet;

import com.alibaba.fastjson.JSON;

public class LoginDB {

	private static LoginDB instance = new LoginDB();
	private Context context;
	final static String LOGIN_ID = "login3";

	private LoginDB() {

		context = MyApplet.getInstance().getApplicationContext();
	}

	public static LoginDB getInstance() {
		return instance;
	}
	
	public void setNull() {
		// Overwrites every key rather than removing it: empty name and password, a null body and
		// the test flag off.
		saveToDB("", "", null, false);
	}
	
	/**
	 * 判断当前登陆的是否是测试系统用户；
	 */
	public boolean isTest() {
		synchronized (LoginDB.class) {
			SharedPreferences sp = context.getApplicationContext()
					.getSharedPreferences(LOGIN_ID, Context.MODE_PRIVATE);

			return sp.getBoolean("bTest", false);
		}
	}
	
	public void saveToDB(String username, String password, Users body, boolean bTest) {
		synchronized (LoginDB.class) {
			SharedPreferences pfr = context.getApplicationContext()
					.getSharedPreferences(LOGIN_ID, Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = pfr.edit();
			edt.putString("username", username);
			edt.putString("password", password);
			edt.putBoolean("bTest", bTest);
			try {
				// If serializing throws, an empty body is stored instead so the other three values
				// are still committed.
				edt.putString("body", JSON.toJSONString(body));
			} catch (Exception e) {
				edt.putString("body", "");
			}
			
			edt.commit();
		}
	}
	
	public final String getUsernameFromDB() {
		synchronized (LoginDB.class) {
			SharedPreferences sp = context.getApplicationContext()
					.getSharedPreferences(LOGIN_ID, Context.MODE_PRIVATE);

			return sp.getString("username", "");
		}
	}
	
	public final Users getUserBean() {
		synchronized (LoginDB.class) {
			SharedPreferences sp = context.getApplicationContext()
					.getSharedPreferences(LOGIN_ID, Context.MODE_PRIVATE);
			String str = sp.getString("body", "");
			
			Users body = null;
			try {
				// Any parse exception gives null instead of being thrown to the caller.
				body = JSON.parseObject(str, Users.class);
			} catch (Exception e) {
				body = null;
			}
			return body;
		}

	}

	public final String getPasswordFromDB() {
		synchronized (LoginDB.class) {
			SharedPreferences sp = context.getApplicationContext()
					.getSharedPreferences(LOGIN_ID, Context.MODE_PRIVATE);

			return sp.getString("password", "");
		}
	}
}
