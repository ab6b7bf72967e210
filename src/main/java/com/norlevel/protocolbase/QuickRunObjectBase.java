package com.norlevel.protocolbase;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request: posts its fields (and files, as multipart) to its URL and parses the reply into
 * its result bean. A request that fails gives a bean with the failure's code and message.
 */
public class QuickRunObjectBase implements HttpThread.IHttpRunnable {

	/** Code of a bean when no reply could be read. */
	public static final int CODE_NET_ERROR = 404;

	private final String url;
	private final IHttpPacketBase packet;
	private final Class<? extends HttpResultBeanBase> resultClass;

	public QuickRunObjectBase(String url, Class<? extends HttpResultBeanBase> resultClass) {
		this(url, null, null, resultClass);
	}

	public QuickRunObjectBase(String url, Map<String, String> dataBody) {
		this(url, dataBody, null, HttpResultBeanBase.class);
	}

	public QuickRunObjectBase(String url, Map<String, String> dataBody,
			Class<? extends HttpResultBeanBase> resultClass) {
		this(url, dataBody, null, resultClass);
	}

	public QuickRunObjectBase(String url, Map<String, String> dataBody, IdentityHashMap<String, Object> fileBody,
			Class<? extends HttpResultBeanBase> resultClass) {
		this.url = url;
		this.packet = new HttpPostObjBodyPacketBase(dataBody, fileBody);
		this.resultClass = resultClass;
	}

	@Override
	public HttpResultBeanBase onRun(HttpThread thread) {
		try (Response response = Client.INSTANCE.getInstance()
				.newCall(new Request.Builder().url(url).post(buildBody()).build()).execute()) {
			if (!response.isSuccessful()) {
				return error("HTTP " + response.code());
			}
			return JSON.parseObject(response.body().string(), resultClass);
		} catch (Exception e) {
			return error("网络连接失败");
		}
	}

	private RequestBody buildBody() {
		IdentityHashMap<String, Object> files = packet.getUploadPacket();
		if (files == null || files.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> entry : packet.getDataPacket().entrySet()) {
				form.add(entry.getKey(), String.valueOf(entry.getValue()));
			}
			return form.build();
		}
		MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> entry : packet.getDataPacket().entrySet()) {
			multipart.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
		}
		for (Map.Entry<String, Object> entry : files.entrySet()) {
			if (entry.getValue() instanceof File) {
				File file = (File) entry.getValue();
				multipart.addFormDataPart(entry.getKey(), file.getName(),
						RequestBody.create(MediaType.parse("application/octet-stream"), file));
			} else {
				multipart.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		return multipart.build();
	}

	private HttpResultBeanBase error(String msg) {
		HttpResultBeanBase bean;
		try {
			bean = resultClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			bean = new HttpResultBeanBase();
		}
		bean.getHead().setReturnState(CODE_NET_ERROR);
		bean.getHead().setReturnMsg(msg);
		return bean;
	}
}
