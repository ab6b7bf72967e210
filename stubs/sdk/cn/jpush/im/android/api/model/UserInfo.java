// Stand-in for cn.jpush.im (JMessage IM SDK): the base of user info, with its fields.
package cn.jpush.im.android.api.model;

/**
 * Stand-in for the IM service's user info: the base of its user entity, with the fields whose
 * names its profile updates use.
 */
public abstract class UserInfo {

	public enum Gender {
		unknown, male, female;

		/** The gender stored as its ordinal; unknown for none. */
		public static Gender get(Integer ordinal) {
			return ordinal == null || ordinal < 0 || ordinal >= values().length ? unknown : values()[ordinal];
		}
	}

	public enum Field {
		nickname, birthday, signature, gender, region, address, extras
	}

	protected final long userID;
	protected int noDisturb;
	protected long mTime;

	protected UserInfo(long userID) {
		this.userID = userID;
	}

	public long getUserID() {
		return userID;
	}

	public int getNoDisturb() {
		return noDisturb;
	}

	/** When the profile was last changed. */
	public long getmTime() {
		return mTime;
	}
}
