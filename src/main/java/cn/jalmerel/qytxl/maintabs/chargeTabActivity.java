/*
 * initData shows the membership text read from ModelChargeInfo and builds the product list from
 * two resource arrays. onItemClick passes the tapped product's amount and title in a bundle under
 * request code 1, and onActivityResult reads the state again after a successful recharge. The
 * header's right button opens UserShareDialog.
 */
package cn.jalmerel.qytxl.maintabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.dialog.UserShareDialog;
import cn.jalmerel.qytxl.model.ModelChargeInfo;
import cn.jalmerel.qytxl.recharge.RechargeTypeActivity;
import cn.jalmerel.qytxl.view.HeaderLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Membership tab: shows the saved membership and the products; a product opens
 * RechargeTypeActivity, and a paid recharge reloads the state.
 */
public class chargeTabActivity extends TabItemActivity implements AdapterView.OnItemClickListener {

	private TextView mtvchargestate;
	private ListView mListView;
	/**
	 * Filled in initData and indexed by list position in onItemClick.
	 */
	private String[] productTitles;
	private int[] productMoney;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_tab_charge);
		mHeaderLayout = (HeaderLayout) findViewById(R.id.activity_header);
		mtvchargestate = (TextView) findViewById(R.id.tvchargestate);
		mListView = (ListView) findViewById(R.id.listView_chargeproduct);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.setTitle("会员");
		mHeaderLayout.setRightTitle("分享");
		// A tab screen has nothing to go back to, so the back button is hidden.
		mHeaderLayout.setBackVisibility(false);
		mHeaderLayout.setRightClick(new HeaderLayout.onRightClickListener() {
			@Override
			public void onClick() {
				new UserShareDialog(chargeTabActivity.this, chargeTabActivity.this).show();
			}
		});
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		showChargeState();

		// Titles and amounts are two arrays in the same order.
		productTitles = getResources().getStringArray(R.array.charge_product_titles);
		productMoney = getResources().getIntArray(R.array.charge_product_money);
		// Each row is a map; for example the title "X" with amount 30 becomes {"title": "X",
		// "money": "30元"}.
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < productTitles.length; i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("title", productTitles[i]);
			item.put("money", productMoney[i] + "元");
			items.add(item);
		}
		// The from and to arrays pair up in order: "title" fills tvproducttitle and "money" fills
		// tvproductmoney.
		mListView.setAdapter(new SimpleAdapter(this, items, R.layout.listitem_chargeproduct,
				new String[] { "title", "money" }, new int[] { R.id.tvproducttitle, R.id.tvproductmoney }));
	}

	/**
	 * UserType 0 is the trial, any other value a member; IsCanUse tells whether it is still valid.
	 */
	private void showChargeState() {
		// Loaded fresh on every call, so a recharge shows as soon as this screen reloads.
		ModelChargeInfo modelChargeInfo = ModelChargeInfo.LoadChargeInfo(this);
		if (modelChargeInfo.IsCanUse()) {
			if (modelChargeInfo.UserType != 0)
				mtvchargestate.setText("会员有效期至 " + modelChargeInfo.ChargeDate);
			else
				mtvchargestate.setText("试用期至 " + modelChargeInfo.ChargeDate);
		}
		else {
			if (modelChargeInfo.UserType != 0)
				mtvchargestate.setText("会员已到期，请续费");
			else
				mtvchargestate.setText("试用期已到，成为会员使用全部功能");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The rows were built in array order, so the position is also the index into both arrays.
		bundle.putInt("rechargeMoney", productMoney[position]);
		bundle.putString("rechargeTitle", productTitles[position]);
		// The BaseActivity overload copies the bundle into the intent's extras.
		startActivityForResult(RechargeTypeActivity.class, 1, bundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the recharge started in onItemClick.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK)
			showChargeState();
	}
}
