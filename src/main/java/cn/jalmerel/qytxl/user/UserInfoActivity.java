/*
 * Shows one contact's details, looked up by the "UserId" extra. The name and the department path
 * go into header text views, and the remaining fields go into a list. initData relies on the views
 * found in initViews. Before filling the list, it checks the membership state and may show a
 * purchase dialog. It removes the name and department fields from modelUserInfos, so the adapter
 * rows and the click positions index the same pruned list. Each row offers call, SMS and share
 * actions, and tapping a phone row dials it.
 */
package cn.jalmerel.qytxl.user;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmerel.qytxl.BaseActivity;
import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.model.ModelCellData.ModelExcelCellDataType;
import cn.jalmerel.qytxl.model.ModelChargeInfo;
import cn.jalmerel.qytxl.model.ModelUser;
import cn.jalmerel.qytxl.model.ModelUserInfo;
import cn.jalmerel.qytxl.util.StringUtil;
import cn.jalmerel.qytxl.view.HeaderLayout;

@SuppressWarnings("deprecation")
public class UserInfoActivity extends BaseActivity implements OnItemClickListener {

	private TextView tvUserName, tvDepName;

	private ListView listView_userinfo;
	/**
	 * Its modelUserInfos list is pruned in initData and then read by position in both the adapter
	 * and onItemClick, so both must see the same list.
	 */
	private ModelUser modelUser;

	private HeaderLayout mHeaderLayout;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_userinfo);

		mHeaderLayout = (HeaderLayout) findViewById(R.id.activity_header);
		mHeaderLayout.setTitle("联系人详情");

		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvUserName.setTextColor(Color.BLACK);
		tvDepName = (TextView) findViewById(R.id.tvDepName);
		tvDepName.setTextColor(Color.BLACK);

		listView_userinfo = (ListView) findViewById(R.id.listView_userinfo);
	}

	@Override
	protected void initEvents() {
		listView_userinfo.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// The launching intent must carry extras holding an int "UserId"; if the key is absent,
		// getInt returns 0.
		int UserId = getIntent().getExtras().getInt("UserId");
		modelUser = ModelUser.GetModel(UserId, UserInfoActivity.this);
		if (modelUser != null) {
			modelUser.LoadUserInfoData(UserInfoActivity.this);
			tvUserName.setText(modelUser.getUserName());

			String depNameString = "";
			// Department fields are joined in list order with "-", so fields "Sales" then "East"
			// give "Sales-East".
			for (ModelUserInfo userInfo : modelUser.modelUserInfos) {
				if (userInfo.FiledType == ModelExcelCellDataType.ModelExcelCellDataTypeBumen) {
					if (depNameString == "") {
						depNameString = userInfo.FiledContent;
					} else {
						depNameString = depNameString + "-"
								+ userInfo.FiledContent;
					}
				}
			}

			tvDepName.setText(depNameString);

			// A nonzero UserType gets the renewal dialog and returns before the adapter is set, so
			// no fields are listed. UserType 0 gets the trial dialog and still falls through to
			// fill the list. In both dialogs, one button opens the charge tab and the other
			// finishes the activity.
			ModelChargeInfo modelChargeInfo = ModelChargeInfo.LoadChargeInfo(UserInfoActivity.this);
			if (!modelChargeInfo.IsCanUse()) {
				if (modelChargeInfo.UserType != 0) {
					showAlertDialog("购买", "您的会员已经到期，请续费！", "立即续费",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mApplication.ShowChargeTab();
								}
							}, "返回列表",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
					return;
				} else {
					showAlertDialog("购买", "您的通讯录为试用期限已到！成为会员使用全部功能！", "购买会员",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mApplication.ShowChargeTab();
								}
							}, "返回列表",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
				}
			}

			// Walking backwards lets remove(i) shift only entries already visited. Name and
			// department fields are dropped because the header views already show them.
			for (int i = modelUser.modelUserInfos.size() - 1; i >= 0; i--) {
				ModelUserInfo modelUserInfo = modelUser.modelUserInfos.get(i);
				if (modelUserInfo.getFiledType() == ModelExcelCellDataType.ModelExcelCellDataTypeXingmin) {
					modelUser.modelUserInfos.remove(i);
				} else if (modelUserInfo.getFiledType() == ModelExcelCellDataType.ModelExcelCellDataTypeBumen) {
					modelUser.modelUserInfos.remove(i);
				}
			}

			listView_userinfo.setAdapter(new UserInfoAdapter());
		} else {
			showCustomAlertDialog("提示", "用户信息不存在！");
		}
	}

	public void SendMessage(ModelUserInfo modelUserInfo) {
		// Opens a message composer addressed to the field's content, with an empty body.
		Uri uri = Uri.parse("smsto:" + modelUserInfo.getFiledContent());
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
		sendIntent.putExtra("sms_body", "");
		startActivity(sendIntent);
	}

	public void Tel(ModelUserInfo modelUserInfo) {
		// 用intent启动拨打电话
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ modelUserInfo.getFiledContent()));
		startActivity(intent);
	}

	public void SendContent(ModelUserInfo modelUserInfo) {
		// Builds "name field:content", so user "A" with field "Mobile" and content "12345" gives
		// the body "A Mobile:12345". It goes to the composer with no recipient set.
		String contentString = modelUser.getUserName();
		contentString = contentString + " " + modelUserInfo.getFiledName()
				+ ":" + modelUserInfo.getFiledContent();
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.putExtra("sms_body", contentString);
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivity(sendIntent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only enabled rows report clicks, and isEnabled limits those to phone-type fields, so Tel
		// always receives a phone field.
		ModelUserInfo modelUserInfo = modelUser.modelUserInfos.get(position);
		Tel(modelUserInfo);
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	private class UserInfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return modelUser.modelUserInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return modelUser.modelUserInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			ModelUserInfo modelUserInfo = modelUser.modelUserInfos
					.get(position);
			// Phone-type fields are the only clickable rows; every other field is display-only.
			if (modelUserInfo.getFiledType() == ModelExcelCellDataType.ModelExcelCellDataTypeDianhua) {
				return true;
			}
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ModelUserInfo modelUserInfo = modelUser.modelUserInfos
					.get(position);

			// A fresh row is inflated on every call instead of reusing convertView, so each row
			// gets new listeners bound to its own field.
			View view = LayoutInflater
					.from(mApplication.getApplicationContext()).inflate(
							R.layout.listitem_userinfo, null);

			TextView tvFiledName = (TextView) view
					.findViewById(R.id.tvFiledName);
			tvFiledName.setText(modelUserInfo.getFiledName());
			tvFiledName.setTextColor(Color.BLUE);

			TextView tvFiledContent = (TextView) view
					.findViewById(R.id.tvFiledContent);
			tvFiledContent.setText(modelUserInfo.getFiledContent());
			tvFiledContent.setTextColor(Color.BLACK);

			ImageView ivUserInfoTel = (ImageView) view
					.findViewById(R.id.ivUserInfoTel);
			ImageView ivUserInfoMessages = (ImageView) view
					.findViewById(R.id.ivUserInfoMessages);
			ImageView ivUserInfoSend = (ImageView) view
					.findViewById(R.id.ivUserInfoSend);
			ivUserInfoTel.setClickable(true);
			ivUserInfoTel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Tel(modelUserInfo);
				}
			});
			ivUserInfoMessages.setClickable(true);
			ivUserInfoMessages.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SendMessage(modelUserInfo);
				}
			});
			ivUserInfoSend.setClickable(true);
			ivUserInfoSend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SendContent(modelUserInfo);
				}
			});

			// A phone row always shows the call icon but shows the message icon only for mobile
			// numbers. Other rows hide both, and the send icon is left as the layout sets it.
			if (modelUserInfo.getFiledType() == ModelExcelCellDataType.ModelExcelCellDataTypeDianhua) {
				if (StringUtil.IsMobileNumberString(modelUserInfo
						.getFiledContent())) {
					ivUserInfoTel.setVisibility(View.VISIBLE);
					ivUserInfoMessages.setVisibility(View.VISIBLE);
				} else {
					ivUserInfoTel.setVisibility(View.VISIBLE);
					ivUserInfoMessages.setVisibility(View.GONE);
				}
			} else {
				ivUserInfoTel.setVisibility(View.GONE);
				ivUserInfoMessages.setVisibility(View.GONE);
			}

			return view;
		}
	}
}
