/*
 * Sends a PlanTypeMode to the checks-cache URL. The reply is parsed with the nested
 * FetchChecksResultBean of FetchChecksRun, so both share one result type.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

/**
 * 检查缓存
 * 
 * @ClassName: Fetch_Checks_CacheRun
 */
public class Fetch_Checks_CacheRun extends QuickRunObjectBase {

	/**
	 * 检查缓存
	 * 
	 * @Title: Fetch_Checks_CacheRun
	 * @param PlanTypeMode
	 */
	public Fetch_Checks_CacheRun(final String PlanTypeMode) {
		super(LURLInterface.fetch_checks_cache(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
			{
				// Inside the initializer, "this" is the anonymous map, so the entry goes into the
				// parameter map.
				this.put("PlanTypeMode", PlanTypeMode);
			}
		}, FetchChecksRun.FetchChecksResultBean.class);
	}

}
