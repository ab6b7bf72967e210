/*
 * Shows an about screen under a titled navigation bar, with its text set to the app's current
 * version.
 */
package cn.ralriria.gtwymgr.act;

import android.os.Bundle;
import android.widget.TextView;

import com.norlevel.actbase.MyActBase;
import com.norlevel.utils.MyDeviceBaseUtils;

public class AboutAct extends MyActBase
{
	private TextView text;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addTextNav("关于我们");
		addViewFillInRoot(R.layout.act_about);

		text = (TextView) findViewById(R.id.text);
		// The version is read at each creation and shown after a fixed label.
		text.setText("版本号:" + MyDeviceBaseUtils.getCurrAppVer(this));

	}

}
