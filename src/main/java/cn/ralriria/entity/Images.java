/*
 * Same shape as Image but with an int id and no ordering field, and it does not implement
 * Serializable.
 */
package cn.ralriria.entity;

public class Images {

	private int ImageId; // Id号
	private String ImageUrl; //String 图片url
	private String DisplayDatetime; //DateTime 图片上传时间
	public int getImageId() {
		return ImageId;
	}
	public void setImageId(int imageId) {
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
