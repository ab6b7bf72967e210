/*
 * Fetches the base stations of an area and parses them into a list. The bean builds two caches
 * from that list on first use: a map keyed by device and a list of stations whose IsMark is 1. The
 * getters for the map and the tag list, and isDevicde, trigger that one-time build, while lookup
 * by station id scans the list directly.
 */
package cn.ralriria.protocol;

import com.alibaba.fastjson.annotation.JSONField;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;
import com.velsanix.algorithm.bean.MapBaseStation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class FetchBaseStationListRun extends QuickRunObjectBase {

	public static class BaseStationResultBean extends HttpResultBeanBase {
		private List<MapBaseStation> body = new Stack<MapBaseStation>();

		/**
		 * Excluded from JSON output, so the cache fields are not serialized with the bean.
		 */
		@JSONField(serialize=false)
		private boolean bParser = false;
		@JSONField(serialize=false)
		private List<MapBaseStation> tagLs = new Stack<MapBaseStation>();
		@JSONField(serialize=false)
		private Map<String, MapBaseStation> BaseStation = new HashMap<String, MapBaseStation>();

		public List<MapBaseStation> getBody() {
			return body;
		}

		public void setBody(List<MapBaseStation> body) {
			this.body = body;
		}

		@JSONField(serialize=false)
		public Map<String, MapBaseStation> getMapBaseStation() {
			tryParser();
			return this.BaseStation;
		}

		@JSONField(serialize=false)
		public List<MapBaseStation> getTags() {
			tryParser();
			return tagLs;
		}

		@JSONField(serialize=false)
		private void tryParser() {
			if (bParser)
				return;
			for (MapBaseStation bsi : body) {
				BaseStation.put(bsi.getDevice(), bsi);
				if (bsi.getIsMark() == 1) {
					tagLs.add(bsi);
				}
			}
			bParser = true;
		}

		@JSONField(serialize=false)
		public MapBaseStation getMapBaseStationByBaseStationId(
				int BaseStationId) {
			// Linear scan of body, returning the first station with that id or null; it does not
			// use or build the caches.
			for (MapBaseStation bs : this.body) {
				if (bs.getBaseStationId() == BaseStationId)
					return bs;
			}
			return null;
		}

		@JSONField(serialize=false)
		public boolean isDevicde(String deviceString) {
			tryParser();
			if (BaseStation.containsKey(deviceString)) {
				return true;
			}
			return false;
		}
	}

	public FetchBaseStationListRun(final String AreaId) {
		super(LURLInterface.FetchBaseStationListRun(),
				new HashMap<String, String>() {
					private static final long serialVersionUID = 1L;

					{
						put("AreaId", AreaId);
					}
				}, BaseStationResultBean.class);
	}

}
