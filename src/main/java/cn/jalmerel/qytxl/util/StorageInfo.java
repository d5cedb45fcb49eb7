/*
 * Holds one storage volume's path and its state string, and reports whether that state equals the
 * platform's mounted state.
 */
package cn.jalmerel.qytxl.util;

import android.os.Environment;

/**
 * 存储卷信息
 */
public class StorageInfo {

	public String path;
	public String state;

	public StorageInfo(String path, String state) {
		this.path = path;
		this.state = state;
	}

	public boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(state);
	}
}
