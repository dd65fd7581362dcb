/*
 * Checks that little_endian_util turns 16-bit samples into bytes low byte first, and turns them
 * back again.
 */
package cn.x8p.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class little_endian_utilTest {

	@Test
	public void samplesGoLowByteFirstAndBack() {
		short[] samples = { 0x1234, -2, Short.MIN_VALUE };
		// Worked bytes: 0x1234 gives 34 12, -2 (0xfffe) gives fe ff, and Short.MIN_VALUE (0x8000)
		// gives 00 80.
		byte[] bytes = { 0x34, 0x12, (byte) 0xfe, (byte) 0xff, 0x00, (byte) 0x80 };
		assertArrayEquals(bytes, little_endian_util.short_to_byte(samples));
		assertArrayEquals(samples, little_endian_util.byte_to_short(bytes));
		// a trailing odd byte has no partner
		assertArrayEquals(new short[] { 0x1234 }, little_endian_util.byte_to_short(new byte[] { 0x34, 0x12, 0x56 }));
	}
}
