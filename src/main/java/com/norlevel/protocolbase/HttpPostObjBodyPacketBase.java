/*
 * Builds the form-style parameter map and the file map for a POST request. getDataPacket first
 * adds Body[SelectHospitalId] and Body[Token] from DataInstance, then the common Request[...]
 * fields, and then each dataBody entry under a Body[key] name. getUploadPacket returns the file
 * map given to the constructor unchanged.
 */
package com.norlevel.protocolbase;

import android.os.Build;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.gtwymgr.act.MyApplet;

import com.norlevel.utils.MyDeviceBaseUtils;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

class HttpPostObjBodyPacketBase implements IHttpPacketBase {
	private Map<String, String> dataBody;
	private IdentityHashMap<String, Object> fileBody;
	/**
	 * These device values are read once at class load and shared by all instances.
	 */
	private static String Platform= Build.VERSION.RELEASE;
	private static int Width= MyDeviceBaseUtils.getScreenW();
	private static int Height= MyDeviceBaseUtils.getScreenH();
	private static int ClientVersionCode= MyDeviceBaseUtils.getCurrAppCode(MyApplet.getInstance());
    private static String DeviceId=MyDeviceBaseUtils.getDeviceId(MyApplet.getInstance());
	/*
            *功能：构造函数
            *参数：dataBody:需要传输的数据
            * fileBody：需要上传的文件数据
            * 返回: N/A
            */
	public HttpPostObjBodyPacketBase(Map<String, String> dataBody, IdentityHashMap<String, Object> fileBody) {
		this.dataBody = dataBody;
		this.fileBody = fileBody;
	}

	/*
         *功能：获取请求参数（Body 与 Request 通用参数）
         *参数：N/A
         * 返回: 请求参数键值对
         */
	@Override
	public Map<String, String> getDataPacket() {

		Map<String, String> jsonParam = new HashMap<>();
		jsonParam.put(String.format("%s[%s]", "Body", "SelectHospitalId"),
				DataInstance.getInstance().getSelHospitalId());
		jsonParam.put(String.format("%s[%s]", "Body", "Token"),
				DataInstance.getInstance().getToken());
		addRequest(jsonParam);

		//业务参数放入 Body
		if (this.dataBody != null) {

			// Entries go in after the fixed keys, so a dataBody key such as Token becomes
			// Body[Token] and replaces the token set above.
			for (Map.Entry<String, String> entry : this.dataBody.entrySet()) {
				jsonParam.put(String.format("%s[%s]", "Body", entry.getKey()), entry.getValue());
			}
		}

		return jsonParam;
	}
	/**
	 * 功能：向HashMap插入Request协议通用参数
	 * 参数：
	 *      map:存储参数键值对
	 */
	private void addRequest(Map<String, String> map){
		map.put(String.format("%s[%s]", "Request", "Platform"), "ANDROID");
		map.put(String.format("%s[%s]", "Request", "Version"), "1");
		map.put(String.format("%s[%s]", "Request", "Width"),
				String.valueOf(Width));
		map.put(String.format("%s[%s]", "Request", "Height"),
				String.valueOf(Height));
		// The token is sent twice, as Request[Token] here and as Body[Token] in getDataPacket.
		map.put(String.format("%s[%s]", "Request", "Token"),
				DataInstance.getInstance().getToken());
	}

	/*
         * 功能：获取通讯文件数据
         * 参数：N/A
         * 返回:返回通讯文件数据(不传为空)
         */
	@Override
	public IdentityHashMap<String, Object> getUploadPacket() {
		// This is the constructor's map itself, so it is null if null was passed in.
		return fileBody;
	}

}
