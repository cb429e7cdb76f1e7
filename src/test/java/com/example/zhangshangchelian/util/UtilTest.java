/*
 * Unit checks for three helpers. TimeFormatter writes date and time on two lines,
 * InputStreamBuffer hands out the same bytes more than once, and AlertDialogFactory falls back to
 * Holo Light when the theme id is negative.
 */
package com.example.zhangshangchelian.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void timeIsFormattedOnTwoLines() {
        Calendar calendar = Calendar.getInstance();
        // Every single-digit field must be zero-padded: month 3, day 5 and 7:08:09 become 03, 05
        // and 07:08:09.
        calendar.set(2024, Calendar.MARCH, 5, 7, 8, 9);
        assertEquals("2024-03-05\n07:08:09", TimeFormatter.formatTime(calendar.getTimeInMillis()));
    }

    @Test
    public void bufferReplaysTheStream() throws Exception {
        // Only the last byte is non-zero, so a read that stops early or drops the tail fails on
        // read[2999].
        byte[] data = new byte[3000];
        data[2999] = 42;
        InputStreamBuffer buffer = new InputStreamBuffer(new ByteArrayInputStream(data));
        // Two passes require that a second toInputStream starts again from the first byte.
        for (int pass = 0; pass < 2; pass++) {
            InputStream in = buffer.toInputStream();
            byte[] read = new byte[4000];
            int count = 0;
            // Reads until read returns -1 or 0. The 4000-byte array leaves room, so count gives
            // the exact length.
            for (int n; (n = in.read(read, count, read.length - count)) > 0; ) {
                count += n;
            }
            assertEquals(3000, count);
            assertEquals(42, read[2999]);
        }
    }

    private static int themeOf(AlertDialog.Builder builder) {
        // The builder wraps the context in a ContextThemeWrapper, and its theme id shows which
        // theme was applied.
        return ((ContextThemeWrapper) builder.getContext()).getThemeResId();
    }

    @Test
    public void negativeThemeFallsBackToHoloLight() {
        Context context = RuntimeEnvironment.getApplication();
        AlertDialogFactory factory = new AlertDialogFactory();
        // The reference id comes from the platform builder given THEME_HOLO_LIGHT rather than
        // being written in by hand.
        int holoLight = themeOf(new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT));
        assertEquals(holoLight, themeOf(factory.createBuilder(context, -1)));
        int material = android.R.style.Theme_Material_Dialog_Alert;
        assertEquals(material, themeOf(factory.createBuilder(context, material)));
        // Makes sure the two cases differ, so the explicit theme cannot pass by matching the
        // fallback.
        assertNotEquals(holoLight, material);
    }
}
