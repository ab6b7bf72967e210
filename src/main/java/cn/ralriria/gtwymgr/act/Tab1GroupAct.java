/*
 * Hosts the first tab, starting Tab1HomeAct as its first child.
 */
package cn.ralriria.gtwymgr.act;

import com.norlevel.tab.MyActTabGroupBaseAbs;

/**
* 首页.
*/
public class Tab1GroupAct extends MyActTabGroupBaseAbs {

	@Override
	protected Class<?> getFirstChildTabActCls() {
		return Tab1HomeAct.class;
	}

}
