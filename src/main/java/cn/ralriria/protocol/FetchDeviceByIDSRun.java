/*
 * Builds a request for devices looked up by two id lists. The constructor turns each String array
 * into JSON text and sends them under ToDeviceIds and ToMacs. The reply is read into
 * DevicesResultBean, a list of DevicesItem records holding place, device, date, content and
 * hospital strings.
 */
package cn.ralriria.protocol;

import com.alibaba.fastjson.JSON;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FetchDeviceByIDSRun extends QuickRunObjectBase {

	public static class DevicesItem {
		private String Place;
		private String DevicePlaceId;
		private String Device;
		private String CreateDate;
		private String Content;
		private String HospitalId;

		public String getPlace() {
			return Place;
		}

		public void setPlace(String place) {
			Place = place;
		}

		public String getDevicePlaceId() {
			return DevicePlaceId;
		}

		public void setDevicePlaceId(String devicePlaceId) {
			DevicePlaceId = devicePlaceId;
		}

		public String getDevice() {
			return Device;
		}

		public void setDevice(String device) {
			Device = device;
		}

		public String getCreateDate() {
			return CreateDate;
		}

		public void setCreateDate(String createDate) {
			CreateDate = createDate;
		}

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		public String getHospitalId() {
			return HospitalId;
		}

		public void setHospitalId(String hospitalId) {
			HospitalId = hospitalId;
		}
	}

	public static class DevicesResultBean extends
			HttpResultBeanBase {
		/**
		 * Empty by default, so getBody returns a list rather than null until setBody replaces it.
		 */
		private List<DevicesItem> body = new Stack<DevicesItem>();

		public List<DevicesItem> getBody() {
			return body;
		}

		public void setBody(List<DevicesItem> body) {
			this.body = body;
		}
	}

	public FetchDeviceByIDSRun(final String[] devicesids, final String[] macids) {
		super(LURLInterface.GET_fetch_all_device_by_ids(),
				new HashMap<String, String>() {
					// This anonymous HashMap subclass is filled in its instance initializer and
					// can read devicesids and macids because they are final; it declares
					// serialVersionUID because HashMap is Serializable.
					private static final long serialVersionUID = 1L;

					{
						// fastjson writes the whole array as one JSON array string, so an array of
						// d1 and d2 is sent as the text ["d1","d2"].
						put("ToDeviceIds", JSON.toJSONString(devicesids));
						put("ToMacs", JSON.toJSONString(macids));
					}
				}, DevicesResultBean.class);
	}

}
