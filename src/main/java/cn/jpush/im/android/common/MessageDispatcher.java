/*
 * Routes chat messages built from protocol buffers, both received and sent, through optional media
 * download, a pending queue and conversation bookkeeping, and ends in event posting and system
 * notifications. Voice and image messages are handed to a MediaDownloader whose
 * MediaDownloadCallback later calls dispatchMessage; other messages go to dispatchMessage at once.
 * dispatchMessage parks a PendingNotify in the queue while the running flag is false, and
 * otherwise calls processMessage. processMessage fetches missing user or group data, updates the
 * conversation, posts an event and may call showNotification. startDispatcher raises the flag and
 * drains the queue on a new thread; clearNotifications lowers it and empties the queue, and all of
 * this state lives in one instance returned by getInstance.
 */
package cn.jpush.im.android.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.im.android.ImContext;
import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.MessageBaseEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.cache.ContactDao;
import cn.jpush.im.android.cache.ConversationCache;
import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.entity.GroupEntity;
import cn.jpush.im.android.entity.Message2;
import cn.jpush.im.android.entity.MessageListener;
import cn.jpush.im.android.entity.UserEntity;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.executor.TaskExecutor;
import cn.jpush.im.android.protocol.proto.GroupProto;
import cn.jpush.im.android.protocol.proto.MessageProto;
import cn.jpush.im.android.protocol.proto.ServerMessageProto;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetGroupMembersTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;
import cn.jpush.im.android.utils.CallbackDispatcher;
import cn.jpush.im.android.utils.Logger;
import cn.jpush.im.android.utils.MessageBuilder;
import cn.jpush.im.android.media.MediaDownloader;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Used as a lazily created singleton; the private constructor reads ImContext.context, so that
 * context must be set before the first getInstance call.
 */
public final class MessageDispatcher {

    /**
     * Lookup table filled once by the static block below; every log tag, log text, notification
     * text, intent action and extra key in the outer class is read from it by index, so each index
     * used below must stay matched to its slot.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        // Sized 47 so slots 0 to 46 exist, which covers the highest index read below, strings[46].
        String[] decoded = new String[47];
        String encoded = "";
        // State -1 selects the default case for the first string; each later state names which
        // slot comes next, so the states walk the table in order.
        int state = -1;
        int index = 0;
        decoding:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            boolean xorNext = length <= 1;
            while (true) {
                if (xorNext) {
                    int keyPos = pos;
                    while (true) {
                        char c = chars[pos];
                        int key;
                        // Each char is XORed with one of five keys chosen by its position modulo
                        // 5, so the keys repeat every five chars.
                        switch (keyPos % 5) {
                            case 0:
                                key = 60;
                                break;
                            case 1:
                                key = 3;
                                break;
                            case 2:
                                key = 13;
                                break;
                            case 3:
                                key = 91;
                                break;
                            default:
                                key = 114;
                                break;
                        }
                        chars[pos] = (char) (c ^ key);
                        keyPos++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyPos;
                    xorNext = false;
                    continue;
                }
                // Once pos has passed the last char, the buffer is turned into an interned String
                // and stored in the slot that index points to.
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // Trace of the chain: state -1 writes slot 0 and moves to index 1, state 0;
                    // state n, for n from 0 to 44, writes slot n+1 and moves to index n+2, state
                    // n+1; state 45 writes slot 46 and leaves the loop. Each slot is therefore
                    // written exactly once, in order.
                    switch (state) {
                        default: {
                            decoded[index] = value;
                            encoded = "";
                            state = 0;
                            index = 1;
                            continue decoding;
                        }
                        // Last state: slot 46 is written and the labelled break ends decoding, so
                        // no further index is set.
                        case 45: {
                            decoded[index] = value;
                            break decoding;
                        }
                        case 44: {
                            decoded[index] = value;
                            index = 46;
                            encoded = "";
                            state = 45;
                            continue decoding;
                        }
                        case 43: {
                            decoded[index] = value;
                            index = 45;
                            encoded = "";
                            state = 44;
                            continue decoding;
                        }
                        case 42: {
                            decoded[index] = value;
                            index = 44;
                            encoded = "";
                            state = 43;
                            continue decoding;
                        }
                        case 41: {
                            decoded[index] = value;
                            index = 43;
                            encoded = "";
                            state = 42;
                            continue decoding;
                        }
                        case 40: {
                            decoded[index] = value;
                            index = 42;
                            encoded = "";
                            state = 41;
                            continue decoding;
                        }
                        case 39: {
                            decoded[index] = value;
                            index = 41;
                            encoded = "";
                            state = 40;
                            continue decoding;
                        }
                        case 38: {
                            decoded[index] = value;
                            index = 40;
                            encoded = "";
                            state = 39;
                            continue decoding;
                        }
                        case 37: {
                            decoded[index] = value;
                            index = 39;
                            encoded = "";
                            state = 38;
                            continue decoding;
                        }
                        case 36: {
                            decoded[index] = value;
                            index = 38;
                            encoded = "";
                            state = 37;
                            continue decoding;
                        }
                        case 35: {
                            decoded[index] = value;
                            index = 37;
                            encoded = "";
                            state = 36;
                            continue decoding;
                        }
                        case 34: {
                            decoded[index] = value;
                            index = 36;
                            encoded = "";
                            state = 35;
                            continue decoding;
                        }
                        case 33: {
                            decoded[index] = value;
                            index = 35;
                            encoded = "";
                            state = 34;
                            continue decoding;
                        }
                        case 32: {
                            decoded[index] = value;
                            index = 34;
                            encoded = "";
                            state = 33;
                            continue decoding;
                        }
                        case 31: {
                            decoded[index] = value;
                            index = 33;
                            encoded = "";
                            state = 32;
                            continue decoding;
                        }
                        case 30: {
                            decoded[index] = value;
                            index = 32;
                            encoded = "";
                            state = 31;
                            continue decoding;
                        }
                        case 29: {
                            decoded[index] = value;
                            index = 31;
                            encoded = "";
                            state = 30;
                            continue decoding;
                        }
                        case 28: {
                            decoded[index] = value;
                            index = 30;
                            encoded = "";
                            state = 29;
                            continue decoding;
                        }
                        case 27: {
                            decoded[index] = value;
                            index = 29;
                            encoded = "";
                            state = 28;
                            continue decoding;
                        }
                        case 26: {
                            decoded[index] = value;
                            index = 28;
                            encoded = "";
                            state = 27;
                            continue decoding;
                        }
                        case 25: {
                            decoded[index] = value;
                            index = 27;
                            encoded = "";
                            state = 26;
                            continue decoding;
                        }
                        case 24: {
                            decoded[index] = value;
                            index = 26;
                            encoded = "";
                            state = 25;
                            continue decoding;
                        }
                        case 23: {
                            decoded[index] = value;
                            index = 25;
                            encoded = "";
                            state = 24;
                            continue decoding;
                        }
                        case 22: {
                            decoded[index] = value;
                            index = 24;
                            encoded = "";
                            state = 23;
                            continue decoding;
                        }
                        case 21: {
                            decoded[index] = value;
                            index = 23;
                            encoded = "";
                            state = 22;
                            continue decoding;
                        }
                        case 20: {
                            decoded[index] = value;
                            index = 22;
                            encoded = "";
                            state = 21;
                            continue decoding;
                        }
                        case 19: {
                            decoded[index] = value;
                            encoded = "";
                            state = 20;
                            index = 21;
                            continue decoding;
                        }
                        case 18: {
                            decoded[index] = value;
                            encoded = "";
                            state = 19;
                            index = 20;
                            continue decoding;
                        }
                        case 17: {
                            decoded[index] = value;
                            encoded = "";
                            state = 18;
                            index = 19;
                            continue decoding;
                        }
                        case 16: {
                            decoded[index] = value;
                            encoded = "";
                            state = 17;
                            index = 18;
                            continue decoding;
                        }
                        case 15: {
                            decoded[index] = value;
                            encoded = "";
                            state = 16;
                            index = 17;
                            continue decoding;
                        }
                        case 14: {
                            decoded[index] = value;
                            encoded = "";
                            state = 15;
                            index = 16;
                            continue decoding;
                        }
                        case 13: {
                            decoded[index] = value;
                            encoded = "";
                            state = 14;
                            index = 15;
                            continue decoding;
                        }
                        case 12: {
                            decoded[index] = value;
                            encoded = "";
                            state = 13;
                            index = 14;
                            continue decoding;
                        }
                        case 11: {
                            decoded[index] = value;
                            encoded = "";
                            state = 12;
                            index = 13;
                            continue decoding;
                        }
                        case 10: {
                            decoded[index] = value;
                            encoded = "";
                            state = 11;
                            index = 12;
                            continue decoding;
                        }
                        case 9: {
                            decoded[index] = value;
                            encoded = "";
                            state = 10;
                            index = 11;
                            continue decoding;
                        }
                        case 8: {
                            decoded[index] = value;
                            encoded = "";
                            state = 9;
                            index = 10;
                            continue decoding;
                        }
                        case 7: {
                            decoded[index] = value;
                            encoded = "";
                            state = 8;
                            index = 9;
                            continue decoding;
                        }
                        case 6: {
                            decoded[index] = value;
                            encoded = "";
                            state = 7;
                            index = 8;
                            continue decoding;
                        }
                        case 5: {
                            decoded[index] = value;
                            encoded = "";
                            state = 6;
                            index = 7;
                            continue decoding;
                        }
                        case 4: {
                            decoded[index] = value;
                            encoded = "";
                            state = 5;
                            index = 6;
                            continue decoding;
                        }
                        case 3: {
                            decoded[index] = value;
                            encoded = "";
                            state = 4;
                            index = 5;
                            continue decoding;
                        }
                        case 2: {
                            decoded[index] = value;
                            encoded = "";
                            state = 3;
                            index = 4;
                            continue decoding;
                        }
                        case 1: {
                            decoded[index] = value;
                            encoded = "";
                            state = 2;
                            index = 3;
                            continue decoding;
                        }
                        case 0: {
                            decoded[index] = value;
                            encoded = "";
                            state = 1;
                            index = 2;
                            continue decoding;
                        }
                    }
                }
                xorNext = true;
            }
        }
        // Assigned only after every slot has been written, so the final static field is never seen
        // half filled.
        strings = decoded;
    }

    /**
     * While false, dispatchMessage puts messages in queue instead of processing them.
     * startDispatcher sets it and dispatchMessage reads it while holding the queue lock, so every
     * enqueue happens before the flag turns true and the draining thread started afterwards sees
     * it.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Wall-clock time in milliseconds of the last notification that kept its sound, vibration and
     * light flags; starting at 0 means the first notification keeps its flags.
     */
    private long lastNotifyTime = 0;
    /**
     * Obtained once in the constructor; notification ids are the hash of targetID plus appKey, so
     * each new notification for a conversation replaces the previous one.
     */
    private NotificationManager notificationManager;
    /**
     * Holds PendingNotify items while the dispatcher is not running and also serves as the lock
     * that guards the running check and set.
     */
    private MessageQueue queue = new MessageQueue();
    /**
     * Its icon resource is used as the small icon and, decoded to a bitmap, as the large icon of
     * every notification.
     */
    private ApplicationInfo appInfo;

    /**
     * Returns null without building anything when the CallbackDispatcher check fails. Otherwise
     * the built message is returned at once, even when a media download is still pending and the
     * message has not been dispatched yet. shouldProcess is always true for received messages.
     */
    private Message2 handleReceivedMessage(ServerMessageProto.ReceivedMessage receivedMessage, boolean shouldNotify, int notifyFlags) {
        Message2 msg;
        if (!CallbackDispatcher.isEnabled(strings[35])) {
            Logger.error(strings[1], strings[34]);
            return null;
        }
        ServerMessageProto.MessageBody body = receivedMessage.getBody();
        // The body content is logged as UTF-8 text together with message id, sender uid and
        // receiver uid before the message is built.
        Logger.debug(strings[1], strings[30] + body.getContent().toStringUtf8());
        Logger.debug(strings[1], strings[31] + receivedMessage.getHeader().getMsgId() + strings[33] + receivedMessage.getHeader().getFromUid() + strings[32] + receivedMessage.getHeader().getToUid());
        msg = MessageBuilder.buildReceived(receivedMessage, notifyFlags);
        // tryDownloadMedia returns true only for voice and image, and then the download callback
        // calls dispatchMessage when it completes; dispatching here as well would process that
        // message twice. immediate is false for single messages.
        if (!this.tryDownloadMedia(msg, shouldNotify, true, false)) {
            this.dispatchMessage(msg, shouldNotify, true);
        }
        return msg;
    }

    /**
     * Same flow as handleReceivedMessage, except that the caller chooses shouldProcess;
     * queueSentMessage passes true for both flags and 0 for notifyFlags. Returns null when the
     * CallbackDispatcher check fails.
     */
    public final Message2 handleSentMessage(MessageProto.SentMessage sentMessage, boolean shouldNotify, boolean shouldProcess, int notifyFlags) {
        Message2 msg;
        if (!CallbackDispatcher.isEnabled(strings[46])) {
            Logger.error(strings[1], strings[45]);
            return null;
        }
        Logger.debug(strings[1], strings[44] + sentMessage.getContent().toStringUtf8());
        msg = MessageBuilder.build(sentMessage, notifyFlags);
        if (!this.tryDownloadMedia(msg, shouldNotify, shouldProcess, false)) {
            this.dispatchMessage(msg, shouldNotify, shouldProcess);
        }
        return msg;
    }

    /**
     * Builds a whole batch through MessageBuilder.buildBatch and returns that list, or null when
     * the CallbackDispatcher check fails or the builder returns null. At most one dispatch per
     * batch is meant to notify: either the last message's own download callback or a dispatch of
     * notifyMsg, and both happen only at the last index. Earlier messages are never passed to
     * dispatchMessage here.
     */
    public final Collection<Message2> handleBatchMessages(long timeStamp, List<ServerMessageProto.ReceivedMessage> msgList, Map<Long, GroupProto.Member> cursor, Collection<Long> deviceIds, Collection<Long> isContinue) {
        List<Message2> msgs;
        if (!CallbackDispatcher.isEnabled(strings[3])) {
            Logger.error(strings[1], strings[2]);
            return null;
        }
        msgs = MessageBuilder.buildBatch(timeStamp, msgList, cursor, deviceIds, isContinue);
        if (msgs == null) {
            return null;
        }
        Object[] msgArray;
        Message2 notifyMsg;
        boolean shouldNotify;
        // An array copy is iterated, so the index arithmetic below works on a fixed size even
        // though the returned list is the same one the builder made.
        msgArray = msgs.toArray();
        notifyMsg = null;
        // A notification is wanted only when deviceIds holds at least one entry; even then the
        // flag is passed on only for the last message.
        shouldNotify = !deviceIds.isEmpty();
        int msgSize = msgArray.length;
        int wait2download = 0;
        int isLastMessage = 0;
        int index = 0;
        do {
            if (index >= msgSize) break;
            Message2 message = (Message2)msgArray[index];
            // notifyMsg ends up as the latest message in list order whose config asks for a
            // notification; if no message asks, it stays null and processMessage just logs and
            // returns.
            if (message.getNotifyConfig().isShowNotification()) {
                notifyMsg = message;
            }
            // Only media of the last 20 messages is downloaded.
            wait2download = msgSize > 20 && msgSize - 20 > index || !(message.getContent() instanceof MediaContent) ? 0 : 1;
            // Set only at index msgSize - 1, so notification is tied to the end of the batch.
            if ((msgSize - 1) == index) isLastMessage = 1;
            // shouldProcess is false and immediate is true for batch downloads. For media types
            // other than voice and image, tryDownloadMedia returns false and control falls to the
            // else branch. When the last message is a downloaded voice or image, its callback
            // dispatches that message rather than notifyMsg.
            if (wait2download == 1 && this.tryDownloadMedia(message, (shouldNotify && isLastMessage == 1), false, true)) {
                // the download's callback dispatches the message
            } else if (shouldNotify && isLastMessage == 1) {
                // shouldProcess is false, so processMessage only fetches missing user or group
                // data and may notify; it does not update the conversation's last message or post
                // a MessageEvent for the batch.
                this.dispatchMessage(notifyMsg, true, false);
            }

            ++index;
        } while (true);
        // The list includes messages whose media download is still under way.
        return msgs;
    }

    /**
     * A null message is ignored. Any other message goes straight to showNotification, bypassing
     * the running flag, the queue and processMessage.
     */
    public final void notifyMessage(Message2 message2) {
        if (message2 != null) {
            this.showNotification(message2);
            return;
        }
    }

    private MessageDispatcher() {
        // strings[38] is the service name passed to getSystemService, and the result is cast to
        // NotificationManager.
        this.notificationManager = (NotificationManager)ImContext.context.getSystemService(strings[38]);
        this.appInfo = ImContext.context.getApplicationInfo();
    }

    /**
     * Entry point for every single message, downloaded message and batch notification; a null
     * message is accepted here and handled in processMessage.
     */
    private void dispatchMessage(final Message2 message, final boolean shouldNotify, final boolean shouldProcess) {
        synchronized (this.queue) {
            // Checked under the queue lock so this cannot interleave with startDispatcher raising
            // the flag; a message queued here waits for the next startDispatcher drain.
            if (!this.running.get()) {
                Logger.debug(strings[1], strings[36] + this.queue.count);
                this.queue.enqueue(new PendingNotify(message, shouldNotify, shouldProcess));
                return;
            }
        }
        Logger.debug(strings[1], strings[37]);
        // Runs outside the lock on the caller's thread, which is a TaskExecutor thread, the
        // download callback's thread or the batch caller's thread.
        this.processMessage(message, shouldNotify, shouldProcess);
    }

    /**
     * Does nothing beyond a log for a null message or when no conversation can be obtained.
     * Otherwise it first fetches missing peer data by conversation type; then, if shouldProcess,
     * it refreshes stale sender data, updates the conversation and posts the event; last, it
     * notifies for received messages when shouldNotify is set.
     */
    private void processMessage(Message2 message, boolean shouldNotify, boolean shouldProcess) {
        if (message == null) {
            Logger.info(strings[1], strings[42]);
            return;
        }
        // obtainConversation is called with the message's type, target id and app key; when it
        // returns null, no event is posted and no notification is shown.
        MessageListener conversation = ConversationCache.getInstance().obtainConversation(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
        if (conversation != null) {
            switch (conversation.getType()) {
                // Chat rooms need no user or group data fetched here.
                case chatroom:
                    break;

                case group:
                    long groupId;
                    try {
                        // A group target id that does not parse as a long ends processing here,
                        // before the event is posted or any notification is shown.
                        groupId = Long.parseLong(conversation.getTargetId());
                    } catch (NumberFormatException e) {
                        Logger.severe(strings[1], strings[39]);
                        return;
                    }

                    GroupEntity group;
                    // A group missing from ContactDao triggers a GetGroupInfoTask. A known group
                    // with a null or empty member set triggers a GetGroupMembersTask, so group
                    // info and members are not both requested for the same message.
                    if ((group = ContactDao.getGroup(groupId)) == null) {
                        (new GetGroupInfoTask(groupId, null, false, false, false)).execute();
                    } else {
                        Set<Long> memberIds = group.getMemberIds();
                        if ((memberIds == null) || (memberIds.isEmpty())) {
                            (new GetGroupMembersTask(groupId, null, false, true)).execute();
                        }
                    }
                    break;

                case single:
                    // The peer is looked up in UserInfoCache by name and app key, and a
                    // GetUserInfoTask is started only on a miss.
                    if (UserInfoCache.getInstance().getUserByName(conversation.getTargetId(), conversation.getTargetAppKey()) == null) {
                        (new GetUserInfoTask(conversation.getTargetId(), conversation.getTargetAppKey(), null, false, false, true)).execute();
                    }
                    break;

            }

            if (shouldProcess) {
                UserInfo uInfo = message.getFromUser();
                // Example: a message whose sender mtime is 200 while the cached sender has mtime
                // 150 triggers a refresh by user id; equal or older mtimes start no task.
                if ((uInfo != null) && (message.getSenderUserInfoMTime() > uInfo.getmTime())) {
                    Logger.debug(strings[1], strings[43]);
                    (new GetUserInfoTask(uInfo.getUserID(), null, true, false, false)).execute();
                }

                // The last message id and create time are stored on the conversation before the
                // event is posted.
                conversation.updateLastMessageInfo(message.getServerMessageId().longValue(), message.getCreateTime());
                // Status 0 with description strings[40]; chat room messages become
                // ChatRoomMessageEvent inside postMessageEvent.
                postMessageEvent(0, strings[40], message);
            }

            // Only messages with direction receive reach showNotification, so sent messages never
            // notify here even with shouldNotify set.
            if (shouldNotify && message.getDirect() == MessageDirect.receive) {
                this.showNotification(message);
                return;
            }
        } else {
            Logger.debug(strings[1], strings[41]);
        }
    }

    /**
     * Chooses the event class by conversation type: a null message or any type other than chatroom
     * gives a MessageEvent; a chat room message is wrapped in a one-element list inside a
     * ChatRoomMessageEvent. Either way the event goes to the default EventBus.
     */
    public static void postMessageEvent(int status, String description, Message msg) {
        MessageBaseEvent event = null;
        if ((msg == null) || (msg.getTargetType() != ConversationType.chatroom)) {
            event = new MessageEvent(status, description, msg);
        } else {
            event = new ChatRoomMessageEvent(status, description, Collections.singletonList(msg));
        }

        EventBus.getDefault().post(event);
    }

    /**
     * Computes six suppression conditions first and builds nothing unless all of them pass; only
     * then are title, text, ticker and tap intent derived and posted under the conversation's id.
     */
    private void showNotification(Message2 message2) {
        // Notify mode 1 suppresses every notification.
        boolean quiet = 1 == ImCore.getNotifyMode();
        boolean disturb = false;
        String key = null;

        // For single chats the key is targetID plus appKey and the do-not-disturb value comes from
        // UserInfo; every other type takes the else branch, with key targetID alone and the value
        // read from GroupInfo.
        if (ConversationType.single == message2.getTargetType()) {
            key = message2.getTargetID() + message2.getTargetAppKey();
            disturb = 1 == ((UserInfo)message2.getTargetInfo()).getNoDisturb();

        } else {
            key = message2.getTargetID();
            disturb = 1 == ((GroupInfo)message2.getTargetInfo()).getNoDisturb();
        }

        // A missing notify config counts as asking for a notification.
        boolean show = message2.getNotifyConfig() != null ? message2.getNotifyConfig().isShowNotification() : true;
        // The conversation currently open, as recorded in ImContext.currentChatKey, gets no
        // notification.
        boolean saying = key.equals(ImContext.currentChatKey);
        // Integer.MIN_VALUE is the sign bit 0x80000000 of the notify flags; when it is set,
        // notifications are suppressed.
        boolean shutUp = (ImCore.getNotifyFlags() & Integer.MIN_VALUE) != 0;
        boolean shutV2 = message2.getContentType() == ContentType.custom;
        boolean requestCustom = (message2.getNotifyConfig() != null) && (message2.getNotifyConfig().isCustomNotficationEnabled());
        // Custom content notifies only if its config enables custom notification. Example: a
        // custom message with requestCustom false gives (!shutV2 || requestCustom) = false, so
        // nothing is shown; a text message passes that term whatever its config says.
        boolean allow2notify = !quiet && !disturb && show && !saying && !shutUp && (!shutV2 || requestCustom);

        if (allow2notify) {
            long now = System.currentTimeMillis();
            int flags = ImCore.getNotifyFlags();
            // No sound, vibration or light within 5 seconds of the last notification.
            if (Math.abs(now - lastNotifyTime) < 5000L) {
                // The notification is still posted, just silently, and lastNotifyTime does not
                // move, so the window counts from the last noisy one. Example: noisy at 0 s,
                // messages at 3 s and 6 s: 3000 < 5000 gives silence, 6000 does not and restores
                // the flags. Math.abs also covers a clock set backwards.
                flags = 0;
            } else {
                lastNotifyTime = now;
            }

            Notification notify = null;
            // The conversation supplies the unread count, type, title and group info below;
            // without it nothing is posted.
            MessageListener conversation = ConversationCache.getInstance().obtainConversation(message2.getTargetType(), message2.getTargetID(), message2.getTargetAppKey());
            if (conversation == null) {
                Logger.warn(strings[1], strings[18]);
                return;
            }

            int unreadCnt = conversation.getUnReadMsgCnt();
            UserEntity uInfo = (UserEntity)message2.getFromUser();
            String from = message2.getFromName();
            // Sender name order: a non-empty fromName with name type 1 is kept; otherwise the
            // sender's note name; otherwise, only if fromName is empty, the display name or, with
            // no user, the sender id. A non-empty fromName of another type with no note name is
            // kept as is.
            if (!TextUtils.isEmpty(from) && (message2.getNameType().intValue() == 1)) {
                ;
            } else if ((uInfo != null) && (!TextUtils.isEmpty(uInfo.getNotename()))) {
                from = uInfo.getNotename();
            } else if (TextUtils.isEmpty(from)) {
                if (uInfo != null) {
                    from = uInfo.getDisplayName(false);
                } else {
                    from = message2.getFromID();
                }
            }

            // The suffix appears only for more than one unread message; a count of 1 or 0 gives an
            // empty suffix. It is formatted from strings[10] with Locale.CHINA.
            String unread = unreadCnt > 1 ? String.format(Locale.CHINA, strings[10], unreadCnt) : "";
            String title = unread;
            // Group titles use the group name, then the conversation title, then strings[25], each
            // followed by the unread suffix; other conversation types use the sender name plus the
            // suffix.
            if (ConversationType.group == conversation.getType()) {
                GroupEntity gInfo = (GroupEntity) conversation.getTargetInfo();
                if ((gInfo != null) && !TextUtils.isEmpty(gInfo.getGroupName())) {
                    title = gInfo.getGroupName() + unread;
                } else if (!TextUtils.isEmpty(conversation.getTitle())) {
                    title = conversation.getTitle() + unread;
                } else {
                    title = strings[25] + unread;
                }
            } else {
                title = from + unread;
            }

            String tickerText = null;
            String msgTxt = "";
            // Prompt messages show their prompt text as both content and ticker and keep the title
            // computed above.
            if (ContentType.prompt == message2.getContentType()) {
                msgTxt = ((PromptContent) message2.getContent()).getPromptText();
                tickerText = msgTxt;
            } else if (message2.getNotifyConfig() != null && message2.getNotifyConfig().isCustomNotficationEnabled()) {
                title = message2.getNotifyConfig().getNotificationTitle();
                msgTxt = "";
                if (message2.isAtMe() || message2.isAtAll()) {
                    msgTxt = msgTxt + message2.getNotifyConfig().getNotificationAtPrefix();
                }

                Logger.debug(strings[1], strings[22] + message2.isAtMe() + strings[19] + message2.isAtAll() + strings[8] + message2.getNotifyConfig().getNotificationAtPrefix());
                msgTxt = msgTxt + message2.getNotifyConfig().getNotificationText();
                tickerText = msgTxt;
                Logger.debug(strings[1], strings[29] + msgTxt);
            } else {
                // An at-all prefix replaces an at-me prefix rather than adding to it: a message
                // that is both gets only strings[20].
                String textPrefix = "";
                if (message2.isAtMe()) {
                    textPrefix = "";
                    textPrefix = textPrefix + strings[14];
                }

                if (message2.isAtAll()) {
                    textPrefix = strings[20];
                }

                textPrefix = textPrefix + from + "";
                // Text messages show their real text; every other type shows the prefixed sender
                // and a fixed label, with a separate label for the ticker. Types not listed share
                // the default labels.
                switch (message2.getContentType()) {
                    case image:
                        msgTxt = textPrefix + strings[27];
                        tickerText = textPrefix + strings[26];
                        break;
                    case location:
                        msgTxt = textPrefix + strings[11];
                        tickerText = textPrefix + strings[6];
                        break;
                    case text:
                        msgTxt = textPrefix + ((TextContent) message2.getContent()).getText();
                        tickerText = msgTxt;
                        break;
                    case video:
                        msgTxt = textPrefix + strings[15];
                        tickerText = textPrefix + strings[28];
                        break;
                    case voice:
                        msgTxt = textPrefix + strings[5];
                        tickerText = textPrefix + strings[24];
                        break;
                    case file:
                        msgTxt = textPrefix + strings[16];
                        tickerText = textPrefix + strings[21];
                        break;
                    default:
                        msgTxt = textPrefix + strings[7];
                        tickerText = textPrefix + strings[9];
                        break;
                }
            }

            // The tap broadcasts an intent with action strings[13], categorised by this app's
            // package name, carrying target id, app key, conversation type and server message id
            // under keys from the table.
            Intent clickIntent = new Intent(strings[13]);
            clickIntent.addCategory(ImContext.context.getPackageName());
            clickIntent.putExtra(strings[12], message2.getTargetID());
            clickIntent.putExtra(strings[4], message2.getTargetAppKey());
            clickIntent.putExtra(strings[17], conversation.getType().toString());
            clickIntent.putExtra(strings[23], message2.getServerMessageId());
            // The request code is the same hash used as the notification id, and
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent for that
            // conversation, so a tap carries the newest message id.
            PendingIntent intent = PendingIntent.getBroadcast(ImContext.context, (message2.getTargetID() + message2.getTargetAppKey()).hashCode(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder;
            // Below Honeycomb the notification is filled in by hand; from Honeycomb on a
            // Notification.Builder is used, with getNotification below Jelly Bean and build from
            // Jelly Bean on. Both paths auto-cancel on tap.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                notify = new Notification();
                notify.setLatestEventInfo(ImContext.context, title, msgTxt, intent);
                notify.icon = this.appInfo.icon;
                notify.when = System.currentTimeMillis();
                notify.tickerText = tickerText;
                notify.flags = Notification.FLAG_AUTO_CANCEL;
            } else {
                builder = (new Notification.Builder(ImContext.context)).setContentTitle(title).setContentText(msgTxt).setTicker(tickerText).setSmallIcon(this.appInfo.icon).setLargeIcon(BitmapFactory.decodeResource(ImContext.context.getResources(), this.appInfo.icon)).setAutoCancel(true).setContentIntent(intent);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    notify = builder.getNotification();
                } else {
                    notify = builder.build();
                }
            }

            // Notify flag bits: 1 adds default sound, 2 default vibration, 4 lights. Example:
            // flags 5 gives sound and lights with no vibration; inside the 5 second window flags
            // is 0 and none are added.
            if ((flags & 1) != 0) {
                notify.defaults |= Notification.DEFAULT_SOUND;
            }

            if ((flags & 2) != 0) {
                notify.defaults |= Notification.DEFAULT_VIBRATE;
            }

            if ((flags & 4) != 0) {
                notify.flags = notify.flags | Notification.FLAG_SHOW_LIGHTS;
                notify.defaults |= Notification.DEFAULT_LIGHTS;
            }

            if (notify != null) {
                // The id always hashes targetID plus appKey, even for groups whose key above omits
                // the app key, so cancelNotification can rebuild it from the same two values.
                this.notificationManager.notify((message2.getTargetID() + message2.getTargetAppKey()).hashCode(), notify);
                return;
            }
        }

    }

    /**
     * Handles a sent message on a TaskExecutor thread with shouldNotify and shouldProcess true and
     * notifyFlags 0; the return value is dropped.
     */
    public final void queueSentMessage(final MessageProto.SentMessage msg) {
        TaskExecutor.submit(new Runnable() {
            @Override
            public final void run() {
                handleSentMessage(msg, true, true, 0);
            }
        });
    }

    /**
     * Handles a received message on a TaskExecutor thread with notification requested and the
     * caller's notify flags passed to the builder.
     */
    public final void queueReceivedMessage(final ServerMessageProto.ReceivedMessage msg, final int notifyFlags) {
        TaskExecutor.submit(new Runnable() {
            @Override
            public final void run() {
                handleReceivedMessage(msg, true, notifyFlags);
            }
        });
    }

    /**
     * Returns true only for voice, which starts downloadVoice, and image, which starts
     * downloadThumbnail; each gets a MediaDownloadCallback carrying the two flags for the later
     * dispatch. Every other type returns false and the downloader is left unused; immediate is
     * passed straight through.
     */
    private boolean tryDownloadMedia(Message2 message2, boolean shouldNotify, boolean shouldProcess, boolean immediate) {
        boolean wait2download = false;
        MediaDownloader mediaDownloader = new MediaDownloader();

        switch(message2.getContentType()) {
        case voice:
            mediaDownloader.downloadVoice(message2, new MessageDispatcher.MediaDownloadCallback(message2, shouldNotify, shouldProcess), immediate);
            wait2download = true;
            break;
        case image:
            mediaDownloader.downloadThumbnail(message2, new MessageDispatcher.MediaDownloadCallback(message2, shouldNotify, shouldProcess), immediate);
            wait2download = true;
        }

        return wait2download;
    }

    public final void cancelNotification(String targetid, String appkey) {
        if ((targetid != null) && (appkey != null)) {
            // The id is the same hash of targetID plus appKey that showNotification posts under; a
            // null argument cancels nothing.
            this.notificationManager.cancel((targetid + appkey).hashCode());
        }
    }

    /**
     * Besides removing every notification, lowering the flag makes later dispatches wait in the
     * queue until startDispatcher runs again, and clearing the queue drops anything already
     * waiting.
     */
    public final void clearNotifications() {
        this.notificationManager.cancelAll();
        this.running.set(false);
        this.queue.clear();
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }

        return instance;
    }

    private static MessageDispatcher instance = null;

    /**
     * Each call starts a new draining thread, and the drain calls processMessage directly, so
     * drained messages are never re-queued even if the flag drops again meanwhile.
     */
    public final void startDispatcher() {
        synchronized (queue) {
            running.set(true);
        }
        if (running.get()) {
            // Logs the queue size at start, read without the lock, so the count is informational
            // only.
            Logger.debug(strings[1], strings[0] + queue.count);
            new Thread(new Runnable() {
                // Two-slot table for the drain thread: slot 0 is its log tag and slot 1 its log
                // text.
                private static final String[] strings;

                // Decodes the obfuscated string table.
                static {
                    String[] decoded = new String[2];
                    String encoded = "";
                    int state = -1;
                    int index = 0;
                    decoding:
                    while (true) {
                        char[] chars = encoded.toCharArray();
                        int length = chars.length;
                        int pos = 0;
                        boolean xorNext = length <= 1;
                        while (true) {
                            if (xorNext) {
                                int keyPos = pos;
                                while (true) {
                                    char c = chars[pos];
                                    int key;
                                    switch (keyPos % 5) {
                                        case 0:
                                            key = 64;
                                            break;
                                        case 1:
                                            key = 71;
                                            break;
                                        case 2:
                                            key = 81;
                                            break;
                                        case 3:
                                            key = 15;
                                            break;
                                        default:
                                            key = 9;
                                            break;
                                    }
                                    chars[pos] = (char) (c ^ key);
                                    keyPos++;
                                    if (length != 0) {
                                        break;
                                    }
                                    pos = length;
                                }
                                pos = keyPos;
                                xorNext = false;
                                continue;
                            }
                            if (length <= pos) {
                                String value = new String(chars).intern();
                                // State -1 writes slot 0 and moves to slot 1 with state 0; state 0
                                // writes slot 1 and ends decoding.
                                if (state != 0) {
                                    decoded[index] = value;
                                    state = 0;
                                    index = 1;
                                    encoded = "";
                                    break;
                                }
                                decoded[index] = value;
                                break decoding;
                            }
                            xorNext = true;
                        }
                    }
                    strings = decoded;
                }

                @Override
                public void run() {
                    // Drains in dequeue order; a null from dequeue ends the loop, which covers
                    // another draining thread having taken the last item between hasPending and
                    // dequeue.
                    while (queue.hasPending()) {
                        Logger.debug(strings[0], strings[1] + queue.count);
                        MessageDispatcher.PendingNotify pending = (MessageDispatcher.PendingNotify)queue.dequeue();
                        if (pending == null) {
                            break;
                        }
                        processMessage(pending.message, pending.shouldNotify, pending.shouldProcess);
                    }
                }
            }).start();
        }
    }

    /**
     * Captures the arguments of a dispatchMessage call that arrived while the dispatcher was not
     * running, so the drain can replay it with the same flags.
     */
    private final class PendingNotify {
        public Message2 message;
        boolean shouldNotify;
        boolean shouldProcess;


        public PendingNotify(Message2 message, boolean shouldNotify, boolean shouldProcess) {
            this.message = message;
            this.shouldNotify = shouldNotify;
            this.shouldProcess = shouldProcess;
        }
    }

    /**
     * Ties one downloaded message to the flags it was received with, and feeds it back into
     * dispatchMessage once the download reports completion.
     */
    private final class MediaDownloadCallback extends DownloadCompletionCallback {
        private Message2 message;
        private boolean shouldNotify = true;
        private boolean shouldProcess = true;

        private static final String[] strings;

        // Decodes the obfuscated string table.
        static {
            // Two-slot table for this callback: slot 0 is its log tag and slot 1 its warning text.
            String[] decoded = new String[2];
            String encoded = "";
            int state = -1;
            int index = 0;
            decoding:
            while (true) {
                char[] chars = encoded.toCharArray();
                int length = chars.length;
                int pos = 0;
                boolean xorNext = length <= 1;
                while (true) {
                    if (xorNext) {
                        int keyPos = pos;
                        while (true) {
                            char c = chars[pos];
                            int key;
                            switch (keyPos % 5) {
                                case 0:
                                    key = 7;
                                    break;
                                case 1:
                                    key = 15;
                                    break;
                                case 2:
                                    key = 76;
                                    break;
                                case 3:
                                    key = 56;
                                    break;
                                default:
                                    key = 14;
                                    break;
                            }
                            chars[pos] = (char) (c ^ key);
                            keyPos++;
                            if (length != 0) {
                                break;
                            }
                            pos = length;
                        }
                        pos = keyPos;
                        xorNext = false;
                        continue;
                    }
                    if (length <= pos) {
                        String value = new String(chars).intern();
                        // Same two-step chain as the drain thread's table: slot 0 first, then slot
                        // 1, then stop.
                        if (state != 0) {
                            decoded[index] = value;
                            state = 0;
                            index = 1;
                            encoded = "";
                            break;
                        }
                        decoded[index] = value;
                        break decoding;
                    }
                    xorNext = true;
                }
            }
            strings = decoded;
        }


        public MediaDownloadCallback(Message2 message2, boolean shouldNotify, boolean shouldProcess) {
            super(false);
            this.message = message2;
            this.shouldNotify = shouldNotify;
            this.shouldProcess = shouldProcess;
        }

        @Override
        public final void onComplete(int status, String desc, File file) {
            String targetid = this.message.getTargetID();
            ConversationType type = this.message.getTargetType();
            MessageListener conversation = ConversationCache.getInstance().obtainConversation(type, targetid, this.message.getTargetAppKey());
            if (conversation == null) {
                Logger.warn(strings[0], strings[1]);
                return;
            }

            dispatchMessage(this.message, this.shouldNotify, this.shouldProcess);
        }
    }
}
