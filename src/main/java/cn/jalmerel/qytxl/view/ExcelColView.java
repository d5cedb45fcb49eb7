/*
 * Renders one column of a spreadsheet-style preview. It shows a colored header with the column
 * title and type, and a fixed stack of fifteen value cells filled from rows 0 to 14 of the shared
 * ModelExcelDatas. Construction inflates the layout, gathers the cell views and calls showdata.
 * That method colors the header by column index, fills the cells and stripes the body by group
 * index. It then repaints the body in the error color when the data's error info points at this
 * column or its group. Header taps go to an optional listener along with the column index.
 */
package cn.jalmerel.qytxl.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.dialog.FlippingLoadingDialog;
import cn.jalmerel.qytxl.model.ModelCellData;
import cn.jalmerel.qytxl.model.ModelColInfo;
import cn.jalmerel.qytxl.model.ModelExcelDatas;

import java.util.ArrayList;

public class ExcelColView extends LinearLayout {

	private LayoutInflater mInflater;
	private View mColView;

	private RelativeLayout mlayoutColHeader;
	private TextView mtvColTitle;
	private TextView mtvColType;
	private LinearLayout mlayoutColValue;

	private ArrayList<TextView> tvViews;
	/**
	 * Column this view displays; it also picks the header color slot and is passed to the header
	 * listener. It stays 0 when the view is built through the attribute constructors.
	 */
	private int mColIndex;

	/**
	 * Shared data source. It is null for the attribute constructors, and then showdata only sets
	 * the header color.
	 */
	private ModelExcelDatas excelDatas;

	public ExcelColView(Context context) {
		this(context, null);
	}

	public ExcelColView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The dialog is created before init, so it exists for the loading helpers no matter which
		// constructor ran.
		mLoadingDialog = new FlippingLoadingDialog(context, "请求提交中");
		init(context);
	}

	public ExcelColView(Context context, int colIndex, ModelExcelDatas datas) {
		super(context, null);
		// Both fields are assigned before init because init ends by calling showdata, which reads
		// them.
		mColIndex = colIndex;
		excelDatas = datas;
		mLoadingDialog = new FlippingLoadingDialog(context, "请求提交中");
		init(context);
	}

	/**
	 * Header palette of five colors, cycled by column index in showdata.
	 */
	private ArrayList<Integer> colors;

	@SuppressLint("InflateParams")
	public void init(Context context) {
		// 基本的数据初始化
		colors = new ArrayList<Integer>();
		colors.add(getResources().getColor(R.color.excelcolview_header_1));
		colors.add(getResources().getColor(R.color.excelcolview_header_2));
		colors.add(getResources().getColor(R.color.excelcolview_header_3));
		colors.add(getResources().getColor(R.color.excelcolview_header_4));
		colors.add(getResources().getColor(R.color.excelcolview_header_5));

		mInflater = LayoutInflater.from(context);
		// Inflated without a parent and then attached as a child, so the findViewById calls below
		// search this view's own tree.
		mColView = mInflater.inflate(R.layout.include_excelcol, null);
		this.addView(mColView);

		mlayoutColHeader = (RelativeLayout) findViewById(R.id.layoutColHeader);
		mtvColTitle = (TextView) findViewById(R.id.tvColTitle);
		mtvColTitle.setSingleLine(true);
		mtvColType = (TextView) findViewById(R.id.tvColType);
		mtvColType.setSingleLine(true);
		mlayoutColValue = (LinearLayout) findViewById(R.id.layoutColValue);

		mlayoutColHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHeaderClickListener != null)
					mHeaderClickListener.onClick(mColIndex);
			}
		});

		// Cell views in row order: entry j shows data row j, so the number of rows shown equals
		// the size of this list, fifteen.
		tvViews = new ArrayList<TextView>();
		tvViews.add((TextView) mlayoutColValue.findViewById(R.id.tvColValue1));
		tvViews.add((TextView) mlayoutColValue.findViewById(R.id.tvColValue2));
		tvViews.add((TextView) mlayoutColValue.findViewById(R.id.tvColValue3));
		tvViews.add((TextView) mlayoutColValue.findViewById(R.id.tvColValue4));
		tvViews.add((TextView) mlayoutColValue.findViewById(R.id.tvColValue5));
		tvViews.add((TextView) mlayoutColValue.findViewById(R.id.tvColValue6));
		tvViews.add((TextView) mlayoutColValue.findViewById(R.id.tvColValue7));
		tvViews.add((TextView) mlayoutColValue.findViewById(R.id.tvColValue8));
		tvViews.add((TextView) mlayoutColValue.findViewById(R.id.tvColValue9));
		tvViews.add((TextView) mlayoutColValue
				.findViewById(R.id.tvColValue10));
		tvViews.add((TextView) mlayoutColValue
				.findViewById(R.id.tvColValue11));
		tvViews.add((TextView) mlayoutColValue
				.findViewById(R.id.tvColValue12));
		tvViews.add((TextView) mlayoutColValue
				.findViewById(R.id.tvColValue13));
		tvViews.add((TextView) mlayoutColValue
				.findViewById(R.id.tvColValue14));
		tvViews.add((TextView) mlayoutColValue
				.findViewById(R.id.tvColValue15));

		for (TextView tvItem : tvViews) {
			tvItem.setSingleLine(true);
			tvItem.setGravity(Gravity.CENTER);
		}
		showdata();
	}

	public void showdata() {
		// Cycles the palette, e.g. column 7 uses 7 % 5 = 2, the third header color.
		mColView.setBackgroundColor(colors.get(mColIndex % colors.size()));
		if (excelDatas != null) {
			ModelColInfo info = excelDatas.GetColInfo(mColIndex);
			if (info != null) {
				mtvColTitle.setText(info.getTitleNameForUser());
				mtvColType.setText("类型:"
						+ info.getModelExcelCellDataTypeUser().getName());

				// Every cell is rewritten and rows without data are blanked, so a repeated call
				// never leaves values from an earlier one.
				for (int j = 0; j < tvViews.size(); j++) {
					ModelCellData data = excelDatas.GetCellData(j, mColIndex);
					TextView tvItem = tvViews.get(j);
					if (data == null) {
						tvItem.setText("");
					} else {
						tvItem.setText(data.getCellValue());
					}
				}

				// Alternating body color by group: even group indexes get the first content color,
				// odd ones the second.
				int groupIndex = excelDatas.GetGroupIndexFromColIndex(mColIndex);
				if (groupIndex % 2 == 0) {
					mlayoutColValue.setBackgroundColor(getResources().getColor(
							R.color.excelcolview_content_1));
				} else {
					mlayoutColValue.setBackgroundColor(getResources().getColor(
							R.color.excelcolview_content_2));
				}

				// Runs after the stripe so the error color replaces it. Type 1 marks only the
				// matching column, type 2 every column of the matching group.
				if (excelDatas.ErrInfo != null) {
					if (excelDatas.ErrInfo.ErrType == 1) {
						if (excelDatas.ErrInfo.ErrColIndex == mColIndex) {
							mlayoutColValue
									.setBackgroundColor(getResources()
											.getColor(
													R.color.excelcolview_content_err));
						}
					}
					if (excelDatas.ErrInfo.ErrType == 2) {
						if (excelDatas.ErrInfo.ErrGroupIndex == groupIndex) {
							mlayoutColValue
									.setBackgroundColor(getResources()
											.getColor(
													R.color.excelcolview_content_err));
						}
					}
				}
			}
		}
	}

	/**
	 * Callback for header taps; pos is the tapped view's column index.
	 */
	public interface onHeaderClickListener {
		public void onClick(int pos);
	}

	private onHeaderClickListener mHeaderClickListener;

	public onHeaderClickListener getmHeaderClickListener() {
		return mHeaderClickListener;
	}

	public void setmHeaderClickListener(
			onHeaderClickListener mHeaderClickListener) {
		this.mHeaderClickListener = mHeaderClickListener;
	}

	protected FlippingLoadingDialog mLoadingDialog;

	/**
	 * 显示加载对话框
	 */
	protected void showLoadingDialog(String msg) {
		if (mLoadingDialog != null) {
			if (msg != null) {
				mLoadingDialog.setText(msg);
			}
			mLoadingDialog.show();
		}
	}

	/**
	 * 关闭加载对话框
	 */
	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

}
