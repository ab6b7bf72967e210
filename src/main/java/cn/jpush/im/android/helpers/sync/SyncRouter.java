/*
 * Routes a sync round to an action object chosen by a numeric type. handleResponse reads the type
 * and builds and prepares a FriendSyncAction for 200 or a BlockSyncAction for 201. executeSync
 * later runs that action with the callback. The handler lives in a field between the two calls, so
 * handleResponse has to come first.
 */
package cn.jpush.im.android.helpers.sync;

import cn.jpush.im.android.helpers.sync.action.BlockSyncAction;
import cn.jpush.im.android.helpers.sync.action.FriendSyncAction;
import cn.jpush.im.android.helpers.sync.action.SyncAction;
import cn.jpush.im.android.protocol.model.sync.SyncMessage;
import cn.jpush.im.android.utils.Logger;
import cn.jpush.im.api.BasicCallback;

import java.util.List;

public class SyncRouter extends SyncTaskBase {
    private static final String[] STRINGS;
    private static final String TAG;
    /**
     * Set by each handleResponse and read by executeSync; it is null when the type was neither 200
     * nor 201.
     */
    private SyncAction currentHandler = null;

    static {
        String[] encoded = new String[] {"", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        STRINGS = decoded;
        TAG = SyncRouter.class.getSimpleName();
    }

    // Strings are stored XOR-ed with a repeating five-value key.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int position = index % 5;
            int key = position == 0 ? 9 : position == 1 ? 40 : position == 2 ? 44 : position == 3 ? 109 : 85;
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected final void executeSync(List<SyncMessage> messages, boolean needRefetch, BasicCallback callback) {
        if(this.currentHandler == null) {
            // With no handler the callback is never dispatched.
            return;
        }

        this.currentHandler.execute(callback);
    }

    @Override
    protected final void handleResponse(String syncMsg, List<SyncMessage> messages, int eventCount, boolean needRefetch) {
        // The type comes from syncMsg when present, else from the first message's category, else
        // 0. A parse failure also gives 0, which reaches the default branch.
        int type;
        try {
            if(syncMsg != null) {
                type = Integer.parseInt(syncMsg.split("")[1]);
            }
            else if(messages != null && !messages.isEmpty()) {
                type = ((int)(messages.get(0).getCategory()));
            }
            else {
                type = 0;
            }
        }
        catch(NumberFormatException e) {
            Logger.error(SyncRouter.TAG, STRINGS[1]);
            type = 0;
        }

        // An unsupported type leaves no handler, so an earlier round's handler does not run again.
        switch(type) {
            case 200: {
                this.currentHandler = new FriendSyncAction(messages);
                break;
            }
            case 201: {
                this.currentHandler = new BlockSyncAction(messages);
                break;
            }
            default: {
                Logger.warn(SyncRouter.TAG, STRINGS[0] + type);
                this.currentHandler = null;
                break;
            }
        }

        if(this.currentHandler != null) {
            // prepare runs during response handling, while execute waits for executeSync.
            this.currentHandler.prepare();
        }
    }

    /**
     * Inclusive range 200 to 201, the two types the switch builds handlers for.
     */
    static boolean isSupportedType(int type) {
        return type >= 200 && type <= 201;
    }
}
