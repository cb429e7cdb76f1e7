/*
 * Computes the MD5 digest of a file's contents as a 32-character lowercase hex string and checks
 * it against an expected digest. verifyMd5 rejects an empty expected string or a null file, calls
 * computeMd5, and compares the two case-insensitively, logging both values through UscLog.
 */
package cn.gardario.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	private static final String ALGORITHM = "MD5";

	public static String computeMd5(File file) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance(ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		byte[] buf = new byte[8 * 1024];
		try {
			int length = 0;
			// Reading in 8 KiB chunks keeps memory use fixed whatever the file size; the loop ends
			// when read returns -1 at end of stream.
			while ((length = is.read(buf)) > 0) {
				digest.update(buf, 0, length);
			}
			byte[] bytes = digest.digest();
			// BigInteger drops leading zero bytes, so a digest starting with 0x0f yields only 31
			// hex digits; %32s left-pads with spaces, and each space is then replaced by '0' to
			// restore the full 32 characters.
			return String.format("%32s",
					new BigInteger(1, bytes).toString(16)).replace(' ',
					'0');
		} catch (IOException e) {
			// An I/O error while reading is rethrown unchecked instead of returning null, so
			// callers of verifyMd5 see an exception in that case.
			throw new RuntimeException("Unable to process file for MD5", e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean verifyMd5(String pkgMd5, File file) {
		String localPkgMd5 = null;
		if (TextUtils.isEmpty(pkgMd5) || file == null) {
			UscLog.error("MD5 String NULL or File NULL");
			return false;
		}

		localPkgMd5 = computeMd5(file);
		if (localPkgMd5 == null) {
			UscLog.error("MD5 calculatedDigest NULL");
			return false;
		} else {
			UscLog.info("MD5Calculated digest: " + localPkgMd5);
			UscLog.info("MD5Provided digest: " + pkgMd5);
			// Ignoring case lets an uppercase expected digest match the lowercase one computed
			// above.
			if (localPkgMd5.equalsIgnoreCase(pkgMd5))
				return true;
			else
				return false;
		}

	}
}
