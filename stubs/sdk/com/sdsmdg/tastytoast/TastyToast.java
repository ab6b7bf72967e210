// Stand-in for com.sdsmdg.tastytoast (TastyToast): the styled toast, shown as a plain Toast.
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the styled toast library: shows a plain android.widget.Toast; the type is accepted
 * but not drawn.
 */
public class TastyToast {

	public static final int LENGTH_LONG = Toast.LENGTH_LONG;

	public static final int WARNING = 1;

	public static Toast makeText(Context context, String msg, int length, int type) {
		return Toast.makeText(context, msg, length);
	}
}
