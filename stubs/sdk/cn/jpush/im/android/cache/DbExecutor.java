// Stand-in for cn.jpush.im (JMessage IM SDK): the database executor, with tables kept in memory.
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the IM service's database executor: tables of rows kept in memory, by row id.
 * Every read and write of them holds the lock of this class, so a transaction runs alone.
 */
public class DbExecutor {

	/** Work done as one transaction. */
	public interface Transaction {
		Object execInTransaction();
	}

	private static final Map<String, Map<Long, ContentValues>> TABLES = new HashMap<>();

	/** The rows of a table, made empty on first use. Callers hold the lock of this class. */
	static Map<Long, ContentValues> table(String name) {
		Map<Long, ContentValues> rows = TABLES.get(name);
		if (rows == null) {
			rows = new LinkedHashMap<>();
			TABLES.put(name, rows);
		}
		return rows;
	}

	public static synchronized Object executeInTransaction(Transaction transaction) {
		return transaction.execInTransaction();
	}

	/** Sets the values in every row of the table (only a whole-table update is supported). */
	public static synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		if (!TextUtils.isEmpty(whereClause)) {
			throw new UnsupportedOperationException("only whole-table updates are supported: " + whereClause);
		}
		Map<Long, ContentValues> rows = table(table);
		for (ContentValues row : rows.values()) {
			row.putAll(values);
		}
		return rows.size();
	}
}
