/*
 * Checks file MD5 hashing, the UscLog level and callback rules, and the UscTtsCodec native round
 * trip with its error codes. Tests run under Robolectric so Android log calls are captured by
 * ShadowLog. UscLog keeps static state, so tearDown turns logging off and drops the callback after
 * each test.
 */
package cn.gardario.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GardarioUtilsTest {

    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<String> logged = new ArrayList<String>();

    @After
    public void tearDown() {
        // Restores UscLog's static state, which would otherwise carry into the next test.
        UscLog.enabled = false;
        UscLog.setCallback(null);
    }

    private File fileWith(String text) throws Exception {
        // Temp file holding the UTF-8 bytes of the text, removed when the JVM exits.
        File file = File.createTempFile("md5", ".txt");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    @Test
    public void md5OfFileIsVerifiedInEitherCase() throws Exception {
        File file = fileWith("abc");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.computeMd5(file));
        // Upper-case hex is accepted for the same digest.
        assertTrue(Md5Util.verifyMd5("900150983CD24FB0D6963F7D28E17F72", file));
        assertFalse(Md5Util.verifyMd5("900150983cd24fb0d6963f7d28e17f73", file));
        // An empty expected value, a null file, and a missing file are all failures, not
        // exceptions.
        assertFalse(Md5Util.verifyMd5("", file));
        assertFalse(Md5Util.verifyMd5("900150983cd24fb0d6963f7d28e17f72", null));
        assertNull(Md5Util.computeMd5(new File(file.getPath() + ".missing")));
    }

    /**
     * The expected digest begins with "00", so this checks that leading zero bytes keep both hex
     * digits.
     */
    @Test
    public void md5KeepsLeadingZeros() throws Exception {
        // md5("363") starts with 0x00
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", Md5Util.computeMd5(fileWith("363")));
    }

    @Test
    public void uscLogIsSilentWhenDisabledExceptError() {
        UscLog.setCallback(new LogCallback() {
            @Override
            public void onLog(int level, int mode, String message) {
                logged.add(message);
            }
        });
        // Clears earlier logs so the count below covers only this test.
        ShadowLog.clear();
        UscLog.info("quiet");
        UscLog.debug("TAG", "quiet");
        UscLog.error("TAG", "quiet");
        // With logging off only the one-argument error form gets through: the callback sees just
        // "loud" and Android gets one entry under UscLog.TAG.
        UscLog.error("loud");
        assertEquals(1, logged.size());
        assertEquals("loud", logged.get(0));
        assertEquals(1, ShadowLog.getLogsForTag(UscLog.TAG).size());

        // Once enabled, tagged calls reach both the callback and Android's log under their own
        // tag.
        UscLog.enabled = true;
        UscLog.warn("W", "now heard");
        assertEquals("now heard", logged.get(1));
        assertEquals("now heard", ShadowLog.getLogsForTag("W").get(0).msg);
    }

    @Test
    public void codecRoundTripAndInputCodes() {
        // The native codec library path comes from the codec.library system property.
        System.load(System.getProperty("codec.library"));
        UscTtsCodec codec = new UscTtsCodec();
        byte[] pcm = new byte[600];
        for (int i = 0; i < pcm.length; i++) {
            // Value i / 50 gives twelve runs of 50 equal bytes (0 for i 0 to 49, up to 11 for i
            // 550 to 599), data the codec should shrink.
            pcm[i] = (byte) (i / 50);
        }
        int[] result = new int[1];
        byte[] packed = codec.compress(pcm, result);
        assertEquals(UscTtsCodec.SUCCESS, result[0]);
        assertTrue(packed.length < pcm.length);
        // Extracting the packed bytes must give back the exact input.
        assertArrayEquals(pcm, codec.extract(packed, result));
        assertEquals(UscTtsCodec.SUCCESS, result[0]);

        // Null input gives null with JAVA_INPUT_NULL; empty input gives null with
        // JAVA_INPUT_EMPTY.
        assertNull(codec.compress(null, result));
        assertEquals(UscTtsCodec.JAVA_INPUT_NULL, result[0]);
        assertNull(codec.extract(new byte[0], result));
        assertEquals(UscTtsCodec.JAVA_INPUT_EMPTY, result[0]);
        assertEquals("java input byte length is zero!", codec.getErrorMessage(result[0]));

        assertEquals(UscTtsCodec.SUCCESS, codec.release());
        // After release, compress returns null with JNI_HANDLE_ZERO, and a second release still
        // reports SUCCESS.
        assertNull(codec.compress(pcm, result));
        assertEquals(UscTtsCodec.JNI_HANDLE_ZERO, result[0]);
        assertEquals(UscTtsCodec.SUCCESS, codec.release());
    }
}
