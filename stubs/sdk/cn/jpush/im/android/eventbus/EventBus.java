// Stand-in for cn.jpush.im (JMessage IM SDK): its event bus, on greenrobot's EventBus.
package cn.jpush.im.android.eventbus;

/**
 * Stand-in for the IM service's event bus: hands each event on to the app's default
 * org.greenrobot.eventbus.EventBus, where subscribers register.
 */
public class EventBus {

	private static final EventBus DEFAULT = new EventBus();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public void post(Object event) {
		org.greenrobot.eventbus.EventBus.getDefault().post(event);
	}
}
