// Stand-in for cn.jpush.im (JMessage IM SDK): a group record.
package cn.jpush.im.android.entity;

import cn.jpush.im.android.api.model.GroupInfo;

import java.util.Set;

/**
 * Stand-in for the IM service's group record: name and member ids as stored on this device.
 */
public class GroupEntity extends GroupInfo {

	private final String groupName;
	private final Set<Long> memberIds;

	public GroupEntity(long groupID, String groupName, Set<Long> memberIds, int noDisturb) {
		super(groupID, noDisturb);
		this.groupName = groupName;
		this.memberIds = memberIds;
	}

	public String getGroupName() {
		return groupName;
	}

	public Set<Long> getMemberIds() {
		return memberIds;
	}
}
