// Stand-in for cn.jpush.im (JMessage IM SDK): a user record.
package cn.jpush.im.android.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.cache.UserDao;
import cn.jpush.im.android.utils.ExtrasUtils;

import java.util.Map;

/**
 * Stand-in for the IM service's user record: a user's profile, the notes this user keeps on
 * them and their flags, as stored on this device (see UserDao).
 */
public class UserEntity extends UserInfo {

	private final String userName;
	private final String appKey;
	private String nickname;
	private String notename;
	private String noteText;
	private Gender gender = Gender.unknown;
	private String birthday;
	private String birthdayText;
	private String region;
	private String address;
	private String signature;
	private String extra;
	private Map<String, String> userExtras;
	private boolean contactFlag;
	private int starFlag;
	private int blacklist;
	private int userType;

	public UserEntity(long userID, String userName, String appKey) {
		super(userID);
		this.userName = userName;
		this.appKey = appKey;
	}

	/** The user as a stored row. */
	public ContentValues toValues() {
		ContentValues values = new ContentValues();
		values.put("uid", userID);
		values.put("username", userName);
		values.put("appkey", appKey);
		values.put("nickname", nickname);
		values.put("notename", notename);
		values.put("note_text", noteText);
		values.put("gender", gender.ordinal());
		values.put("birthday", birthday);
		values.put("birthday_text", birthdayText);
		values.put("region", region);
		values.put("address", address);
		values.put("signature", signature);
		values.put("extra", extra);
		values.put("user_extras", ExtrasUtils.toJson(userExtras));
		values.put("contact", contactFlag ? 1 : 0);
		values.put("star", starFlag);
		values.put("no_disturb", noDisturb);
		values.put(UserDao.BLACKLIST, blacklist);
		values.put("user_type", userType);
		values.put("mtime", mTime);
		return values;
	}

	/** The user of a stored row. */
	@SuppressWarnings("unchecked")
	public static UserEntity fromValues(ContentValues values) {
		UserEntity user = new UserEntity(values.getAsLong("uid"), values.getAsString("username"), values.getAsString("appkey"));
		user.nickname = values.getAsString("nickname");
		user.notename = values.getAsString("notename");
		user.noteText = values.getAsString("note_text");
		user.gender = Gender.get(values.getAsInteger("gender"));
		user.birthday = values.getAsString("birthday");
		user.birthdayText = values.getAsString("birthday_text");
		user.region = values.getAsString("region");
		user.address = values.getAsString("address");
		user.signature = values.getAsString("signature");
		user.extra = values.getAsString("extra");
		user.userExtras = ExtrasUtils.fromJson(values.getAsString("user_extras"), Map.class);
		user.contactFlag = values.getAsInteger("contact") == 1;
		user.starFlag = values.getAsInteger("star");
		user.noDisturb = values.getAsInteger("no_disturb");
		user.blacklist = values.getAsInteger(UserDao.BLACKLIST);
		user.userType = values.getAsInteger("user_type");
		user.mTime = values.getAsLong("mtime");
		return user;
	}

	/** Takes the other record's profile, and its notes, no-disturb flags and extras as asked. */
	public void updateFrom(UserEntity other, boolean notes, boolean noDisturbAttrs, boolean extras) {
		nickname = other.nickname;
		gender = other.gender;
		birthday = other.birthday;
		birthdayText = other.birthdayText;
		region = other.region;
		address = other.address;
		signature = other.signature;
		userType = other.userType;
		mTime = other.mTime;
		if (notes) {
			notename = other.notename;
			noteText = other.noteText;
			contactFlag = other.contactFlag;
			starFlag = other.starFlag;
		}
		if (noDisturbAttrs) {
			noDisturb = other.noDisturb;
			blacklist = other.blacklist;
		}
		if (extras) {
			extra = other.extra;
			userExtras = other.userExtras;
		}
	}

	/** The note name if asked for and set, else the nickname if set, else the user name. */
	public String getDisplayName(boolean withNoteName) {
		if (withNoteName && !TextUtils.isEmpty(notename)) {
			return notename;
		}
		return TextUtils.isEmpty(nickname) ? userName : nickname;
	}

	public String getNotename() {
		return notename;
	}

	public void setNotename(String notename) {
		this.notename = notename;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setNoteText(String noteText) {
		this.noteText = noteText;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBirthdayText(String birthdayText) {
		this.birthdayText = birthdayText;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setUserExtras(Map<String, String> userExtras) {
		this.userExtras = userExtras;
	}

	public void setContactFlag(boolean contactFlag) {
		this.contactFlag = contactFlag;
	}

	public void setStarFlag(int starFlag) {
		this.starFlag = starFlag;
	}

	public void setNoDisturb(int noDisturb) {
		this.noDisturb = noDisturb;
	}

	public void setBlacklist(int blacklist) {
		this.blacklist = blacklist;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
