/*
 * Reusable title bar built from an inflated header layout. It has a left container with a back
 * image and optional text, a centred title, and a right container with optional text. init
 * inflates and attaches the layout, then initViews caches the child views, shows the back area and
 * image, hides both side texts and wires the left tap. The setters toggle visibility or set text,
 * and an empty text hides the matching view. A left tap runs the registered listener, or closes
 * the hosting activity when none is set.
 */
package cn.jalmerel.qytxl.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmerel.qytxl.R;

/**
 * 通用导航条
 */
public class HeaderLayout extends LinearLayout {

	private View mHeader;
	private LayoutInflater mInflater;

	private TextView mTvTitle;
	private TextView mHtvLeftText;
	private ImageView mIvLeft;
	private TextView mHtvRightText;

	private LinearLayout mLayoutLeftContainer;
	private LinearLayout mLayoutRightContainer;

	/**
	 * Kept so the default left action can finish it; that cast succeeds only when the view is
	 * created with an Activity context.
	 */
	private Context mContext;

	public interface onRightClickListener {
		public void onClick();
	}

	public interface onLeftClickListener {
		public void onClick();
	}

	private onLeftClickListener mLeftClickListener;
	private onRightClickListener mRightClickListener;

	public HeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HeaderLayout(Context context) {
		super(context);
		init(context);
	}

	@SuppressLint("InflateParams")
	public void init(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// Inflated without a parent and added as a child. findViewByHeaderId searches this
		// inflated view, so it works only after init.
		mHeader = mInflater.inflate(R.layout.common_headerbar, null);
		this.addView(mHeader);
		initViews();
	}

	public void initViews() {
		mLayoutLeftContainer = (LinearLayout) findViewByHeaderId(R.id.header_layout_leftview_container);
		mLayoutRightContainer = (LinearLayout) findViewByHeaderId(R.id.header_layout_rightview_container);
		mTvTitle = (TextView) findViewByHeaderId(R.id.header_tv_title);
		mIvLeft = (ImageView) findViewByHeaderId(R.id.header_iv_left);
		mHtvLeftText = (TextView) findViewByHeaderId(R.id.header_tv_lefttitle);
		mHtvRightText = (TextView) findViewByHeaderId(R.id.header_tv_righttitle);

		mLayoutLeftContainer.setVisibility(View.VISIBLE);
		mIvLeft.setVisibility(View.VISIBLE);
		mHtvLeftText.setVisibility(View.GONE);
		mHtvRightText.setVisibility(View.GONE);

		// The listener field is read at tap time, so setLeftClick may be called after this handler
		// is wired.
		mLayoutLeftContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLeftClickListener != null) {
					mLeftClickListener.onClick();
				}
				else {
					((Activity) mContext).finish();
				}
			}
		});
	}

	/**
	 * 根据id从headerview中search
	 */
	public View findViewByHeaderId(int id) {
		return mHeader.findViewById(id);
	}

	/***
	 * Sets whether to display back button
	 */
	public void setBackVisibility(boolean b) {
		if (b) {
			mLayoutLeftContainer.setVisibility(View.VISIBLE);
		}
		else {
			mLayoutLeftContainer.setVisibility(View.GONE);
		}
	}

	/***
	 * Sets whether to display back image
	 */
	public void setBackImageVisibility(boolean b) {
		if (b) {
			mIvLeft.setVisibility(View.VISIBLE);
		}
		else {
			mIvLeft.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the title
	 */
	public void setTitle(CharSequence text) {
		// An empty string hides the title rather than showing a blank one. text must not be null,
		// since equals is called on it; the two side-title setters below follow the same rule.
		if (text.equals("")) {
			mTvTitle.setVisibility(View.GONE);
		}
		else {
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText(text);
		}
	}

	/**
	 * Sets the left title
	 */
	public void setLeftTitle(CharSequence text) {
		if (text.equals("")) {
			mHtvLeftText.setVisibility(View.GONE);
		}
		else {
			mHtvLeftText.setVisibility(View.VISIBLE);
			mHtvLeftText.setText(text);
		}
	}

	/**
	 * Sets the right title
	 */
	public void setRightTitle(CharSequence text) {
		if (text.equals("")) {
			mHtvRightText.setVisibility(View.GONE);
		}
		else {
			mHtvRightText.setVisibility(View.VISIBLE);
			mHtvRightText.setText(text);
		}
	}

	/**
	 * The right button click event
	 */
	public void setRightClick(onRightClickListener onRightClickListener) {
		// The right container has no tap handler until a non-null listener arrives here. Null
		// arguments are ignored, so a listener once set cannot be cleared this way.
		if (onRightClickListener != null) {
			mRightClickListener = onRightClickListener;
			mLayoutRightContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mRightClickListener != null) {
						mRightClickListener.onClick();
					}
				}
			});
		}
	}

	/**
	 * The left button click event
	 */
	public void setLeftClick(onLeftClickListener onLeftClickListener) {
		// As on the right, null is ignored; while no listener is set, the left tap finishes the
		// activity.
		if (onLeftClickListener != null) {
			mLeftClickListener = onLeftClickListener;
		}
	}

}
