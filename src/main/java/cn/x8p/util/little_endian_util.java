package cn.x8p.util;

/**
 * Converts 16-bit PCM samples to and from little-endian bytes, the byte order the engine uses.
 */
public class little_endian_util {

	/**
	 * Two bytes per sample, low byte first.
	 */
	public static byte[] short_to_byte(short[] data) {
		byte[] bytes = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			bytes[2 * i] = (byte) (data[i] & 0xff);
			bytes[2 * i + 1] = (byte) ((data[i] >> 8) & 0xff);
		}
		return bytes;
	}

	/**
	 * A trailing odd byte has no partner and is dropped.
	 */
	public static short[] byte_to_short(byte[] data) {
		short[] shorts = new short[data.length / 2];
		for (int i = 0; i < shorts.length; i++) {
			shorts[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
		}
		return shorts;
	}
}
