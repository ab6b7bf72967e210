/*
 * Hosts the third tab, starting Tab3HomeAct as its first child.
 */
package cn.ralriria.gtwymgr.act;

import com.norlevel.tab.MyActTabGroupBaseAbs;

public class Tab3GroupAct extends MyActTabGroupBaseAbs {

	@Override
	protected Class<?> getFirstChildTabActCls() {
		return Tab3HomeAct.class;
	}

}
