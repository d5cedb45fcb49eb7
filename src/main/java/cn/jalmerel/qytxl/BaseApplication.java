/*
 * Holds app-wide state that activities share: the tab host, the Excel data model, screen size, the
 * main tab activity, version code and device id, each set and read through plain accessors. It
 * also keeps a list of registered activities. ShowUserListTab and ShowChargeTab switch the tab
 * host to a fixed tab and then finish and forget every registered activity. setTabHost must run
 * before either Show method, or mTabHost is still null and the call throws.
 */
package cn.jalmerel.qytxl;

import android.app.Application;
import android.widget.TabHost;

import cn.jalmerel.qytxl.maintabs.MainTabActivity;
import cn.jalmerel.qytxl.model.ModelExcelDatas;

import java.util.ArrayList;

/**
 * Application Class基类
 * 
 */
public class BaseApplication extends Application {

	/**
	 * 全局Activity数组对象
	 */
	private ArrayList<BaseActivity> arrayListbaseActivities = new ArrayList<BaseActivity>();
	
	private TabHost mTabHost;
	private ModelExcelDatas modelExcelDatas;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private MainTabActivity mainTabActivity;

	private int VersionCode = 0;
	private String DeviceId = "";

	public TabHost getTabHost() {
		return mTabHost;
	}

	public void setTabHost(TabHost mTabHost) {
		this.mTabHost = mTabHost;
	}
	
	public ModelExcelDatas getModelExcelDatas() {
		return modelExcelDatas;
	}

	public void setModelExcelDatas(ModelExcelDatas modelExcelDatas) {
		this.modelExcelDatas = modelExcelDatas;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int myscreenWidth) {
		screenWidth = myscreenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int myscreenHeight) {
		screenHeight = myscreenHeight;
	}

	public MainTabActivity getMainTabActivity() {
		return mainTabActivity;
	}

	public void setMainTabActivity(MainTabActivity mainTabActivity) {
		this.mainTabActivity = mainTabActivity;
	}

	public int getVersionCode() {
		return VersionCode;
	}

	public void setVersionCode(int versionCode) {
		VersionCode = versionCode;
	}
	
	public String getPhoneDeviceId() {
		return DeviceId;
	}

	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}

	/**
	 * Activities added here are finished on the next tab switch; nothing stops duplicates, so the
	 * same activity added twice is finished twice.
	 */
	public void AddAcitivity(BaseActivity baseActivity) {
		this.arrayListbaseActivities.add(baseActivity);
	}

	
	
	/**
	 * Activity销毁
	 */
	private void RemoveAcitvitys() {
		for (BaseActivity baseActivity : this.arrayListbaseActivities) {
			baseActivity.finish();
		}
		// Cleared only after the loop ends, because removing items inside the for-each would throw
		// ConcurrentModificationException.
		arrayListbaseActivities.clear();
	}
	
	/**
	 * 切换到联系人界面
	 */
	public void ShowUserListTab() {
		// Tab index 0 is selected before the stacked activities are finished.
		mTabHost.setCurrentTab(0);
		RemoveAcitvitys();
	}

	/**
	 * 切换到充值界面
	 */
	public void ShowChargeTab() {
		// Same order as ShowUserListTab, but it selects tab index 2.
		mTabHost.setCurrentTab(2);
		RemoveAcitvitys();
	}
}
