package cn.ralriria.printutils;

/**
 * ESC/POS printer commands.
 */
public class PrinterCmdUtils {

	private static final byte ESC = 0x1B;

	/** ESC d n: prints the buffer and feeds n lines. */
	public static byte[] nextLines2(int lines) {
		return new byte[] { ESC, 'd', (byte) lines };
	}
}
