/*
 * Pairs an int flag, compared against FLAG_STABLE (1) and FLAG_UNSTABLE (0), with a string value;
 * the no-argument constructor leaves flag 0, which equals FLAG_UNSTABLE, and value null.
 */
package cn.ralriria.gtwymgr.act.serialport;

public class EventMessage {
    // 稳定标志
    public static final int FLAG_STABLE = 1;
    // 不稳定标志
    public static final int FLAG_UNSTABLE = 0;

    public int flag;
    public String value;

    public EventMessage(int flag, String value) {
        this.flag = flag;
        this.value = value;
    }

    public EventMessage() {

    }
}
