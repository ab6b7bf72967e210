/*
 * Singleton, created when the class loads, that stores one orientation flag in a private
 * preferences file. Reads and writes both lock on the class object, so a save and a read on
 * different threads cannot interleave. isLandscape returns false when nothing was saved or the
 * read throws.
 */
package cn.ralriria.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ralriria.gtwymgr.act.MyApplet;

public class LandscapeDB {

	private static LandscapeDB instance = new LandscapeDB();
	private Context context;
	final static String LOGIN_ID = "landscape";

	private LandscapeDB() {

		context = MyApplet.getInstance().getApplicationContext();
	}

	public static LandscapeDB getInstance() {
		return instance;
	}
	
	public void save(boolean bLandscape) {
		synchronized (LandscapeDB.class) {
			SharedPreferences pfr = context.getApplicationContext()
					.getSharedPreferences(LOGIN_ID, Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = pfr.edit();
			edt.putBoolean("landscape", bLandscape);
			// commit blocks until the value is written, so an isLandscape call right after it sees
			// the new value.
			edt.commit();
		}
	}
	
	/**
	 * 判断客户端的朝向；
	 */
	public final boolean isLandscape() {
		synchronized (LandscapeDB.class) {
			SharedPreferences sp = context.getApplicationContext()
					.getSharedPreferences(LOGIN_ID, Context.MODE_PRIVATE);
			try{
				return sp.getBoolean("landscape", false);
			} catch (Exception e){
				return false;
			}
		}
	}

}
