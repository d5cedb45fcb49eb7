/*
 * Tab screen for Excel import. It inflates the tab layout, places an importFragment into its
 * content area and sets up the header, whose right button opens MagageUserListActivity.
 */
package cn.jalmerel.qytxl.maintabs;

import android.support.v4.app.FragmentTransaction;

import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.importexcel.MagageUserListActivity;
import cn.jalmerel.qytxl.view.HeaderLayout;

public class importTabActivity extends TabItemActivity {

	private importFragment mimportFragment;

	@Override
	protected void initViews() {
		// The layout must be set first, because the header lookup and the fragment replace both
		// need views inside it.
		setContentView(R.layout.activity_tab_main);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.activity_header);
		mimportFragment = new importFragment(mApplication, this, this);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.tab_layout_content, mimportFragment).commit();
	}

	@Override
	protected void initEvents() {
		//设置顶部导航栏为HeaderLayout的对象
		mHeaderLayout.setTitle("Excel导入");
		// initEvents relies on mHeaderLayout having been assigned in initViews.
		mHeaderLayout.setRightTitle("管理");
		mHeaderLayout.setBackVisibility(false);
		mHeaderLayout.setRightClick(new HeaderLayout.onRightClickListener() {
			@Override
			public void onClick() {
				startActivity(MagageUserListActivity.class);
			}
		});
	}

	@Override
	protected void initData() {

	}
}
