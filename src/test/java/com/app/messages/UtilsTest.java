/*
 * Checks the player time and progress helpers and number formatting in NetworkUtil. It also checks
 * CompareUtils' ordering and hex output, including the limit on how much of a long buffer is
 * printed.
 */
package com.app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void playerTimesAndProgress() {
        assertEquals("0:00", NetworkUtil.milliSecondsToTimer(0));
        assertEquals("1:05", NetworkUtil.milliSecondsToTimer(65_000));
        // The hour field appears only when nonzero: 3,661,000 ms is 1 h, 1 min and 1 s.
        assertEquals("1:01:01", NetworkUtil.milliSecondsToTimer(3_661_000));
        assertEquals(25, NetworkUtil.getProgressPercentage(15_000, 60_000));
        // A total of zero returns 0 instead of dividing by zero.
        assertEquals(0, NetworkUtil.getProgressPercentage(5, 0));
        assertEquals(15_000, NetworkUtil.progressToTimer(25, 60_000));
        assertEquals("+4930123", NetworkUtil.formatNumber("+49 (30) 1-23"));
    }

    @Test
    public void compareUtilsOrdersByLengthThenElements() {
        // 0xFF is -1 as a signed byte, so it sorts below 1.
        assertEquals(-1, CompareUtils.compareBytes((byte) 0xFF, (byte) 1));
        // The shorter array sorts first whatever its contents.
        assertEquals(-1, CompareUtils.compareByteArrays(new byte[]{9}, new byte[]{1, 2}));
        assertEquals(1, CompareUtils.compareLists(Arrays.asList(1, 3), Arrays.asList(1, 2)));
        assertEquals(0, CompareUtils.compareSets(new HashSet<>(Arrays.asList(2, 1)), new HashSet<>(Arrays.asList(1, 2))));
        assertEquals(-1, CompareUtils.compareMaps(Collections.singletonMap("a", 1), Collections.singletonMap("b", 1)));
        // null sorts before a non-null element.
        assertEquals(-1, CompareUtils.compareLists(Arrays.asList((Object) null), Arrays.asList("a")));
        assertEquals("0A", CompareUtils.toHex((byte) 10));
        StringBuilder hex = new StringBuilder();
        CompareUtils.appendHex(ByteBuffer.wrap(new byte[200]), hex);
        assertTrue(hex.toString().endsWith("00..."));
        // Only 128 of the 200 bytes are printed: 128 two-digit codes joined by 127 spaces make 383
        // characters, plus three dots make 386.
        assertEquals(128 * 3 - 1 + 3, hex.length());
    }
}
