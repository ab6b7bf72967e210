/*
 * Looks up the Camera.Parameters size getters by name through reflection, so a missing method
 * becomes null instead of an error.
 */
package com.norlevel.utils;

import android.hardware.Camera;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 通过反射读取相机支持的尺寸，取不到（老机型没有该方法）时返回 null。
 */
@SuppressWarnings("deprecation")
public class SupportedSizesReflect {

	public static List<Camera.Size> getSupportedPreviewSizes(Camera.Parameters params) {
		return getSupportedSizes(params, "getSupportedPreviewSizes");
	}

	public static List<Camera.Size> getSupportedPictureSizes(Camera.Parameters params) {
		return getSupportedSizes(params, "getSupportedPictureSizes");
	}

	@SuppressWarnings("unchecked")
	private static List<Camera.Size> getSupportedSizes(Camera.Parameters params, String methodName) {
		try {
			Method method = Camera.Parameters.class.getMethod(methodName);
			// Passing the method name in lets preview and picture lookups share one fallback; a
			// null params also ends in the catch and returns null.
			return (List<Camera.Size>) method.invoke(params);
		} catch (Exception e) {
			return null;
		}
	}
}
