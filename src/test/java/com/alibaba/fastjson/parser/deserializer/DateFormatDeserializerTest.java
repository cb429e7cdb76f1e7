/*
 * Checks DateFormatDeserializer.cast on four inputs: a pattern string gives a SimpleDateFormat
 * with that pattern, null and the empty string give null, and an Integer raises JSONException with
 * the message "parse error".
 */
package com.alibaba.fastjson.parser.deserializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;

import org.junit.Test;

import com.alibaba.fastjson.JSONException;

public class DateFormatDeserializerTest {

    @Test
    public void dateFormatFromJsonString() {
        SimpleDateFormat format = DateFormatDeserializer.instance.cast(null, SimpleDateFormat.class, "f", "yyyy-MM-dd");
        assertEquals("yyyy-MM-dd", format.toPattern());
        assertNull(DateFormatDeserializer.instance.cast(null, SimpleDateFormat.class, "f", null));
        assertNull(DateFormatDeserializer.instance.cast(null, SimpleDateFormat.class, "f", ""));
        try {
            DateFormatDeserializer.instance.cast(null, SimpleDateFormat.class, "f", 20);
            // Reached only if cast accepted the Integer, and then the test fails.
            fail();
        } catch (JSONException expected) {
            assertEquals("parse error", expected.getMessage());
        }
    }
}
