// Stand-in for com.lvrenyang.pos (POS printer library): its command table.
package com.lvrenyang.pos;

/**
 * The ESC/POS commands MyBluetoothPort sends.
 */
public class Cmd {

	public static class ESCCmd {
		/** ESC L: select page mode */
		public static final byte[] ESC_L = { 0x1b, 0x4c };
		/** ESC $ nL nH: absolute print position, here 0 */
		public static final byte[] ESC_dollors_nL_nH = { 0x1b, 0x24, 0x00, 0x00 };
	}
}
