/*
 * Lists each storage volume with its mount state for the given context. On Android 11 and later it
 * uses the public StorageVolume API; on older systems it calls StorageManager's getVolumeList and
 * getVolumeState by reflection. Any failure leaves the list as far as it got, and a missing
 * storage service gives an empty list.
 */
package cn.jalmerel.qytxl.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取手机的存储卷（内置存储、SD卡等）
 */
public class StorageUtils {

	/**
	 * Lists the storage volumes with their state; an empty list when none can be read.
	 */
	@SuppressLint("NewApi")
	public static List<StorageInfo> listAvaliableStorage(Context context) {
		ArrayList<StorageInfo> storages = new ArrayList<StorageInfo>();
		StorageManager storageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		if (storageManager == null)
			return storages;
		try {
			// Volumes whose getDirectory is null are skipped, so the list can hold fewer entries
			// than the manager reports.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				for (StorageVolume volume : storageManager.getStorageVolumes()) {
					File dir = volume.getDirectory();
					if (dir != null) {
						storages.add(new StorageInfo(dir.getPath(), volume.getState()));
					}
				}
			} else {
				// 低版本系统通过隐藏接口 getVolumeList 获取
				Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
				// Each volume object's own getPath is looked up on its runtime class, and that
				// path is then passed back to the manager to read the state.
				Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
				Object[] volumes = (Object[]) getVolumeList.invoke(storageManager);
				if (volumes != null) {
					for (Object volume : volumes) {
						String path = (String) volume.getClass().getMethod("getPath").invoke(volume);
						String state = (String) getVolumeState.invoke(storageManager, path);
						storages.add(new StorageInfo(path, state));
					}
				}
			}
		} catch (Exception e) {
			// A failure is only printed, so volumes already added are still returned.
			System.out.println(e);
		}
		return storages;
	}
}
