/*
 * Keeps an in-memory map of user entities, keyed by user ID, in front of the user table that is
 * reached through UserDao and DbExecutor. Reads check the map first, fall back to the database and
 * remember only non-null results. Writes go to the database first and then patch any entity
 * already in the map, without loading absent ones. All state is static and shared across threads,
 * and every ContentValues key and where clause comes from a string table built once at class load.
 * Most methods return true whatever the database step did; false only signals a null argument.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.entity.UserEntity;
import cn.jpush.im.android.utils.ExtrasUtils;
import cn.jpush.im.android.utils.Logger;
import cn.jpush.im.android.utils.ProfileFetcher;
import cn.jpush.im.android.tasks.JsonModels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户信息缓存类
 */
public final class UserInfoCache {

    /**
     * Eighteen column keys and where clauses, indexed by position, where the same index always
     * means the same column across methods; for example, index 5 is written by updateContactFlag,
     * clearNotes, clearNotesForUsers and saveContactMemos. Entries 12, 13, 14 and 16 are only
     * handed to DbExecutor.update and are never used as ContentValues keys.
     */
    private final static String[] strings = decode(new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", ""}, new int[]{3, 74, 98, 113, 109});


    /**
     * Shared by all threads. ConcurrentHashMap rejects null keys and values, which is why every
     * put in this class is guarded. Entries are live objects, so a caller holding an entity
     * returned by getUser sees later setter changes made by the update methods.
     */
    private static Map<Long, UserEntity> userCache = new ConcurrentHashMap<Long, UserEntity>();
    private static UserInfoCache instance = null;

    /**
     * Lazily creates the single instance under the class lock; it exists only to reach
     * saveContactMemos, the one non-static method.
     */
    public static synchronized UserInfoCache getInstance() {
        if (instance == null) {
            instance = new UserInfoCache();
        }
        return instance;
    }

    private UserInfoCache() {
    }

    /**
     * Decodes an XOR-obfuscated string table with the given repeating key.
     */
    private static String[] decode(String[] encoded, int[] key) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                // Each character is XORed with the key entry at its position modulo the key
                // length, so with a five-entry key, position 7 uses key[2].
                chars[pos] = (char) (chars[pos] ^ key[pos % key.length]);
            }
            // Interning makes equal results share one String instance.
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * Returns false and stores nothing for null; an existing entry with the same ID is replaced.
     */
    private static boolean cacheUser(UserEntity user) {
        if (user != null) {
            userCache.put(user.getUserID(), user);
            return true;
        }
        return false;
    }

    /**
     * Skips entries with a null key or value, so lookup misses still marked null by getUserByUids
     * are left out; it always returns true.
     */
    private static boolean cacheUsers(Map<Long, UserEntity> users) {
        for (Map.Entry<Long, UserEntity> entry : users.entrySet()) {
            if (entry.getKey() != null) {
                if (entry.getValue() != null) {
                    userCache.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return true;
    }

    /**
     * The long is boxed for the lookup; null means not cached, not that the user does not exist.
     */
    private static UserEntity getCachedUser(long uid) {
        return userCache.get(uid);
    }

    /**
     * 更新 UserType
     */
    public static boolean updateUserType(long userId, int type) {
        // Pattern shared by the single-field update methods below: write one column through
        // UserDao.updateUser, then set the same value on the cached entity if present. Users not
        // in the cache are not loaded, and true is returned regardless of the database outcome.
        ContentValues values = new ContentValues();
        values.put(strings[17], type);
        UserDao.updateUser(values, userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setUserType(type);
        }
        return true;
    }

    /**
     * Pass-throughs to UserDao with no cache involvement.
     */
    public static long queryUserId(SQLiteDatabase db, String ownerAppKey) {
        return UserDao.queryUserId(db, ownerAppKey);
    }

    public static long queryUserIdByName(String name, String ownerAppKey) {
        return UserDao.queryUserIdByName(name, ownerAppKey);
    }

    public static boolean updateGender(long userId, UserInfo.Gender gender) {
        // The gender is stored as the text of its enum ordinal, so ordinal 1 becomes "1"; a null
        // gender fails here before anything is written.
        String genderStr = String.valueOf(gender.ordinal());
        ContentValues values = new ContentValues();
        values.put(strings[10], genderStr);
        UserDao.updateUser(values, userId);

        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setGender(gender);
        }
        return true;
    }

    public static boolean updateNickname(long userId, String nickname) {
        ContentValues values = new ContentValues();
        values.put(strings[0], nickname);
        UserDao.updateUser(values, userId);

        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setNickname(nickname);
        }
        return true;
    }

    public static boolean updateNotename(long userId, String notename) {
        ContentValues values = new ContentValues();
        values.put(strings[6], notename);
        UserDao.updateUser(values, userId);

        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setNotename(notename);
        }
        return true;
    }

    public static boolean updateAddress(long userId, String address) {
        ContentValues values = new ContentValues();
        values.put(strings[11], address);
        UserDao.updateUser(values, userId);

        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setAddress(address);
        }
        return true;
    }

    public static boolean updateRegion(long userId, String region) {
        ContentValues values = new ContentValues();
        values.put(strings[4], region);
        UserDao.updateUser(values, userId);

        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setRegion(region);
        }
        return true;
    }

    public static boolean updateSignature(long userId, String signature) {
        ContentValues values = new ContentValues();
        values.put(strings[15], signature);
        UserDao.updateUser(values, userId);

        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setSignature(signature);
        }
        return true;
    }

    public static boolean updateBirthday(long userId, String birthday) {
        ContentValues values = new ContentValues();
        values.put(strings[1], birthday);
        UserDao.updateUser(values, userId);

        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setBirthdayText(birthday);
        }
        return true;
    }

    /**
     * Writes a different column from updateBirthday (index 9 versus 1) and calls setBirthday
     * instead of setBirthdayText.
     */
    public static boolean updateUserBirthday(long userId, String birthday) {
        ContentValues values = new ContentValues();
        values.put(strings[9], birthday);
        UserDao.updateUser(values, userId);

        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setBirthday(birthday);
        }
        return true;
    }

    public static boolean updateExtraField(long userId, String extra) {
        ContentValues values = new ContentValues();
        values.put(strings[3], extra);
        UserDao.updateUser(values, userId);

        UserEntity user = getCachedUser(userId);

        if (user != null) {
            user.setExtra(extra);
        }
        return true;
    }

    public static boolean updateContactFlag(long userId, boolean isInContact) {
        ContentValues values = new ContentValues();
        // The flag is stored as 1 or 0 in the database, while the cached entity takes the boolean.
        values.put(strings[5], isInContact ? 1 : 0);
        UserDao.updateUser(values, userId);

        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setContactFlag(isInContact);
        }
        return true;
    }

    public static boolean updateNoteText(long userId, String noteText) {
        ContentValues values = new ContentValues();
        values.put(strings[2], noteText);
        UserDao.updateUser(values, userId);

        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setNoteText(noteText);
        }
        return true;
    }

    /**
     * Unlike the contact flag, both the column and the cached entity receive the int 1 or 0.
     */
    public static boolean updateStarFlag(long userId, boolean starFlag) {
        ContentValues values = new ContentValues();
        values.put(strings[7], starFlag ? 1 : 0);
        UserDao.updateUser(values, userId);

        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setStarFlag(starFlag ? 1 : 0);
        }
        return true;
    }

    public static boolean updateNoDisturb(long userId, boolean isNoDisturb) {
        ContentValues values = new ContentValues();
        values.put(strings[8], isNoDisturb ? 1 : 0);
        UserDao.updateUser(values, userId);

        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setNoDisturb(isNoDisturb ? 1 : 0);
        }
        return true;
    }

    /**
     * One UserDao.updateUsers call covers all IDs; afterwards only the IDs already cached are
     * patched. Elements are unboxed for the cache lookup, so a null ID fails in that loop.
     */
    public static boolean updateStarFlagForUsers(Collection<Long> userIds, boolean starFlag) {
        ContentValues values = new ContentValues();
        values.put(strings[7], starFlag ? 1 : 0);
        UserDao.updateUsers(userIds, values);
        for (Long uid : userIds) {
            UserEntity user = getCachedUser(uid);
            if (user != null) {
                user.setStarFlag(starFlag ? 1 : 0);
            }
        }
        return true;
    }

    public static boolean updateNoDisturbForUsers(Collection<Long> userIds, boolean isNoDisturb) {
        ContentValues values = new ContentValues();
        values.put(strings[8], isNoDisturb ? 1 : 0);
        UserDao.updateUsers(userIds, values);
        for (Long uid : userIds) {
            UserEntity user = getCachedUser(uid);
            if (user != null) {
                user.setNoDisturb(isNoDisturb ? 1 : 0);
            }
        }
        return true;
    }

    /**
     * Uses UserDao.BLACKLIST as the column key instead of an entry of the string table; otherwise
     * it matches the two batch updates above.
     */
    public static boolean updateBlacklistForUsers(Collection<Long> userIds, boolean isInBlacklist) {
        ContentValues values = new ContentValues();
        values.put(UserDao.BLACKLIST, isInBlacklist ? 1 : 0);
        UserDao.updateUsers(userIds, values);
        for (Long uid : userIds) {
            UserEntity user = getCachedUser(uid);
            if (user != null) {
                user.setBlacklist(isInBlacklist ? 1 : 0);
            }
        }
        return true;
    }

    /**
     * Copies every map entry into one ContentValues as text, so any key reaches the database, but
     * only the seven fields checked below reach the cached entity.
     */
    public static void updateUserInfo(long userId, Map<String, Object> userInfo) {
        ContentValues contentValues = new ContentValues();
        for (Map.Entry<String, Object> entry : userInfo.entrySet()) {
            String key;
            String value;
            // The branch for the extras field serializes its value with ExtrasUtils.toJson. Other
            // values go through String.valueOf, so an Integer gender of 2 is written as "2" and a
            // null value as the text "null".
            if (entry.getKey() == UserInfo.Field.extras.toString()) {
                key = entry.getKey();
                value = ExtrasUtils.toJson(entry.getValue());
            } else {
                key = entry.getKey();
                value = String.valueOf(entry.getValue());
            }
            contentValues.put(key, value);
        }
        UserDao.updateUser(contentValues, userId);

        // The casts below fix the expected value types: String for address, birthday, region,
        // nickname and signature, Integer for gender, and Map<String, String> for extras. Any
        // other type throws ClassCastException after the database write has already happened.
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            if (userInfo.containsKey(UserInfo.Field.address.toString())) {
                user.setAddress((String) userInfo.get(UserInfo.Field.address.toString()));
            }
            if (userInfo.containsKey(UserInfo.Field.birthday.toString())) {
                user.setBirthday((String) userInfo.get(UserInfo.Field.birthday.toString()));
            }
            if (userInfo.containsKey(UserInfo.Field.gender.toString())) {
                // Unlike updateGender, which stores an enum ordinal, this path stores the caller's
                // integer and maps it to an enum with Gender.get.
                user.setGender(UserInfo.Gender.get((Integer) userInfo.get(UserInfo.Field.gender.toString())));
            }
            if (userInfo.containsKey(UserInfo.Field.region.toString())) {
                user.setRegion((String) userInfo.get(UserInfo.Field.region.toString()));
            }
            if (userInfo.containsKey(UserInfo.Field.nickname.toString())) {
                user.setNickname((String) userInfo.get(UserInfo.Field.nickname.toString()));
            }
            if (userInfo.containsKey(UserInfo.Field.signature.toString())) {
                user.setSignature((String) userInfo.get(UserInfo.Field.signature.toString()));
            }
            if (userInfo.containsKey(UserInfo.Field.extras.toString())) {
                user.setUserExtras((Map<String, String>) userInfo.get(UserInfo.Field.extras.toString()));
            }
        }
    }

    /**
     * Checks the cache first, then UserDao.queryUser. A null result is not remembered, so repeated
     * lookups of an unknown ID query the database each time.
     */
    public static UserEntity getUser(long uid) {
        UserEntity cachedUser = getCachedUser(uid);
        if (cachedUser != null) {
            return cachedUser;
        }
        UserEntity user = UserDao.queryUser(uid);
        if (user != null) {
            cacheUser(user);
        }
        return user;
    }

    /**
     * Resolves the name to an ID through ProfileFetcher, then follows the same cache-then-database
     * path as getUser.
     */
    public static UserEntity getUserByName(String name, String appKey) {
        long uid = ProfileFetcher.getUserId(name, appKey);
        UserEntity cachedUser = getCachedUser(uid);
        if (cachedUser != null) {
            return cachedUser;
        }
        UserEntity user = UserDao.queryUser(uid);
        if (user != null) {
            cacheUser(user);
        }
        return user;
    }

    /**
     * Returns null for a null collection; otherwise it returns a list of found users in first-seen
     * input order, with duplicates collapsed and unknown IDs dropped.
     */
    public static List<UserEntity> getUserByUids(Collection<Long> uidList) {
        if (uidList != null) {
            List<UserEntity> result = new ArrayList<UserEntity>();
            // Keyed by ID, so duplicates collapse and insertion order is kept; a null value marks
            // a cache miss to be filled by UserDao.queryUsers.
            Map<Long, UserEntity> userMap = new LinkedHashMap<Long, UserEntity>();
            for (long uid : uidList) {
                UserEntity user = getCachedUser(uid);
                userMap.put(uid, user);
            }
            // The database is hit only if at least one ID missed; afterwards cacheUsers stores
            // whatever non-null entities the map now holds. Example: IDs [5, 7, 5] with 5 cached
            // give {5: user5, 7: null}; if 7 is not found, the result is [user5].
            if (userMap.containsValue(null)) {
                UserDao.queryUsers(userMap);
                cacheUsers(userMap);
            }
            result.addAll(userMap.values());
            // Drops every null left by IDs the database did not return.
            result.removeAll(Collections.singleton(null));
            return result;
        }
        return null;
    }

    /**
     * Saves to the database, then merges the new data into an already cached object with all three
     * update flags false; an uncached user is not added to the cache.
     */
    public static boolean saveUser(UserEntity userEntity) {
        if (userEntity != null) {
            UserDao.saveUser(userEntity);
            UserEntity cachedUser = getCachedUser(userEntity.getUserID());
            if (cachedUser != null) {
                cachedUser.updateFrom(userEntity, false, false, false);
            }
            return true;
        }
        return false;
    }


    /**
     * A null list returns false. isFromServer is passed only to the database task, not to the
     * cache merge.
     */
    public static boolean saveUsers(final List<UserEntity> userEntities, final boolean isFromServer,
                                    final boolean isUpdateNoteFlags, final boolean isUpdateNoDisturbAttrs,
                                    final boolean isUpdateUserExtras) {
        if (userEntities != null) {
            // All rows are handed to one transaction before the cache loop runs; a null element in
            // the list would fail in the loop on getUserID.
            DbExecutor.executeInTransaction(new UserDao.SaveUsersTask(userEntities,isFromServer,isUpdateNoteFlags,isUpdateNoDisturbAttrs,isUpdateUserExtras));
            for (UserEntity userEntity : userEntities) {
                UserEntity cachedUser = getCachedUser(userEntity.getUserID());
                if (cachedUser != null) {
                    cachedUser.updateFrom(userEntity, isUpdateNoteFlags, isUpdateNoDisturbAttrs, isUpdateUserExtras);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * These reads go straight to UserDao and neither consult nor fill the cache.
     */
    public static List<UserInfo> getAllUsers() {
        return UserDao.queryAllUsers();
    }

    public static int getUserMode(long userID) {
        return UserDao.queryUserMode(userID);
    }

    public static int getUserFlag(long userID) {
        return UserDao.queryUserFlag(userID);
    }

    public static String getUserNickname(long userID) {
        return UserDao.queryUserNickname(userID);
    }

    public static String getUserRegion(long userID) {
        return UserDao.queryUserRegion(userID);
    }

    public static int getUserState(long userID) {
        return UserDao.queryUserState(userID);
    }

    public static String[] getUserPhones(long userID) {
        return UserDao.queryUserPhones(userID);
    }

    /**
     * Empties the memory layer only; the database is untouched, and later reads reload from it.
     */
    public static void clearCache() {
        userCache.clear();
    }

    /**
     * Resets the contact flag, note name and note text (the columns written by updateContactFlag,
     * updateNotename and updateNoteText) for the rows selected by where clause 14, then on every
     * cached entity.
     */
    public static boolean clearNotes() {
        ContentValues values = new ContentValues();
        values.put(strings[5], 0);
        values.put(strings[6], "");
        values.put(strings[2], "");
        DbExecutor.update(strings[13], values, strings[14], null);

        // values() is a live view of the ConcurrentHashMap, so iterating it while other threads
        // change the map does not throw, but entries added meanwhile may be missed.
        Collection<UserEntity> users = userCache.values();
        for (UserEntity user : users) {
            if (user != null) {
                user.setContactFlag(false);
                user.setNotename("");
                user.setNoteText("");
            }
        }
        return true;
    }

    /**
     * Resets the same three columns as clearNotes, but only for the given IDs, and patches only
     * those IDs that are cached.
     */
    public static boolean clearNotesForUsers(Collection<Long> userIds) {
        ContentValues values = new ContentValues();
        values.put(strings[5], 0);
        values.put(strings[6], "");
        values.put(strings[2], "");
        UserDao.updateUsers(userIds, values);

        for (Long uid : userIds) {
            UserEntity user = getCachedUser(uid);
            if (user != null) {
                user.setContactFlag(false);
                user.setNotename("");
                user.setNoteText("");
            }
        }
        return true;
    }

    /**
     * Zeroes the star flag column for the rows selected by where clause 16 and on every cached
     * entity.
     */
    public static boolean clearStarFlags() {
        ContentValues values = new ContentValues();
        values.put(strings[7], 0);
        DbExecutor.update(strings[13], values, strings[16], null);

        Collection<UserEntity> users = userCache.values();
        for (UserEntity user : users) {
            if (user != null) {
                user.setStarFlag(0);
            }
        }
        return true;
    }

    /**
     * Works like clearStarFlags, but for the no-disturb column with where clause 12.
     */
    public static boolean clearNoDisturbFlags() {
        ContentValues values = new ContentValues();
        values.put(strings[8], 0);
        DbExecutor.update(strings[13], values, strings[12], null);

        Collection<UserEntity> users = userCache.values();
        for (UserEntity user : users) {
            if (user != null) {
                user.setNoDisturb(0);
            }
        }
        return true;
    }

    /**
     * An instance method, so callers go through getInstance. Returns false only for a null map;
     * otherwise it returns true after the transaction, however many rows changed.
     */
    public final boolean saveContactMemos(final Map<Long, JsonModels.ContactInfoEntity> contactInfos) {
        if (contactInfos == null) {
            return false;
        }
        // The anonymous transaction's localStrings field is set when the object is built, so it is
        // ready before execInTransaction runs even though it is declared after it.
        DbExecutor.executeInTransaction(new DbExecutor.Transaction() {
            @Override
            public Object execInTransaction() {
                for (Map.Entry<Long, JsonModels.ContactInfoEntity> entry : contactInfos.entrySet()) {
                    // each contact's own values, so that no memo of the previous one is written to its row
                    ContentValues values = new ContentValues();
                    // Every listed contact gets the contact flag set to 1, even if its entity is
                    // null or carries no memos.
                    values.put(strings[5], 1);
                    // A null map key fails on unboxing here, inside the transaction.
                    long userID = entry.getKey();
                    JsonModels.ContactInfoEntity entity = entry.getValue();
                    // A null memo leaves the stored note unchanged rather than clearing it; only
                    // non-null memos are written to the row and to the cached entity.
                    if (entity != null && entity.memo_name != null) {
                        values.put(localStrings[3], entity.memo_name);
                    }
                    if (entity != null && entity.memo_others != null) {
                        values.put(localStrings[2], entity.memo_others);
                    }
                    UserDao.updateUser(values, userID);
                    UserEntity user = getCachedUser(userID);
                    if (user != null) {
                        user.setContactFlag(true);
                        if (entity != null && entity.memo_name != null) {
                            user.setNotename(entity.memo_name);
                        }
                        if (entity != null && entity.memo_others != null) {
                            user.setNoteText(entity.memo_others);
                        }
                    }
                    // Logs the user ID and the exact values written, after that contact's row
                    // update and cache patch.
                    Logger.debug(localStrings[1], localStrings[0] + userID + localStrings[4] + values);
                }
                return null;
            }

            // string table of this transaction, with its own key
            private final String[] localStrings = decode(new String[]{"", "", "", "", ""}, new int[]{1, 85, 51, 77, 85});
        });
        return true;
    }
}
