/*
 * Recognises device families from Android BLE scan results and decodes a few advertising fields.
 * Most checks walk the raw scan record as a series of length–type–data structures with one
 * ByteBuffer cursor and switch on the type byte. A check either returns on a matching structure or
 * rewinds what it peeked at, so the shared skip step lands on the next length byte. Other checks
 * use only the device name or address, and the combined checks call the record walkers in a fixed
 * order, stopping at the first hit. Hex/char string converters and a stateful CRC32 accumulator
 * round it out.
 */
package com.ralrirex.lib;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AppUtil {
	private static final byte DISCOVERABLE_DEVICE = 9;
	public final static String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public final static String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
	public final static String EXTRAS_DEVICE_TYPE = "DEVICE_TYPE";
	public static final int RESULT_OK = 0;
	public static final int RESULT_FAILED = 1;
	public static final int SETTING_DIALOG = 0;

	public final static String TAG = "AppUtil";

	/**
	 * The first four data bytes of a 10-byte manufacturer payload must equal these for
	 * isPlTransfer to match.
	 */
	static byte[] pl_transfer_adv = {(byte) 0xb9, (byte) 0x05, (byte) 0x02, (byte) 0x02};

	/**
	 * Returns true as soon as a manufacturer-data structure (type 0xFF) of length 11, meaning the
	 * type byte plus 10 data bytes, starts with pl_transfer_adv. Any other structure is skipped
	 * and the walk goes on.
	 */
	public static boolean isPlTransfer(BluetoothDevice device, byte[] scanRecord) {
		ByteBuffer buf = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);

		int fieldLen;
		// The length counts the type byte plus the data, so it must fit in what is left. It is
		// read as a signed byte, so 0 (zero padding), any value from 0x80 up, or two or fewer
		// bytes left ends the walk. Example: 02 01 06 gives fieldLen 2, type 0x01 and one data
		// byte to skip.
		while (buf.remaining() > 2 && (fieldLen = buf.get()) > 0 && fieldLen <= buf.remaining()) {
			switch (buf.get()) {

				case (byte) 0xFF: // Custom
					if (fieldLen == 11) {
						byte[] head_bytes = new byte[4];
						buf.get(head_bytes, 0, head_bytes.length);
						if (Util.byte_equal(head_bytes, pl_transfer_adv, 0, head_bytes.length)) {
							return true;
						}
						else {
							// Rewinds the four peeked bytes, because the skip below assumes the
							// cursor sits just after the type byte.
							buf.position(buf.position() - head_bytes.length);
						}
					}
					break;

				default: // skip
					break;
			}

			// Skips the fieldLen - 1 data bytes. The byte cast never changes the value, since
			// fieldLen is 1..127 here, and a type-only structure skips nothing. Example: fieldLen
			// 11 moves the cursor 10 bytes.
			if ((byte) (fieldLen - 1) > 0) {
				buf.position(buf.position() + (byte) (fieldLen - 1));
			}
		}

		return false;
	}

	static byte[] bafang_ota_adv = {(byte) 0xf0, (byte) 0xff};

	/**
	 * Only the first complete 16-bit UUID list (type 0x03) decides. Its whole data part is read,
	 * only the first two bytes are compared, and the method returns either way, so later
	 * structures are never examined.
	 */
	public static boolean isBafangUart(BluetoothDevice device, byte[] scanRecord) {
		ByteBuffer buf = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);

		int fieldLen;
		while (buf.remaining() > 2 && (fieldLen = buf.get()) > 0 && fieldLen <= buf.remaining()) {
			switch (buf.get()) {

				case (byte) 0x03: // Complete list of 16-bit Service Class UUIDs
					byte[] head_bytes = new byte[fieldLen - 1];
					buf.get(head_bytes, 0, head_bytes.length);
					if (Util.byte_equal(head_bytes, bafang_ota_adv, 0, bafang_ota_adv.length)) {
						return true;
					}
					else {
						return false;
					}
				default: // skip
					break;
			}

			if ((byte) (fieldLen - 1) > 0) {
				buf.position(buf.position() + (byte) (fieldLen - 1));
			}
		}

		return false;
	}

	/**
	 * Uses only the address. contains() matches either three-octet string anywhere in the
	 * colon-separated address, not only at its start.
	 */
	public static boolean isBafangExt(BluetoothDevice device, byte[] scanRecord) {
		String address = device.getAddress();

		if (address.contains("F0:AC:D7") || address.contains("EC:C5:7F")) {
			return true;
		}
		else {
			return false;
		}
	}

	private static final byte[] bafang_can_adv = {0x59, 0x5A, 0x08, (byte) 0xE4,
												  (byte) 0x86, 0x2A, (byte) 0x9E, (byte) 0x8F,
												  (byte) 0xE9, 0x11, (byte) 0xB1, 0x76,
												  (byte) 0xA6, 0x54, (byte) 0xD5, 0x49};

	/**
	 * Needs a non-empty name, then lets the first complete 128-bit UUID list (type 0x07) decide,
	 * compared against bafang_can_adv. A list holding one UUID has fieldLen 17.
	 */
	public static boolean isBafangCan(BluetoothDevice device, byte[] scanRecord) {
		if (device.getName() == null || device.getName().equals("")) {
			return false;
		}

		ByteBuffer buf = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);

		int fieldLen;
		while (buf.remaining() > 2 && (fieldLen = buf.get()) > 0 && fieldLen <= buf.remaining()) {
			switch (buf.get()) {

				case (byte) 0x07: // Complete list of 128-bit Service Class UUIDs
					byte[] head_bytes = new byte[fieldLen - 1];
					buf.get(head_bytes, 0, head_bytes.length);
					if (Util.byte_equal(head_bytes, bafang_can_adv, 0, bafang_can_adv.length)) {
						return true;
					}
					else {
						return false;
					}
				default: // skip
					break;
			}

			if ((byte) (fieldLen - 1) > 0) {
				buf.position(buf.position() + (byte) (fieldLen - 1));
			}
		}

		return false;
	}

	/**
	 * Matches an incomplete 16-bit UUID list holding exactly one UUID (fieldLen 3) against two
	 * fixed bytes. Unlike the complete-list checks, a mismatch rewinds and the walk continues.
	 */
	public static boolean isBosch(BluetoothDevice device, byte[] scanRecord) {

		ByteBuffer buf = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);

		int fieldLen;
		while (buf.remaining() > 2 && (fieldLen = buf.get()) > 0 && fieldLen <= buf.remaining()) {
			switch (buf.get()) {

				case (byte) 0x02: // Incomplete list of 16-bit Service Class UUIDs
					if (fieldLen == 3) {
						byte[] head_bytes = new byte[2];
						buf.get(head_bytes, 0, head_bytes.length);
						if (head_bytes[0] == (byte) 0xe8 && head_bytes[1] == (byte) 0xfd) {
							return true;
						}
						else {
							buf.position(buf.position() - head_bytes.length);
						}
					}
					break;

				default: // skip
					break;
			}

			if ((byte) (fieldLen - 1) > 0) {
				buf.position(buf.position() + (byte) (fieldLen - 1));
			}
		}

		return false;
	}

	/**
	 * Works in two passes. With stepCount 0 it looks for the same single-UUID structure as the
	 * check above; once found, the walk restarts at 0, so manufacturer data placed earlier is
	 * still seen with stepCount 1. Returns "" if the UUID never appears or no length-11/13 payload
	 * follows.
	 */
	public static String getBoschInfo(byte[] scanRecord) {
		String ret = "";
		// 14 bytes: [0] module, [1] flag bits, [2] tool id type, [3] charging state, [4..13] the
		// 10 tool id bytes.
		byte[] boschInfo = new byte[1 + 1 + 6 + 5 + 1];
		ByteBuffer buf = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);

		int fieldLen;
		int stepCount = 0;

		while (buf.remaining() > 2 && (fieldLen = buf.get()) > 0 && fieldLen <= buf.remaining()) {
			switch (buf.get()) {

				case (byte) 0x02: // Incomplete list of 16-bit Service Class UUIDs
					if (stepCount == 0) {
						if (fieldLen == 3) {
							byte[] head_bytes = new byte[2];
							buf.get(head_bytes, 0, head_bytes.length);
							if (head_bytes[0] == (byte) 0xe8 && head_bytes[1] == (byte) 0xfd) {
								// Bosch device found: parse the record again from the start
								buf.position(0);
								stepCount = 1;
								// continue bypasses the skip step at the loop end, which would
								// move the cursor off position 0.
								continue;
							}
							else {
								buf.position(buf.position() - head_bytes.length);
							}
						}
					}
					break;

				case (byte) 0xFF: // Manufacturer Specific data
					// An 11-length payload fills [0] and [1] and builds text, but only breaks, so
					// the walk goes on. A later 13-length payload rebuilds ret with those two
					// bytes and returns; otherwise this text is returned after the loop.
					if (stepCount == 1 && fieldLen == 11) {
						byte[] bytes = new byte[10];
						buf.get(bytes, 0, bytes.length);
						if (bytes[0] != (byte) 0xa6 || bytes[1] != (byte) 0x02) {
							return "";
						}
						boschInfo[0] = bytes[2]; //Module
						boschInfo[1] = bytes[9]; //Bit[0]:CoincellLow Bit[1]:Locked Bit[2]:ELO wake up Allowed Bit[3]:Connectable
						buf.position(buf.position() - bytes.length);

						ret = "\nModule:";
						if (boschInfo[0] == 1) {
							ret += "buffalo";
						}
						else {
							ret += "unknown";
						}
						ret += "\nCoincell:";
						// Bits 0–3 of the flag byte pick the phrases. Example: flags 0x05 gives
						// Low, Not Locked, ELO wake up Allowed, Not Connectable.
						if ((boschInfo[1] & 0x0001) > 0) {
							ret += "Low";
						}
						else {
							ret += "Not Low";
						}
						ret += "\n";

						if ((boschInfo[1] & 0x0002) > 0) {
							ret += "Locked";
						}
						else {
							ret += "Not Locked";
						}
						ret += "\n";

						if ((boschInfo[1] & 0x0004) > 0) {
							ret += "ELO wake up Allowed";
						}
						else {
							ret += "ELO wake up Not Allowed";
						}
						ret += "\n";

						if ((boschInfo[1] & 0x0008) > 0) {
							ret += "Connectable";
						}
						else {
							ret += "Not Connectable";
						}
						ret += "\n";

						break;
					}
					else if (stepCount == 1 && fieldLen == 13) {
						// The 12 data bytes are [0] tool id type, [1..10] tool id and [11]
						// charging state; no leading-byte check is made here.
						byte[] bytes = new byte[12];
						buf.get(bytes, 0, bytes.length);
						boschInfo[2] = bytes[0]; //Bit[0]:ToolIdTypeELO
						boschInfo[3] = bytes[11]; //Bit[0-6]:Charging State
						System.arraycopy(bytes, 1, boschInfo, 4, 10);
						buf.position(buf.position() - bytes.length);

						// If no 11-length payload came first, [0] and [1] are still 0, so this
						// prints unknown, Not Low, Not Locked, ELO wake up Not Allowed and Not
						// Connectable.
						ret = "\nModule:";
						if (boschInfo[0] == 1) {
							ret += "buffalo";
						}
						else {
							ret += "unknown";
						}
						ret += "\nCoincell:";
						if ((boschInfo[1] & 0x0001) > 0) {
							ret += "Low";
						}
						else {
							ret += "Not Low";
						}
						ret += "\n";

						if ((boschInfo[1] & 0x0002) > 0) {
							ret += "Locked";
						}
						else {
							ret += "Not Locked";
						}
						ret += "\n";

						if ((boschInfo[1] & 0x0004) > 0) {
							ret += "ELO wake up Allowed";
						}
						else {
							ret += "ELO wake up Not Allowed";
						}
						ret += "\n";

						if ((boschInfo[1] & 0x0008) > 0) {
							ret += "Connectable";
						}
						else {
							ret += "Not Connectable";
						}
						ret += "\n";


						ret += "ToolId type: ";
						if ((boschInfo[2] & 0x01) > 0) {
							ret += "ELO Part number";
						}
						else {
							ret += "Bare tool number";
						}
						ret += "\n";

						ret += "ToolId: " + AppUtil.bytesToAscii(boschInfo, 4, 10);
						ret += "(" + Util.byte2HexStr(boschInfo, 4, 10 + 4) + ")";
						ret += "\n";

						// Masking with 0x7f keeps bits 0–6 and drops the sign. Example: 0xD5
						// becomes 0x55, shown as 85%.
						ret += "Charging State: " + (boschInfo[3] & 0x7f) + "%";

						return ret;
					}
					break;
				default: // skip
					break;
			}
			if ((byte) (fieldLen - 1) > 0) {
				buf.position(buf.position() + (byte) (fieldLen - 1));
			}
		}

		return ret;
	}

	/**
	 * Uses the same walk, type, length and four prefix bytes as isPlTransfer, so both give the
	 * same result for any record.
	 */
	public static boolean isBuffaloSpeed(BluetoothDevice device, byte[] scanRecord) {
		byte[] buffalo_speed_adv = {(byte) 0xb9, (byte) 0x05, (byte) 0x02, (byte) 0x02};

		ByteBuffer buf = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);

		int fieldLen;
		while (buf.remaining() > 2 && (fieldLen = buf.get()) > 0 && fieldLen <= buf.remaining()) {
			switch (buf.get()) {

				case (byte) 0xFF: // Custom
					if (fieldLen == 11) {
						byte[] head_bytes = new byte[4];
						buf.get(head_bytes, 0, head_bytes.length);
						if (Util.byte_equal(head_bytes, buffalo_speed_adv, 0, head_bytes.length)) {
							return true;
						}
						else {
							buf.position(buf.position() - head_bytes.length);
						}
					}
					break;

				default: // skip
					break;
			}

			if ((byte) (fieldLen - 1) > 0) {
				buf.position(buf.position() + (byte) (fieldLen - 1));
			}
		}

		return false;
	}

	/**
	 * Uses only the name: an exact, case-sensitive match against two fixed strings. A null name
	 * gives false.
	 */
	public static boolean isTigerSpeed(BluetoothDevice device, byte[] scanRecord) {
		if (device.getName() != null && (device.getName().equals("KB-master")
				|| device.getName().equals("FT-master"))) {
			return true;
		}

		return false;
	}

	/**
	 * Only the first four bytes go to the comparison below; the byte after them is tested
	 * separately against 0x01 or 0x02.
	 */
	static byte[] mesh_unconnectable = {(byte) 0xff, (byte) 0xff, (byte) 0xc0, (byte) 0xff, 0x02};
	/**
	 * Matches manufacturer data after the four-byte prefix in one of two forms. Length 0x0b needs
	 * fifth byte 0x01; length 0x1a needs fifth byte 0x02 and 21st byte 0xa1.
	 */
	public static boolean isConnectedMeshConnectable(byte[] scanRecord) {

		ByteBuffer buf = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);

		int fieldLen;
		while (buf.remaining() > 2 && (fieldLen = buf.get()) > 0 && fieldLen <= buf.remaining()) {
			switch (buf.get()) {

				case (byte) 0xFF: // Custom
					// fieldLen bytes are read below, one more than the data bytes that the loop
					// condition covers, so this check keeps the read inside the record. The
					// 0x1a-long buffer fits either length.
					if ((fieldLen == 0x0b || fieldLen == 0x1a) && buf.remaining() >= fieldLen) {
						byte[] head_bytes = new byte[0x1a];
						buf.get(head_bytes, 0, fieldLen);
						if (Util.byte_equal(head_bytes, mesh_unconnectable, 0, 4)
								&& ((fieldLen == 0x0b && head_bytes[4] == 0x01)
									|| (fieldLen == 0x1a && head_bytes[4] == 0x02 && head_bytes[20] == (byte) 0xa1))) {
							return true;
						}
						else {
							buf.position(buf.position() - fieldLen);
						}
					}
					break;

				default: // skip
					break;
			}

			if ((byte) (fieldLen - 1) > 0) {
				buf.position(buf.position() + (byte) (fieldLen - 1));
			}
		}

		return false;
	}

	/**
	 * Runs three record checks in order: single mesh UUID, connectable mesh payload, then
	 * connected mesh with no name filter. Otherwise the name must start with PL, exceed 15 chars
	 * and end with the address's 12 hex digits without colons, case-insensitively. Example: PL, 5
	 * chars, then those digits (19 chars) matches.
	 */
	public static boolean isTigerSingle(BluetoothDevice device, byte[] scanRecord) {
		if (isSigMeshTiger(scanRecord)) {
			return true;
		}

		if (isConnectedMeshConnectable(scanRecord)) {
			return true;
		}

		if (isConnectedMesh(scanRecord, "")) {
			return true;
		}

		if (device.getName() != null && device.getName().startsWith("PL") &&
				device.getName().length() > 15) {
			Log.w(TAG, device.getName());
			int len = device.getName().length();
			String mac_field = device.getName().substring(len - 12, len);
			if (device.getAddress().replace(":", "").equalsIgnoreCase(mac_field) ) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Finds a manufacturer payload of at least 5 data bytes whose first four bytes equal either
	 * pattern (they differ only in the third byte) and whose fifth byte is 0x09. It then judges
	 * the local name from getName, which re-walks the record. An empty name accepts all but two
	 * excluded names, including an absent one returned as ""; otherwise the name must match
	 * ignoring case.
	 */
	private static boolean isConnectedMesh(byte[] scanRecord, String name) {
		byte[] mesh_connected = {(byte) 0xff, (byte) 0xff, (byte) 0xc0, (byte) 0xff};
		byte[] mesh_fail_connected = {(byte) 0xff, (byte) 0xff, (byte) 0xc1, (byte) 0xff};

		ByteBuffer buf = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);

		int fieldLen;
		while (buf.remaining() > 2 && (fieldLen = buf.get()) > 0 && fieldLen <= buf.remaining()) {
			switch (buf.get()) {

				case (byte) 0xFF: // Custom
					if (fieldLen > 5) {
						byte[] head_bytes = new byte[5];
						buf.get(head_bytes, 0, head_bytes.length);
						if ((Util.byte_equal(head_bytes, mesh_connected, 0, 4)
							|| Util.byte_equal(head_bytes, mesh_fail_connected, 0, 4))
							&& head_bytes[4] == 0x09) {
							if (name.length() == 0) {
								if (getName(scanRecord).equalsIgnoreCase("Mouselet")
									|| getName(scanRecord).equalsIgnoreCase("Qinrui")) {
									return false;
								}
								return true;
							}
							else {
								if (getName(scanRecord).equalsIgnoreCase(name)) {
									return true;
								}
								else {
									return false;
								}
							}
						}
						else {
							buf.position(buf.position() - head_bytes.length);
						}
					}
					break;

				default: // skip
					break;
			}

			if ((byte) (fieldLen - 1) > 0) {
				buf.position(buf.position() + (byte) (fieldLen - 1));
			}
		}

		return false;
	}

	/**
	 * Matches a complete 16-bit UUID list holding exactly one UUID (fieldLen 3) equal to either
	 * pair. Other lists are skipped and the walk continues.
	 */
	private static boolean isSigMeshTiger(byte[] scanRecord) {
		byte[] mesh_sig = {(byte) 0x27, (byte) 0x18};
		byte[] mesh_sig_bfg = {(byte) 0x28, (byte) 0x18};

		ByteBuffer buf = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);

		int fieldLen;
		while (buf.remaining() > 2 && (fieldLen = buf.get()) > 0 && fieldLen <= buf.remaining()) {
			switch (buf.get()) {

				case (byte) 0x03: // Complete list of 16-bit Service Class UUIDs
					if (fieldLen == 3) {
						byte[] head_bytes = new byte[2];
						buf.get(head_bytes, 0, head_bytes.length);
						if (Util.byte_equal(head_bytes, mesh_sig, 0, 2)
								|| Util.byte_equal(head_bytes, mesh_sig_bfg, 0, 2)) {
							return true;
						}
						else {
							buf.position(buf.position() - head_bytes.length);
						}
					}
					break;

				default: // skip
					break;
			}

			if ((byte) (fieldLen - 1) > 0) {
				buf.position(buf.position() + (byte) (fieldLen - 1));
			}
		}

		return false;
	}

	/**
	 * Returns true at the first match, in this order: connected mesh filtered by each of two
	 * names, the first complete 16-bit UUID list, then the address.
	 */
	public static boolean isMouseletOta(BluetoothDevice device, byte[] scanRecord) {
		if (isConnectedMesh(scanRecord, "Mouselet")
				|| isConnectedMesh(scanRecord, "Qinrui")
				|| isBafangUart(device, scanRecord)
				|| isBafangExt(device, scanRecord))
		{
			return true;
		}
		return false;
	}

	/**
	 * The name test uses case-insensitive substrings, so any name containing kb or ft, such as one
	 * ending in "Left", passes. After that come the unfiltered connected mesh check and the single
	 * mesh UUID check.
	 */
	public static boolean isTigerOta(BluetoothDevice device, byte[] scanRecord) {

		if (device.getName() != null && (device.getName().toLowerCase().contains("kb")
				|| device.getName().toLowerCase().contains("ft")
				|| device.getName().contains("20735"))) {
			return true;
		}

		if (isConnectedMesh(scanRecord, ""))
		{
			return true;
		}

		if (isSigMeshTiger(scanRecord))
		{
			return true;
		}

		return false;
	}

	/**
	 * Returns null for a null or empty buffer, a negative offset, a length of 0 or less, or a
	 * range past the end. Example: buffer length 14, offset 4, length 10 passes, since 14 - 4 =
	 * 10. Each byte maps to the char of the same value 0–255, so 0x41 0x42 gives "AB".
	 */
	public static String bytesToAscii(byte[] buffer, int offset, int length) {
		String s = null;

		if (buffer == null || buffer.length == 0 ||
				offset < 0 || length <= 0 || offset >= buffer.length ||
				buffer.length - offset < length){
			return s;
		}

		byte[] singerline = new byte[length];

		System.arraycopy(buffer, offset, singerline, 0, length);
		try {
			s = new String(singerline, "ISO8859-1");
		} catch (UnsupportedEncodingException uee) {}

		return s;
	}

	/**
	 * Returns the first Complete Local Name as ISO-8859-1 text, or "" if there is none. A name
	 * structure with no data gives length 0, for which bytesToAscii returns null.
	 */
	private static String getName(byte[] scanRecord) {
		ByteBuffer buf = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);

		int fieldLen;
		while (buf.remaining() > 2 && (fieldLen = buf.get()) > 0 && fieldLen <= buf.remaining()) {
			switch (buf.get()) {

				case (byte) 0x09: // Complete Local Name
					byte bytes[] = new byte[fieldLen - 1];
					buf.get(bytes, 0, bytes.length);
					return AppUtil.bytesToAscii(bytes, 0, bytes.length);
				default: // skip
					break;
			}

			if ((byte) (fieldLen - 1) > 0) {
				buf.position(buf.position() + (byte) (fieldLen - 1));
			}
		}

		return "";
	}

	//convert ascii string to string format
	public static String asciiToString(String value)
	{
		// Each space-separated token is parsed as hex into one char, so "48 69" gives "Hi". A
		// non-hex token, or the empty token from two adjacent spaces, throws
		// NumberFormatException.
		StringBuffer sbu = new StringBuffer();
		String[] chars = value.split(" "); //split the string to char array if your ISO has another format, change the delimiter
		for(int i=0; i<chars.length; i++) {
			sbu.append((char) Integer.parseInt(chars[i], 16));
		}
		return sbu.toString();
	}

	public static String stringToAscii(String value)
	{
		// Appends each char's hex code with no separator or padding, so "Hi" gives "4869" and a
		// newline gives "a". That is not the spaced form asciiToString reads.
		StringBuffer sbu = new StringBuffer();
		char[] chars = value.toCharArray();
		for(int i=0; i<chars.length; i++) {
			sbu.append(Integer.toHexString((int) chars[i]));
		}
		Log.d("stringToAscii", sbu.toString());
		return sbu.toString();
	}

	/**
	 * Bitwise CRC that reverses each input byte and the final register. The register starts at all
	 * ones, the result is xored with all ones, and shifting runs most-significant-bit first with
	 * the plain polynomial.
	 */
	public static final class CRC32 {
		private static final int topBit = (1 << 31);
		private static final int polynomial = 0x04c11db7;
		private static final int initMask = 0xFFFFFFFF;
		private static final int xorMask = 0xFFFFFFFF;
		private static final int bitWidth = 32;

		/**
		 * One register per instance, so successive update calls extend a single checksum; a new
		 * instance restarts from initMask.
		 */
		private int crc = initMask;

		public final void update(byte[] bt, int len) {
			for (int i = 0;i < len; i++) {
				// bt[i] widens to a sign-extended int, but reflect reads only the low 8 bits. The
				// reversed byte then moves into bits 24–31; len must not exceed bt.length.
				crc ^= reflectData(bt[i]) << (bitWidth - 8);

				for (int j = 8; j > 0; j--) {
					// Processes one bit per step: shift left, and xor in the polynomial when the
					// bit shifted out was 1.
					if ((crc & topBit) == 0)
						crc <<= 1;
					else
						crc = (crc << 1) ^ polynomial;
				}
			}
		}

		private int getValue() {
			return reflectReminder(crc) ^ xorMask;
		}

		private static int reflectData(int data)
		{
			return reflect(data, 8);
		}

		private static int reflectReminder(int data)
		{
			return reflect(data, bitWidth);
		}

		/**
		 * Reverses the low precision bits and drops the rest. Example: reflect(0x12, 8) gives 0x48
		 * (00010010 becomes 01001000). The loop runs exactly precision times, so bits filled in by
		 * the arithmetic shift are never read.
		 */
		private static int reflect(int data, int precision)
		{
			int ret = 0;
			for (int i = 0; i < precision; i++)
			{
				if ((data & 0x01)==1)
					ret |= (1 << (precision - 1 -i));
				data >>= 1;
			}

			return ret;
		}

	}
}
