/*
 * Reports how many seconds were spent reading an item, sending the id and the seconds as string
 * parameters with no result bean class.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

/**
 *	汇报阅读时间
 *
 */
public class ArticlsReadTimeRun extends QuickRunObjectBase {
	public ArticlsReadTimeRun(final String id, final int seconds) {
		super(LURLInterface.GET_URL_readtime(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
			{
				// A null id becomes the text "null" here rather than throwing.
				put("id", String.valueOf(id));
				put("seconds", String.valueOf(seconds));
			}
		});
	}
}
