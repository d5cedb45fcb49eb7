/*
 * Base for the screens hosted as tabs; BaseActivity does not register these, and subclasses set
 * mHeaderLayout in initViews.
 */
package cn.jalmerel.qytxl.maintabs;

import cn.jalmerel.qytxl.BaseActivity;
import cn.jalmerel.qytxl.view.HeaderLayout;

/**
 * The screen of one tab of MainTabActivity, under the shared header bar.
 */
public abstract class TabItemActivity extends BaseActivity {

	protected HeaderLayout mHeaderLayout;
}
