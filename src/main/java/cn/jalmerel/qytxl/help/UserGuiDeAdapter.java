/*
 * Pager adapter for the guide screens. The constructor decodes each guide drawable once, scales it
 * to the screen size and keeps the bitmaps for the adapter's whole life. instantiateItem wraps a
 * bitmap in a new ImageView added to the pager, and destroyItem removes that view. DestroyImage
 * recycles the bitmaps, after which no page should be drawn.
 */
package cn.jalmerel.qytxl.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jalmerel.qytxl.BaseApplication;
import cn.jalmerel.qytxl.R;

/**
 * 用户指引页面适配器：每页一张指引图片，按屏幕大小解码
 */
public class UserGuiDeAdapter extends PagerAdapter {

	/**
	 * The pages appear in this order, and the page count follows the array's length.
	 */
	private static final int[] GUIDE_IMAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	private Context mContext;
	private Bitmap[] mBitmaps;

	public UserGuiDeAdapter(Context context, BaseApplication application) {
		mContext = context;
		int width = application.getScreenWidth();
		int height = application.getScreenHeight();
		// The screen size is set by the main tab; without it, the display's own size is used.
		if (width <= 0 || height <= 0) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		// All pages are decoded up front; at 1080 by 1920 and four bytes a pixel, each one would
		// take about 8.3 MB.
		mBitmaps = new Bitmap[GUIDE_IMAGES.length];
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), GUIDE_IMAGES[i]);
			// Stretched to the exact width and height, so the image's aspect ratio is not kept;
			// true enables filtering.
			mBitmaps[i] = Bitmap.createScaledBitmap(bitmap, width, height, true);
			// createScaledBitmap can return the source itself when the size already matches;
			// recycling it then would free the kept page.
			if (mBitmaps[i] != bitmap) {
				bitmap.recycle();
			}
		}
	}

	public int getImageCount() {
		return mBitmaps.length;
	}

	/**
	 * 释放指引图片
	 */
	public void DestroyImage() {
		for (int i = 0; i < mBitmaps.length; i++) {
			// The null and isRecycled checks make a second call harmless.
			if (mBitmaps[i] != null && !mBitmaps[i].isRecycled()) {
				mBitmaps[i].recycle();
			}
			mBitmaps[i] = null;
		}
	}

	@Override
	public int getCount() {
		return mBitmaps.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the ImageView itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(mBitmaps[position]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
