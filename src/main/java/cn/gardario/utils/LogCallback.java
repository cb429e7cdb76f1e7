package cn.gardario.utils;

/**
 * Receives each message that UscLog logs.
 */
public interface LogCallback {
	void onLog(int level, int mode, String message);
}
