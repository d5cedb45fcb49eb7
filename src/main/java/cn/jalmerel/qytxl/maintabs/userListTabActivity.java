/*
 * loadUserData queries the contacts matching the current search text, marks the first contact of
 * each initial letter and sets a new adapter. It runs at start, after every edit of the search box
 * and on every list-change broadcast. A tap checks the membership and a per-contact limit before
 * opening UserInfoActivity with the contact's UserId. The receiver is registered in initEvents and
 * unregistered in onDestroy.
 */
package cn.jalmerel.qytxl.maintabs;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.help.UserGuiDeActivity;
import cn.jalmerel.qytxl.model.ModelChargeInfo;
import cn.jalmerel.qytxl.model.ModelUser;
import cn.jalmerel.qytxl.user.UserInfoActivity;
import cn.jalmerel.qytxl.util.UIUtils;
import cn.jalmerel.qytxl.view.HeaderLayout;

import java.util.ArrayList;

/**
 * Contacts tab: searches the saved contacts as the user types and opens a contact's details;
 * reloads when an import or a deletion changes the list.
 */
public class userListTabActivity extends TabItemActivity implements OnItemClickListener {

	private EditText etSearch;
	private ListView lvUserList;
	/**
	 * Replaced on each load. The adapter and onItemClick both read this field directly, so they
	 * always see the latest list.
	 */
	private ArrayList<ModelUser> arrayListUser = new ArrayList<ModelUser>();

	/**
	 * Any broadcast with the UIUtils action reloads the list, keeping the current search text.
	 */
	private BroadcastReceiver mUserListChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadUserData();
		}
	};

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_tab_userlist);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.activity_header);
		etSearch = (EditText) findViewById(R.id.etSearch);
		lvUserList = (ListView) findViewById(R.id.lvUserList);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.setTitle("通讯录");
		mHeaderLayout.setRightTitle("帮助");
		mHeaderLayout.setBackVisibility(false);
		mHeaderLayout.setRightClick(new HeaderLayout.onRightClickListener() {
			@Override
			public void onClick() {
				startActivity(UserGuiDeActivity.class);
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so each keystroke runs a new query.
				loadUserData();
			}
		});
		lvUserList.setOnItemClickListener(this);
		// Registered once per onCreate, since initEvents runs once, and paired with the unregister
		// in onDestroy.
		registerReceiver(mUserListChangeReceiver, new IntentFilter(UIUtils.ACION_UserListChangeBoradcast));
	}

	@Override
	protected void initData() {
		loadUserData();
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver in initEvents, before the base class tears down.
		unregisterReceiver(mUserListChangeReceiver);
		super.onDestroy();
	}

	private void loadUserData() {
		// An empty search box passes "", and what that matches is up to QueryUser.
		arrayListUser = ModelUser.QueryUser(etSearch.getText().toString(), this);
		// The list comes sorted by pinyin, so the letter is shown on the first row of each run.
		String zimu = null;
		for (ModelUser modelUser : arrayListUser) {
			String itemZimu = modelUser.getPinYinShouZiMu().toUpperCase();
			modelUser.IsZimu = !itemZimu.equals(zimu);
			zimu = itemZimu;
		}
		lvUserList.setAdapter(new UserListAdapter());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes arrayListUser, in the same order the adapter shows it.
		ModelUser modelUser = arrayListUser.get(position);
		// A valid membership skips the per-contact check because of the &&; the prompt appears
		// only when both checks fail.
		if (!ModelChargeInfo.LoadChargeInfo(this).IsCanUse() && !modelUser.IsCanShowUserInfo(this)) {
			showAlertDialog("购买", "试用期只能查看前30位联系人，成为会员使用全部功能！", "购买会员",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The application switches the host to the membership tab.
							mApplication.ShowChargeTab();
						}
					}, "取消", null);
			return;
		}
		Intent intent = new Intent(this, UserInfoActivity.class);
		// Only the id is passed; the details screen loads the rest.
		intent.putExtra("UserId", modelUser.getUserId());
		startActivity(intent);
	}

	@SuppressLint("InflateParams")
	private class UserListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayListUser.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayListUser.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row is reused; otherwise a new one is inflated with no parent.
			if (view == null) {
				view = LayoutInflater.from(userListTabActivity.this).inflate(R.layout.listitem_user, null);
			}
			ModelUser modelUser = arrayListUser.get(position);

			TextView tvZimu = (TextView) view.findViewById(R.id.tvZimu);
			tvZimu.setText(modelUser.getPinYinShouZiMu().toUpperCase());
			// Visibility is set both ways because a recycled row keeps whatever it had before.
			tvZimu.setVisibility(modelUser.IsZimu ? View.VISIBLE : View.GONE);
			((TextView) view.findViewById(R.id.tvUserName)).setText(modelUser.getUserName());
			((TextView) view.findViewById(R.id.tvDepName)).setText(modelUser.getBumenName());
			((TextView) view.findViewById(R.id.tvDianHuaHaoMa)).setText(modelUser.getDianHuaHaoMa());
			return view;
		}
	}
}
