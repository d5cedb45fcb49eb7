/*
 * Opens the user guide from the contact-list tab's header button and checks its ScrollViewPager
 * and page dots. There must be three pages with one dot each, the highlighted dot must follow the
 * current page, and the pager's touch switch must block and then restore swiping. Swipes are built
 * from raw touch events, so they pass through ScrollViewPager's touch overrides rather than
 * setCurrentItem.
 */
package cn.jalmerel.qytxl.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.maintabs.userListTabActivity;
import cn.jalmerel.qytxl.view.ScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserGuiDeActivityTest {

	private UserGuiDeActivity openGuide() {
		userListTabActivity tab = Robolectric.buildActivity(userListTabActivity.class).setup().get();
		tab.findViewById(R.id.header_layout_rightview_container).performClick();
		return Robolectric.buildActivity(UserGuiDeActivity.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
	}

	private static void drag(ScrollViewPager pager) {
		// One drag is a DOWN at 90% of the width, eight MOVEs of 10% each ending at 10%, and an UP
		// at 100 ms; the tests expect this 80% leftward drag to land on the next page.
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		float x = pager.getWidth() * 0.9f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			x -= pager.getWidth() * 0.1f;
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The dot whose background is blue_point, or -1; every other dot must be light_blue_point. */
	private static int highlighted(ViewGroup dots) {
		int found = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Dots are told apart by the resource id their background drawable was created from,
			// as recorded by Robolectric's shadow.
			int res = shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
			if (res == R.drawable.blue_point) {
				// If several dots were blue, the last one's index would be returned, since the
				// count of blue dots is not checked.
				found = i;
			} else {
				assertEquals(R.drawable.light_blue_point, res);
			}
		}
		return found;
	}

	@Test
	public void guideShowsOneDotPerPageAndMovesTheHighlightWhenSwiped() {
		UserGuiDeActivity guide = openGuide();
		ScrollViewPager pager = (ScrollViewPager) guide.findViewById(R.id.userguide_svp_pager);
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.userguide_ponint);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertEquals(0, highlighted(dots));

		drag(pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, highlighted(dots));
		// Changing the page in code, not by touch, must also move the highlight.
		pager.setCurrentItem(2);
		assertEquals(2, highlighted(dots));
	}

	@Test
	public void swipingTurnedOffKeepsThePage() {
		UserGuiDeActivity guide = openGuide();
		ScrollViewPager pager = (ScrollViewPager) guide.findViewById(R.id.userguide_svp_pager);
		// With swiping off, the same drag leaves the pager on page 0; switching it back on
		// restores swiping on the same pager instance.
		pager.setEnableTouchScroll(false);
		drag(pager);
		assertEquals(0, pager.getCurrentItem());
		pager.setEnableTouchScroll(true);
		drag(pager);
		assertEquals(1, pager.getCurrentItem());
	}
}
