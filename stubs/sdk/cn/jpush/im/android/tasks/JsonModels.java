// Stand-in for cn.jpush.im (JMessage IM SDK): its JSON payload models.
package cn.jpush.im.android.tasks;

/**
 * Stand-in for the IM service's JSON payload models (read with ExtrasUtils.fromJson).
 */
public class JsonModels {

	/** A contact's memo: the note name and note text this user keeps on them. */
	public static class ContactInfoEntity {
		public String memo_name;
		public String memo_others;
	}

	/** A group owner change: the uid of the new owner. */
	public static class NewOwnerDescription {
		public Long new_owner;
	}
}
