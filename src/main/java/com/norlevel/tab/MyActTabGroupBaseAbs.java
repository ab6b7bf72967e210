package com.norlevel.tab;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

/**
 * 选项卡容器基类: an ActivityGroup that shows the window of its tab's first child screen as its
 * own content.
 */
@SuppressWarnings("deprecation")
public abstract class MyActTabGroupBaseAbs extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Class<?> cls = getFirstChildTabActCls();
		Intent intent = new Intent(this, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The class name is the child's id inside this group.
		setContentView(getLocalActivityManager().startActivity(cls.getName(), intent).getDecorView());
	}

	/**
	 * 该选项卡的第一个子界面
	 */
	protected abstract Class<?> getFirstChildTabActCls();
}
