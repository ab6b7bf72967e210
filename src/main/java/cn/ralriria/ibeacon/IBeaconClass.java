/*
 * Turns one BLE advertisement into an IBeacon by walking its length-prefixed records until one is
 * a manufacturer record carrying the 0x02 0x15 marker, then reading UUID, major, minor and power
 * from fixed offsets inside it. IBeacon carries the result plus the helpers callers use to
 * compare, age and rank beacons. fromScanData can refill an instance passed in instead of
 * allocating; initFromTrashCan resets such an instance before reuse.
 */
package cn.ralriria.ibeacon;

import android.bluetooth.BluetoothDevice;

/**
 * iBeacon 广播解析：把一次 BLE 扫描到的广播数据（iBeacon 格式）解析成 IBeacon
 */
public class IBeaconClass {

	/**
	 * 一个 iBeacon 信标。按 rssi 升序排序；距离由 rssi 与 txPower 算出，改了 rssi 距离随之改变。
	 * 公开无参构造与 getter/setter，以便 fastjson 复制。
	 */
	public static class IBeacon implements Comparable<IBeacon> {
		public String name;
		public String proximityUuid;
		public int major;
		public int minor;
		public int rssi;
		/** 1米处的参考信号强度（负数） */
		public int txPower;
		public String bluetoothAddress;
		/** 最后一次扫描到的时间（毫秒） */
		public long time;
		/** 连续判为过远的次数 */
		public int delCount;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getProximityUuid() {
			return proximityUuid;
		}

		public void setProximityUuid(String proximityUuid) {
			this.proximityUuid = proximityUuid;
		}

		public int getMajor() {
			return major;
		}

		public void setMajor(int major) {
			this.major = major;
		}

		public int getMinor() {
			return minor;
		}

		public void setMinor(int minor) {
			this.minor = minor;
		}

		public int getRssi() {
			return rssi;
		}

		public void setRssi(int rssi) {
			this.rssi = rssi;
		}

		public int getTxPower() {
			return txPower;
		}

		public void setTxPower(int txPower) {
			this.txPower = txPower;
		}

		public String getBluetoothAddress() {
			return bluetoothAddress;
		}

		public void setBluetoothAddress(String bluetoothAddress) {
			this.bluetoothAddress = bluetoothAddress;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public int getDelCount() {
			return delCount;
		}

		public void setDelCount(int delCount) {
			this.delCount = delCount;
		}

		/**
		 * 与信标的距离（米），由当前 rssi 和 txPower 计算
		 */
		public double getDSize() {
			return CalculateAccuracyUtils.calculateAccuracy(txPower, rssi);
		}

		/**
		 * 过远计数加一，达到 max 次时返回 true（可以删除）
		 */
		public boolean tryDel(int max) {
			// Pre-increment: with max 3 the third call returns true; delCount is only reset by
			// initFromTrashCan or setDelCount.
			return ++delCount >= max;
		}

		/**
		 * 超过 timeout 毫秒没有扫描到时返回 true
		 */
		public boolean isOut(long timeout) {
			// Measured against the wall clock, so a beacon whose time is still 0, new or cleared,
			// counts as out for a 10-second timeout.
			return System.currentTimeMillis() - time > timeout;
		}

		/**
		 * 同一信标：uuid、major、minor 都相同
		 */
		public boolean isEquals(IBeacon other) {
			// The UUID comparison ignores case, and two null UUIDs count as equal.
			return other != null && major == other.major && minor == other.minor
					&& (proximityUuid == null ? other.proximityUuid == null
							: proximityUuid.equalsIgnoreCase(other.proximityUuid));
		}

		/**
		 * 服务器上的设备号（DEVICE）就是信标的 minor
		 */
		public boolean isEquals(String device) {
			// Only the trimmed device text and the minor are compared, so " 12 " matches minor 12;
			// UUID and major are ignored.
			return device != null && device.trim().equals(String.valueOf(minor));
		}

		/**
		 * 从回收池取出重用前清空
		 */
		public void initFromTrashCan() {
			name = null;
			proximityUuid = null;
			major = 0;
			minor = 0;
			rssi = 0;
			txPower = 0;
			bluetoothAddress = null;
			time = 0;
			delCount = 0;
		}

		@Override
		public int compareTo(IBeacon another) {
			// Ascending rssi puts the weakest signal first: -90 sorts before -60.
			return rssi < another.rssi ? -1 : (rssi == another.rssi ? 0 : 1);
		}

		@Override
		public String toString() {
			return "IBeacon[" + proximityUuid + "," + major + "," + minor + ",rssi=" + rssi + "," + bluetoothAddress + "]";
		}
	}

	/**
	 * 解析扫描数据。广播中要有厂商数据（类型 0xFF）：2字节厂商ID、0x02 0x15、16字节UUID、2字节major、
	 * 2字节minor、1字节txPower。
	 *
	 * @param beacon   可重用的对象，为 null 时新建
	 * @return 不是 iBeacon 广播时返回 null
	 */
	public static IBeacon fromScanData(IBeacon beacon, BluetoothDevice device, int rssi, byte[] scanData) {
		if (scanData == null) {
			return null;
		}
		int i = 0;
		while (i + 1 < scanData.length) {
			// Masked to 0 through 255, since Java bytes are signed.
			int len = scanData[i] & 0xff;
			if (len == 0) {
				// A zero length ends the walk, as it marks the padding after the last record.
				break;
			}
			// The type byte follows the length; the check below also needs len at least 26 and
			// i+26 inside the array, so the txPower read cannot run past the end.
			int type = scanData[i + 1] & 0xff;
			// i+1 类型，i+2..i+3 厂商ID，i+4..i+5 为 0x02 0x15
			if (type == 0xff && len >= 26 && i + 26 < scanData.length
					&& scanData[i + 4] == 0x02 && scanData[i + 5] == 0x15) {
				if (beacon == null) {
					beacon = new IBeacon();
				}
				beacon.proximityUuid = toUuid(scanData, i + 6);
				// Big-endian: bytes 0x01 0x02 give 258.
				beacon.major = ((scanData[i + 22] & 0xff) << 8) | (scanData[i + 23] & 0xff);
				beacon.minor = ((scanData[i + 24] & 0xff) << 8) | (scanData[i + 25] & 0xff);
				// Left signed, since the byte holds a negative dBm value: 0xC5 becomes -59.
				beacon.txPower = scanData[i + 26];
				beacon.rssi = rssi;
				// With no device, a reused object keeps whatever name and address it already held.
				if (device != null) {
					beacon.name = device.getName();
					beacon.bluetoothAddress = device.getAddress();
				}
				beacon.time = System.currentTimeMillis();
				return beacon;
			}
			// Skips the length byte plus len bytes to reach the next record: len 2 at i = 0 moves
			// to i = 3.
			i += len + 1;
		}
		return null;
	}

	/** 16字节转为 8-4-4-4-12 格式的小写 UUID */
	private static String toUuid(byte[] data, int start) {
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < 16; k++) {
			// Dashes go before bytes 4, 6, 8 and 10, which splits the 32 hex digits into the
			// 8-4-4-4-12 groups.
			if (k == 4 || k == 6 || k == 8 || k == 10) {
				sb.append('-');
			}
			sb.append(String.format("%02x", data[start + k] & 0xff));
		}
		return sb.toString();
	}
}
