// Stand-in for cn.jpush.im (JMessage IM SDK): the manager of batch group requests.
package cn.jpush.im.android.tasks;

/**
 * Stand-in for the IM service's manager of batch group requests: holds the entry of one group
 * in a batch.
 */
public class GetGroupInfoListTaskMng {

	/** A group asked for in a batch, with its info once found. */
	public static class GroupEntity {

		private final long groupId;
		private cn.jpush.im.android.entity.GroupEntity groupInfo;

		public GroupEntity(long groupId, cn.jpush.im.android.entity.GroupEntity groupInfo) {
			this.groupId = groupId;
			this.groupInfo = groupInfo;
		}

		public long getGroupId() {
			return groupId;
		}

		public void setGroupInfo(cn.jpush.im.android.entity.GroupEntity groupInfo) {
			this.groupInfo = groupInfo;
		}
	}
}
