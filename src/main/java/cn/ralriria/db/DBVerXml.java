/*
 * Stores one integer version under the key "ver" in a private preferences file; getVer returns 0
 * until saveVer has been called.
 */
package cn.ralriria.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ralriria.gtwymgr.act.MyApplet;

public class DBVerXml {

	private static final String VER_XML = "dbverxml";
	private SharedPreferences prefer = null;
	public DBVerXml(){
		prefer = MyApplet.getInstance().getSharedPreferences(VER_XML, Context.MODE_PRIVATE);
	}
	
	public final int getVer(){
		return prefer.getInt("ver", 0);
	}
	public void saveVer(int ver){
		SharedPreferences.Editor editor = prefer.edit();
		
		editor.putInt("ver", ver);
		// commit writes synchronously before returning.
		editor.commit();
	}
}
