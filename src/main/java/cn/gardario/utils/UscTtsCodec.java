/*
 * Java wrapper around a native codec that compresses PCM audio bytes and extracts them again,
 * reporting status through negative error codes. Each instance owns one native handle: the
 * constructor calls init, init releases any existing handle before CodecInit supplies a new one,
 * and release frees it with CodecFini and zeroes it. compress and extract reject null or empty
 * input in Java, then pass the handle and the caller's one-element result array to native code,
 * mapping a thrown exception to an encode or decode error.
 */
package cn.gardario.utils;

public class UscTtsCodec {
	public static final boolean FLAG_TRUE = true;
	public static final boolean FLAG_FALSE = false;
	//错误码定义
	public static final int SUCCESS = -10000;
	public static final int INVALID_PARAMS = -9999;
	public static final int INTERNAL_CALL_INVALID = -9998;
	public static final int SOURCE_DATA_ERROR = -9997;
	public static final int ENCODE_ERROR =  -9996;  
	public static final int DECODE_ERROR =  -9995;  
	public static final int JNI_INPUT_NULL = 	-9994;
	public static final int JNI_HANDLE_ZERO =	-9993; 
	public static final int JNI_SOURCE_LENGTH_INVALID =		-9992;
	public static final int JNI_MODE_INVALID = 		-9991;
	public static final int JAVA_INPUT_NULL =		-9990;
	public static final int JAVA_INPUT_EMPTY =		-9989;
	public static final int JAVA_OUTPUT_EMPTY = 		-9988;
	
	/**
	 * Zero means no native codec is held; release checks this, so calling it twice calls CodecFini
	 * only once.
	 */
	private long handle = 0;

	/**
	 * The native methods write their status into errorCode[0], so a non-null result array passed
	 * by callers needs at least one element.
	 */
	private native byte[] CodecCompress(long handle, byte[] pcmbuf, int[] errorCode);
	private native byte[] CodecExtract(long handle, byte[] lpbuf, int[] errorCode);
	/**
	 * The new handle comes back through handle[0], while the int return value carries the status
	 * code.
	 */
	private native int CodecInit(long [] handle, boolean isSpiMode);
	private native int CodecFini(long handle);

	public UscTtsCodec() {
		handle = 0;
		// The status returned by init is discarded here; a caller who needs it can call init
		// again, which releases this handle first.
		init(FLAG_FALSE);
	}
	
	/**
	 * 释放内存、资源；
	 * @return SUCCESS 未初始化时；否则为 CodecFini 的返回值
	 */
	public int release() {
		int nReturnValue = SUCCESS;
		if (handle != 0) {
			nReturnValue = CodecFini(handle);
			handle = 0;
		}
		return nReturnValue;
	}
	
	public int init(boolean isSPIMixedFlag) {
		int nReturnValue;
		long [] nHandle = new long[1];
		// Releasing first means that re-initialising, for example to switch the SPI flag, frees
		// the earlier native handle instead of overwriting it.
		release();
		nReturnValue = CodecInit(nHandle, isSPIMixedFlag);
		// The handle is stored whatever the return code, so after a failed CodecInit it holds
		// whatever native code left in nHandle[0], which starts at 0.
		handle = nHandle[0];
		return nReturnValue;
	}	

	/**
	 * 错误码转错误描述信息
	 * @param nErrorCode 错误码
	 * @return 错误描述信息
	 */
	public String getErrorMessage(int nErrorCode) {
		// Codes outside the defined set match no case and keep this default text.
		String strErrMsg = "not error code!";
		switch (nErrorCode) {
			case SUCCESS: strErrMsg = "success now !go on!";break;
			case INVALID_PARAMS: strErrMsg = "input params invalid!";break;
			case INTERNAL_CALL_INVALID: strErrMsg = "internal call invalid!";break;
			case SOURCE_DATA_ERROR: strErrMsg = "source data error!";break;
			case ENCODE_ERROR:strErrMsg = "encode error!";break;  
			case DECODE_ERROR:strErrMsg = "decode error!";break;
			case JNI_INPUT_NULL:strErrMsg = "jni input null invalid!";break;
			case JNI_HANDLE_ZERO:strErrMsg = "jni input handle 0!";break;
			case JNI_SOURCE_LENGTH_INVALID:strErrMsg = "jni input source length invalid!";break;
			case JNI_MODE_INVALID:strErrMsg = "jni input mode invalid!";break;
			case JAVA_INPUT_NULL:strErrMsg = "java input null invalid!";break;
			case JAVA_INPUT_EMPTY:strErrMsg = "java input byte length is zero!";break;
			case JAVA_OUTPUT_EMPTY:strErrMsg = "java output byte length is zero!";break;
		}
		return strErrMsg;
	}
	
	/**
	 * 压缩
	 * @param pcmbuf: 待压缩pcm数据流
	 * @param result: 用于返回错误码
	 * @return byte[]
	 */
	public byte[] compress(byte[] pcmbuf, int[] result) {
		byte[] retbuf = null;
		if (pcmbuf == null) {
			if (result != null) {
				result[0] = JAVA_INPUT_NULL;
			}
			return retbuf;
		}
		
		if (pcmbuf.length == 0) {
			if (result != null) {
				result[0] = JAVA_INPUT_EMPTY;
			}
			return retbuf;
		}
		try {
			// If native code throws, retbuf stays null and result[0] becomes ENCODE_ERROR.
			retbuf = CodecCompress(handle, pcmbuf, result);
		} catch (Exception e) {
			System.out.println("CodecCompress exceptions");
			if (result != null) {
				result[0] = ENCODE_ERROR;
			}
		}
		
		if (result != null) {
			// A successful call that produced zero bytes is reported as JAVA_OUTPUT_EMPTY with a
			// null buffer; this check runs only when a result array was given.
			if (SUCCESS == result[0] && retbuf.length == 0) {
				result[0] = JAVA_OUTPUT_EMPTY;
				retbuf = null;
			}
		}
		return retbuf;
	}

	/**
	 * 解压缩
	 * @param lpbuf: 待解压的压缩数据流
	 * @param result：用于返回错误码
	 * @return
	 */
	public byte[] extract(byte[] lpbuf, int[] result) {
		byte[] retbuf = null;
		if (lpbuf == null) {
			if (result != null) {
				result[0] = JAVA_INPUT_NULL;
			}
			return retbuf;
		}
		
		if (lpbuf.length == 0) {
			if (result != null) {
				result[0] = JAVA_INPUT_EMPTY;
			}
			return retbuf;
		}
		
		try {
			retbuf = CodecExtract(handle, lpbuf, result);	
		} catch (Exception e) {
			System.out.println("CodecExtract exceptions");
			if (result != null) {
				result[0] = DECODE_ERROR;
			}
		}
		// Unlike compress, a successful but empty output array is returned as it is.
		return retbuf;
	}
}
