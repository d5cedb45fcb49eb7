/*
 * Shows a guide screen as a swipeable pager with a row of dot indicators, one dot per adapter
 * image. initViews builds the pager and the dots, with the first dot highlighted, then attaches a
 * listener that moves the highlight to the selected page. onDestroy asks the adapter to release
 * its images. initEvents and initData do nothing.
 */
package cn.jalmerel.qytxl.help;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jalmerel.qytxl.BaseActivity;
import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.view.ScrollViewPager;

public class UserGuiDeActivity extends BaseActivity {

	private ScrollViewPager mSvpPager;
	private ImageView[] imageViews;
	private ViewGroup userguide_ponint;
	UserGuiDeAdapter adapter;
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_userguide);
		mSvpPager = (ScrollViewPager) findViewById(R.id.userguide_svp_pager);
		mSvpPager.setEnableTouchScroll(true);
		adapter = new UserGuiDeAdapter(this, mApplication);
		mSvpPager.setAdapter(adapter);
		// The dot count comes from the adapter's image count, so there is one dot per page; with 3
		// images there are 3 dots, and dot 0 starts blue.
		imageViews = new ImageView[adapter.getImageCount()];
		userguide_ponint = (ViewGroup) findViewById(R.id.userguide_ponint);
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i] = new ImageView(this);
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.blue_point);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.light_blue_point);
			}
			userguide_ponint.addView(imageViews[i]);
		}
		// Attached after the dots exist, because the listener indexes imageViews.
		mSvpPager.setOnPageChangeListener(new GuidePageChangeListener());
	}
	
	@Override
	protected void onDestroy() {
		// adapter is null if initViews never ran.
		if(adapter!=null){
			adapter.DestroyImage();
		}
		super.onDestroy();
	}
	

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initData() {

	}

	/**
	 * 指引页面改监听器
	 * 
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Highlights the selected page and dims every other dot; position must be below the
			// image count, or indexing fails.
			for (int i = 0; i < imageViews.length; i++) {
				// For example, with 3 dots and position 2, dot 2 is set blue and dots 0 and 1 are
				// set light blue.
				imageViews[position]
						.setBackgroundResource(R.drawable.blue_point);
				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.light_blue_point);
				}
			}

		}

	}
}
