/*
 * Image record with its id, URL and display time as strings, plus nRes, an int used for ordering.
 */
package cn.ralriria.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class Image {
	
	private String ImageId; // Id号
	private String ImageUrl; //String 图片url
	private String DisplayDatetime; //DateTime 图片上传时间
	
	/**
	 * The field and both accessors are marked serialize=false, so fastjson leaves nRes out of the
	 * JSON it writes.
	 */
	@JSONField(serialize=false)
	private int nRes; //用于排序
	
	@JSONField(serialize=false)
	public int getnRes() {
		return nRes;
	}
	@JSONField(serialize=false)
	public void setnRes(int nRes) {
		this.nRes = nRes;
	}
	public String getImageId() {
		return ImageId;
	}
	public void setImageId(String imageId) {
		ImageId = imageId;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	
	public String getDisplayDatetime() {
		return DisplayDatetime;
	}
	public void setDisplayDatetime(String displayDatetime) {
		DisplayDatetime = displayDatetime;
	}
}
