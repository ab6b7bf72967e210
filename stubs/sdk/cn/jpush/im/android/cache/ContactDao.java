// Stand-in for cn.jpush.im (JMessage IM SDK): the groups table, kept in memory.
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.jpush.im.android.entity.GroupEntity;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the IM service's contact table of groups: one row per group id ("name",
 * "members" as comma-separated ids, "no_disturb") in the in-memory tables of DbExecutor.
 */
public class ContactDao {

	private static final String TABLE = "groups";

	/** Sets the values in the rows of the groups; a group not stored yet gets a row. */
	public static void update(Collection<Long> groupIds, ContentValues values) {
		synchronized (DbExecutor.class) {
			Map<Long, ContentValues> rows = DbExecutor.table(TABLE);
			for (Long groupId : groupIds) {
				ContentValues row = rows.get(groupId);
				if (row == null) {
					row = new ContentValues();
					rows.put(groupId, row);
				}
				row.putAll(values);
			}
		}
	}

	public static Set<Long> getGroupIds() {
		synchronized (DbExecutor.class) {
			return new LinkedHashSet<>(DbExecutor.table(TABLE).keySet());
		}
	}

	public static GroupEntity getGroup(long groupId) {
		synchronized (DbExecutor.class) {
			ContentValues row = DbExecutor.table(TABLE).get(groupId);
			if (row == null) {
				return null;
			}
			Set<Long> members = new LinkedHashSet<>();
			String memberText = row.getAsString("members");
			if (!TextUtils.isEmpty(memberText)) {
				for (String member : memberText.split(",")) {
					members.add(Long.parseLong(member));
				}
			}
			Integer noDisturb = row.getAsInteger("no_disturb");
			return new GroupEntity(groupId, row.getAsString("name"), members, noDisturb == null ? 0 : noDisturb);
		}
	}
}
