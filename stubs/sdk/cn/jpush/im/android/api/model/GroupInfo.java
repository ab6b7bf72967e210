// Stand-in for cn.jpush.im (JMessage IM SDK): the base of group info.
package cn.jpush.im.android.api.model;

/**
 * Stand-in for the IM service's group info: the base of its group entity.
 */
public abstract class GroupInfo {

	protected final long groupID;
	protected final int noDisturb;

	protected GroupInfo(long groupID, int noDisturb) {
		this.groupID = groupID;
		this.noDisturb = noDisturb;
	}

	public int getNoDisturb() {
		return noDisturb;
	}
}
