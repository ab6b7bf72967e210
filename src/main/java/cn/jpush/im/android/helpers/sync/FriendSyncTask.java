/*
 * Collects friend-related sync events into id sets, then fetches the affected users or groups and
 * writes the collected changes to the local cache. handleResponse must run before executeSync. It
 * orders the messages by sequence and skips those sent by the current user. It folds each
 * remaining action into the user add/delete sets, the group add/remove sets and a per-user memo
 * map, and records the latest sync type. executeSync then either starts a full refetch task chosen
 * by that type, or waits for the profile and group-info fetches and calls applyLocalChanges once
 * they succeed.
 */
package cn.jpush.im.android.helpers.sync;

import android.content.ContentValues;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.IMState;
import cn.jpush.im.android.cache.ContactDao;
import cn.jpush.im.android.cache.EventStore;
import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.protocol.model.sync.SyncMessage;
import cn.jpush.im.android.tasks.GetBlackListTask;
import cn.jpush.im.android.tasks.GetBlockedGroupsTask;
import cn.jpush.im.android.tasks.GetFriendListTask;
import cn.jpush.im.android.tasks.GetGroupInfoListTask;
import cn.jpush.im.android.tasks.GetGroupInfoListTaskMng;
import cn.jpush.im.android.tasks.GetNoDisturbListTask;
import cn.jpush.im.android.tasks.JsonModels;
import cn.jpush.im.android.utils.CallbackDispatcher;
import cn.jpush.im.android.utils.ExtrasUtils;
import cn.jpush.im.android.utils.Logger;
import cn.jpush.im.android.utils.ProfileFetcher;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FriendSyncTask extends SyncTaskBase {
    /**
     * Decoded text read by index: log fragments and, at indexes 18 and 19, the ContentValues keys
     * written by applyLocalChanges.
     */
    private static final String[] STRINGS;
    private static final String TAG;
    /**
     * Sync type of the last applied message, or parsed from syncMsg on refetch. It picks both the
     * refetch task and the branch of applyLocalChanges; isSyncType accepts 100 to 103.
     */
    private int syncType;
    /**
     * User ids and group ids are each kept as an opposing pair of insertion-ordered sets. Only
     * updateIdSets changes them, and it moves an id out of one set of the pair whenever it adds it
     * to the other.
     */
    private final Set<Long> addedIds = new LinkedHashSet<>();
    private final Set<Long> deletedIds = new LinkedHashSet<>();
    /**
     * Memo data per user id from action 7, merged field by field; action 6 drops the entry.
     * applyLocalChanges saves it only for type 100.
     */
    private final Map<Long, JsonModels.ContactInfoEntity> contactInfoMap = new HashMap<>();
    private final Set<Long> noDisturbAddIds = new LinkedHashSet<>();
    private final Set<Long> noDisturbRemoveIds = new LinkedHashSet<>();

    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        STRINGS = decoded;
        TAG = FriendSyncTask.class.getSimpleName();
    }

    // Strings are stored XOR-ed with a repeating five-value key.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int position = index % 5;
            // The key cycles on index modulo 5, and intern() makes equal results share one
            // instance.
            int key = position == 0 ? 79 : position == 1 ? 72 : position == 2 ? 106 : position == 3 ? 96 : 68;
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    // Writes the collected changes to the local store once the server data has been fetched.
    private void applyLocalChanges() {
        ContentValues values;
        // Each type passes the deleted set with true and the added set with false. In
        // updateIdSets, an action with removed=true fills the deleted set.
        switch(this.syncType) {
            case 100:
                // Memos are saved before notes are cleared, and notes are cleared only for
                // addedIds, not for ids whose latest action landed in deletedIds.
                UserInfoCache.getInstance().saveContactMemos(this.contactInfoMap);
                UserInfoCache.getInstance().clearNotesForUsers(this.addedIds);
                return;
            case 101:
                UserInfoCache.updateBlacklistForUsers(this.deletedIds, true);
                UserInfoCache.updateBlacklistForUsers(this.addedIds, false);
                return;
            case 102:
                UserInfoCache.updateStarFlagForUsers(this.deletedIds, true);
                UserInfoCache.updateStarFlagForUsers(this.addedIds, false);
                // The same ContentValues is reused: the second put replaces the value under the
                // same key, so the remove set is written with 1 and then the add set with 0.
                values = new ContentValues();
                values.put(STRINGS[19], Integer.valueOf(1));
                ContactDao.update(this.noDisturbRemoveIds, values);
                values.put(STRINGS[19], Integer.valueOf(0));
                ContactDao.update(this.noDisturbAddIds, values);
                return;
            case 103:
                values = new ContentValues();
                values.put(STRINGS[18], Integer.valueOf(1));
                ContactDao.update(this.noDisturbRemoveIds, values);
                values.put(STRINGS[18], Integer.valueOf(0));
                ContactDao.update(this.noDisturbAddIds, values);
            // Type 103 falls through into default, which only returns.
            default:
                return;
        }
    }

    @Override
    protected final void executeSync(List<SyncMessage> messages, boolean needRefetch, final BasicCallback callback) {
        // On the refetch path, a full list task for the current type is started and the callback
        // gets code 0 at once, without waiting for that task.
        if(needRefetch) {
            Logger.debug(FriendSyncTask.TAG, STRINGS[16] + this.syncType);
            switch(this.syncType) {
                case 100:
                    new GetFriendListTask(null, false).execute();
                    break;
                case 101:
                    new GetBlackListTask(null, false).execute();
                    break;
                case 102:
                    new GetNoDisturbListTask(false).execute();
                    break;
                case 103:
                    new GetBlockedGroupsTask(null, false).execute();
                    break;
                default:
                    break;
            }

            CallbackDispatcher.dispatch(callback, 0, STRINGS[17]);
        }
        else {
            // Deleted ids come before added ones. Both user sets feed one profile fetch, and both
            // group sets feed one group-info fetch.
            List<Long> userIds = new ArrayList<>(this.deletedIds);
            userIds.addAll(this.addedIds);
            List<Long> groupIds = new ArrayList<>(this.noDisturbRemoveIds);
            groupIds.addAll(this.noDisturbAddIds);
            if(!userIds.isEmpty() || !groupIds.isEmpty()) {
                // When both fetches run, the last one to succeed applies the changes; the first failure reports.
                final AtomicInteger pending = new AtomicInteger(userIds.isEmpty() || groupIds.isEmpty() ? 1 : 2);
                if(!userIds.isEmpty()) {
                    ProfileFetcher.fetch(userIds, new ProfileFetcher.ResultCallback() {
                        @Override
                        public final void gotResult(int code, String message, List<String> result) {
                            // On failure, getAndSet(0) zeroes the counter, so a later success
                            // decrements to -1 and returns. Example with two fetches: the group
                            // fetch succeeds (2 to 1, returns), then the profile fetch fails
                            // (getAndSet returns 1, so the error is dispatched).
                            if(code == 0 ? pending.decrementAndGet() != 0 : pending.getAndSet(0) == 0) {
                                return;
                            }

                            if(code == 0) {
                                FriendSyncTask.this.applyLocalChanges();
                            }

                            CallbackDispatcher.dispatch(callback, code, message);
                        }
                    });
                }

                if(!groupIds.isEmpty()) {
                    // Each group is requested by id only, with null as the entity's second
                    // argument.
                    Map<Long, GetGroupInfoListTaskMng.GroupEntity> groupMap = new LinkedHashMap<>();
                    Iterator<Long> idIterator = groupIds.iterator();
                    while(true) {
                        if(!idIterator.hasNext()) {
                            break;
                        }

                        Long groupId = idIterator.next();
                        GetGroupInfoListTaskMng.GroupEntity entity = new GetGroupInfoListTaskMng.GroupEntity(groupId.longValue(), null);
                        groupMap.put(groupId, entity);
                    }

                    new GetGroupInfoListTask(IMState.getCurrentUid(), groupMap, new GetGroupInfoListTask.GetGroupInfoInBatchCallback() {
                        @Override
                        public final void gotResult(int code, String message, Map<Long, GetGroupInfoListTaskMng.GroupEntity> result) {
                            if(code == 0 ? pending.decrementAndGet() != 0 : pending.getAndSet(0) == 0) {
                                return;
                            }

                            if(code == 0) {
                                FriendSyncTask.this.applyLocalChanges();
                            }

                            CallbackDispatcher.dispatch(callback, code, message);
                        }
                    }, false).execute();
                }
            }
            else {
                // Nothing was collected, so the callback succeeds at once and the method returns
                // before the messages are stored.
                CallbackDispatcher.dispatch(callback, 0, STRINGS[17]);
                return;
            }
        }

        // Runs on the refetch path and after the fetches are started, storing every message with
        // id 0.
        EventStore.getInstance().storeEvents(0L, messages);
    }

    @Override
    protected final void handleResponse(String syncMsg, List<SyncMessage> messages, int eventCount, boolean needRefetch) {
        // On refetch the messages are not folded. Only syncType is taken, from index 1 of the
        // split syncMsg. If parsing fails, syncType keeps its previous value.
        if(needRefetch) {
            Logger.debug(FriendSyncTask.TAG, STRINGS[0]);
            if(syncMsg != null) {
                try {
                    this.syncType = Integer.parseInt(syncMsg.split("")[1]);
                }
                catch(NumberFormatException e) {
                    Logger.error(FriendSyncTask.TAG, STRINGS[6]);
                }
            }

            return;
        }

        // Sorting by sequence so the events are applied in order.
        Map<Long, SyncMessage> sortedMessages = new TreeMap<>();
        Iterator<SyncMessage> messageIterator = messages.iterator();
        while(messageIterator.hasNext()) {
            SyncMessage message = messageIterator.next();
            sortedMessages.put(Long.valueOf(message.getSequence()), message);
        }

        Iterator<SyncMessage> sortedIterator = sortedMessages.values().iterator();
        while(true) {
            if(!sortedIterator.hasNext()) {
                break;
            }

            SyncMessage message = sortedIterator.next();
            // Messages from the current uid are only logged and leave the sets and syncType
            // unchanged.
            if(JCoreInterface.getUid() == message.getOperatorUid()) {
                Logger.info(FriendSyncTask.TAG, STRINGS[5]);
            }
            else {
                Logger.debug(FriendSyncTask.TAG, STRINGS[14] + message.getId() + STRINGS[12] + message.getTime() + STRINGS[13] + message.getSyncType() + STRINGS[3] + message.getActionType() + STRINGS[8] + message.getPayload().toStringUtf8() + STRINGS[11] + message.getTargetIds());
                List<Long> ids = message.getTargetIds();
                // syncType is overwritten per message, so after the loop it holds the last applied
                // message's type. The sets are shared across all types.
                this.syncType = message.getSyncType();
                int actionType = message.getActionType();
                // Actions 1 and 2 use the user sets unless the type is 103. Actions 31 to 34 name
                // the set kind directly, and 35 and 36 set the global flag. Actions 5, 6 and 7 go
                // to the nested switch, and any other action is ignored.
                switch(actionType) {
                    case 1: 
                        this.updateIdSets(FriendSyncTask.isNotBlockedGroups(this.syncType), true, ids);
                        break;
                    case 2: 
                        this.updateIdSets(FriendSyncTask.isNotBlockedGroups(this.syncType), false, ids);
                        break;
                    case 31: 
                        this.updateIdSets(true, true, ids);
                        break;
                    case 32: 
                        this.updateIdSets(true, false, ids);
                        break;
                    case 33: 
                        this.updateIdSets(false, true, ids);
                        break;
                    case 34: 
                        this.updateIdSets(false, false, ids);
                        break;
                    case 35: 
                        IMState.setGlobalNoDisturb(1);
                        break;
                    case 36: 
                        IMState.setGlobalNoDisturb(0);
                        break;
                    default: 
                        switch(actionType) {
                            case 5: 
                                this.updateIdSets(true, true, ids);
                                break;
                            case 6: 
                                this.updateIdSets(true, false, ids);
                                Iterator<Long> idIterator = ids.iterator();
                                while(idIterator.hasNext()) {
                                    Long id = idIterator.next();
                                    // This keeps applyLocalChanges from saving memo data queued
                                    // for this id by an earlier action 7.
                                    this.contactInfoMap.remove(id);
                                }

                                break;
                            case 7: 
                                this.updateIdSets(true, true, ids);
                                // Only the first target id gets the memo, and the id list must be
                                // non-empty for get(0).
                                long userId = ids.get(0).longValue();
                                JsonModels.ContactInfoEntity parsed = ExtrasUtils.fromJson(message.getPayload().toStringUtf8(), JsonModels.ContactInfoEntity.class);
                                JsonModels.ContactInfoEntity existing = this.contactInfoMap.get(Long.valueOf(userId));
                                // A first memo for a user is stored as parsed; later ones
                                // overwrite only non-null fields. Example: existing {memo_name=a,
                                // memo_others=b} merged with parsed {null, c} gives {a, c}.
                                if(existing == null) {
                                    this.contactInfoMap.put(Long.valueOf(userId), parsed);
                                }
                                else {
                                    if(parsed.memo_name != null) {
                                        existing.memo_name = parsed.memo_name;
                                    }

                                    if(parsed.memo_others != null) {
                                        existing.memo_others = parsed.memo_others;
                                    }
                                }

                                break;
                        }
                }
            }
        }

        Logger.debug(FriendSyncTask.TAG, STRINGS[7] + eventCount + STRINGS[15] + this.syncType + STRINGS[2] + this.deletedIds + STRINGS[10] + this.addedIds + STRINGS[9] + this.noDisturbRemoveIds + STRINGS[4] + this.noDisturbAddIds + STRINGS[1]);
    }

    /**
     * True for every type except 103, which sends actions 1 and 2 to the group sets.
     */
    private static boolean isNotBlockedGroups(int type) {
        return 103 != type;
    }

    /**
     * Inclusive range 100 to 103, the types that executeSync and applyLocalChanges branch on.
     */
    static boolean isSyncType(int type) {
        return type >= 100 && type <= 103;
    }

    // First flag picks the user sets or the group sets, second one whether the ids were removed.
    private void updateIdSets(boolean forUsers, boolean removed, List<Long> ids) {
        // Because each branch removes the ids from the opposite set, the latest action for an id
        // wins. Example: (true, true, [5]) then (true, false, [5]) leaves 5 only in addedIds.
        if(forUsers && removed) {
            this.addedIds.removeAll(ids);
            this.deletedIds.addAll(ids);
            return;
        }

        if(forUsers) {
            this.addedIds.addAll(ids);
            this.deletedIds.removeAll(ids);
            return;
        }

        if(removed) {
            this.noDisturbAddIds.removeAll(ids);
            this.noDisturbRemoveIds.addAll(ids);
            return;
        }

        this.noDisturbAddIds.addAll(ids);
        this.noDisturbRemoveIds.removeAll(ids);
    }
}
