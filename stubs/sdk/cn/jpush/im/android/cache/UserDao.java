// Stand-in for cn.jpush.im (JMessage IM SDK): the users table, kept in memory.
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.entity.UserEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM service's user table: one row per user (UserEntity.toValues) in the
 * in-memory tables of DbExecutor.
 */
public class UserDao {

	private static final String TABLE = "users";
	/** The column of the blacklist flag. */
	public static final String BLACKLIST = "blacklist";

	/** Saves users as one transaction, merging each into its stored row as asked. */
	public static class SaveUsersTask implements DbExecutor.Transaction {

		private final List<UserEntity> users;
		private final boolean updateNotes;
		private final boolean updateNoDisturb;
		private final boolean updateExtras;

		/** isFromServer: where the users come from (all are saved alike). */
		public SaveUsersTask(List<UserEntity> users, boolean isFromServer, boolean updateNotes,
				boolean updateNoDisturb, boolean updateExtras) {
			this.users = users;
			this.updateNotes = updateNotes;
			this.updateNoDisturb = updateNoDisturb;
			this.updateExtras = updateExtras;
		}

		@Override
		public Object execInTransaction() {
			for (UserEntity user : users) {
				UserEntity stored = queryUser(user.getUserID());
				if (stored != null) {
					stored.updateFrom(user, updateNotes, updateNoDisturb, updateExtras);
					user = stored;
				}
				saveUser(user);
			}
			return null;
		}
	}

	private static ContentValues row(long userId) {
		return DbExecutor.table(TABLE).get(userId);
	}

	public static void saveUser(UserEntity user) {
		synchronized (DbExecutor.class) {
			DbExecutor.table(TABLE).put(user.getUserID(), user.toValues());
		}
	}

	public static void updateUser(ContentValues values, long userId) {
		synchronized (DbExecutor.class) {
			ContentValues row = row(userId);
			if (row != null) {
				row.putAll(values);
			}
		}
	}

	public static void updateUsers(Collection<Long> userIds, ContentValues values) {
		for (Long userId : userIds) {
			updateUser(values, userId);
		}
	}

	public static UserEntity queryUser(long userId) {
		synchronized (DbExecutor.class) {
			ContentValues row = row(userId);
			return row == null ? null : UserEntity.fromValues(row);
		}
	}

	/** Fills in the users missing from the map that are stored. */
	public static void queryUsers(Map<Long, UserEntity> users) {
		for (Map.Entry<Long, UserEntity> entry : users.entrySet()) {
			if (entry.getValue() == null) {
				entry.setValue(queryUser(entry.getKey()));
			}
		}
	}

	public static List<UserInfo> queryAllUsers() {
		List<UserInfo> users = new ArrayList<>();
		synchronized (DbExecutor.class) {
			for (ContentValues row : DbExecutor.table(TABLE).values()) {
				users.add(UserEntity.fromValues(row));
			}
		}
		return users;
	}

	/** The id of the first stored user of the app key, or 0 (the rows are in memory, not in db). */
	public static long queryUserId(SQLiteDatabase db, String ownerAppKey) {
		return findUserId(null, ownerAppKey);
	}

	public static long queryUserIdByName(String name, String appKey) {
		return name == null ? 0 : findUserId(name, appKey);
	}

	private static long findUserId(String name, String appKey) {
		synchronized (DbExecutor.class) {
			for (ContentValues row : DbExecutor.table(TABLE).values()) {
				if ((name == null || name.equals(row.getAsString("username")))
						&& TextUtils.equals(appKey, row.getAsString("appkey"))) {
					return row.getAsLong("uid");
				}
			}
			return 0;
		}
	}

	private static Object column(long userId, String column) {
		synchronized (DbExecutor.class) {
			ContentValues row = row(userId);
			return row == null ? null : row.get(column);
		}
	}

	private static int intColumn(long userId, String column) {
		Object value = column(userId, column);
		return value == null ? 0 : Integer.parseInt(value.toString());
	}

	public static int queryUserMode(long userId) {
		return intColumn(userId, "mode");
	}

	public static int queryUserFlag(long userId) {
		return intColumn(userId, "flag");
	}

	public static int queryUserState(long userId) {
		return intColumn(userId, "state");
	}

	public static String queryUserNickname(long userId) {
		return (String) column(userId, "nickname");
	}

	public static String queryUserRegion(long userId) {
		return (String) column(userId, "region");
	}

	/** The user's phone numbers, stored comma-separated. */
	public static String[] queryUserPhones(long userId) {
		Object phones = column(userId, "phones");
		return phones == null ? new String[0] : phones.toString().split(",");
	}
}
