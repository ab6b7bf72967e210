/*
 * Tab group that opens Tab4HomeAct as its first child screen.
 */
package cn.ralriria.gtwymgr.act;

import com.norlevel.tab.MyActTabGroupBaseAbs;

public class Tab4GroupAct extends MyActTabGroupBaseAbs {

	@Override
	protected Class<?> getFirstChildTabActCls() {
		return Tab4HomeAct.class;
	}
	
}
