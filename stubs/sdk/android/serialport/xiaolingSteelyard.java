// Stand-in for android.serialport.xiaolingSteelyard (the serial-port scale's driver); a plain
// stand-in for the device that lets the app's code run.
package android.serialport;

import cn.ralriria.gtwymgr.act.serialport.EventMessage;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the scale's text lines from the serial device file and hands each weight to the callback
 * object, whose onWeight posts an EventMessage on EventBus (FLAG_STABLE, or FLAG_UNSTABLE for a
 * line marked "US", with the number read). The line settings (baud rate) are the device's own:
 * plain Java cannot set them.
 */
public class xiaolingSteelyard {

	private static final Pattern NUMBER = Pattern.compile("[-+]?\\d+(\\.\\d+)?");

	private FileInputStream input;
	private xiaolingSteelyard callBack;
	private volatile boolean running;

	/**
	 * Opens the device file; 1 when it is open, 0 when it cannot be read.
	 */
	public int openSerialPort(String path, int baudrate) {
		try {
			input = new FileInputStream(path);
			return 1;
		} catch (IOException e) {
			input = null;
			return 0;
		}
	}

	public void setCallBackFunction(xiaolingSteelyard callBack) {
		this.callBack = callBack;
	}

	/**
	 * Reads lines until stopThread or the end of the stream; blocks, so call it off the UI thread.
	 */
	public void runThread() {
		if (input == null) {
			return;
		}
		running = true;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(input, "US-ASCII"));
			String line;
			while (running && (line = reader.readLine()) != null) {
				Matcher m = NUMBER.matcher(line);
				if (m.find() && callBack != null) {
					int flag = line.contains("US") ? EventMessage.FLAG_UNSTABLE : EventMessage.FLAG_STABLE;
					callBack.onWeight(flag, m.group());
				}
			}
		} catch (IOException e) {
			// closed by stopThread, or the device went away
		}
		running = false;
	}

	/**
	 * Ends runThread and closes the device file.
	 */
	public void stopThread() {
		running = false;
		try {
			if (input != null) {
				input.close();
			}
		} catch (IOException e) {
		}
		input = null;
	}

	/** One weight read from the scale. */
	public void onWeight(int flag, String weight) {
		EventBus.getDefault().post(new EventMessage(flag, weight));
	}
}
