/*
 * Robolectric tests for ClientUtils and UuidComparator. Inflating half of a deflated buffer must
 * throw DataFormatException before the timeout. UUIDs must sort by their signed high half.
 * readStream must decode UTF-8 without splitting characters that cross its 4096-byte read
 * boundary.
 */
package com.dradetor.android.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.DataFormatException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	/** A cut-off deflated frame is malformed data, not an endless wait for more input. */
	@Test(timeout = 10000)
	public void truncatedDeflateIsMalformed() throws Exception {
		// The 5000 zero bytes deflate to a short frame, and keeping half of it leaves the stream
		// unfinished. The timeout turns a hang into a test failure.
		byte[] whole = ClientUtils.deflate(new byte[5000]);
		try {
			ClientUtils.inflate(Arrays.copyOf(whole, whole.length / 2));
			fail("inflated a truncated frame");
		} catch (DataFormatException expected) {
		}
	}

	/** Scene ids order as UUID does: a negative high half sorts first, and the order is transitive. */
	@Test
	public void uuidsOrderBySignedHalves() {
		// Only the high halves differ (-1, 0, 1), so a comparison that read them as unsigned would
		// put -1 last.
		UUID negative = new UUID(-1, 0), zero = new UUID(0, 0), positive = new UUID(1, 0);
		assertTrue(UuidComparator.INSTANCE.compare(negative, zero) < 0);
		assertTrue(UuidComparator.INSTANCE.compare(zero, positive) < 0);
		assertTrue(UuidComparator.INSTANCE.compare(negative, positive) < 0);
	}

	/** Characters that straddle the 4096-byte read boundary come out whole. */
	@Test
	public void readStreamKeepsCharactersAcrossReads() throws Exception {
		// The leading 'a' shifts every two-byte é by one byte. The 2048th é (1 + 2 × 2047 = 4095)
		// then spans bytes 4095 and 4096, one on each side of the read boundary.
		StringBuilder text = new StringBuilder("a");
		for (int i = 0; i < 3000; i++) {
			text.append('\u00e9');
		}
		assertEquals(text.toString(), ClientUtils.readStream(new ByteArrayInputStream(text.toString().getBytes("UTF-8"))));
	}
}
