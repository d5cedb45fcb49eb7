/*
 * Shows a dialog for sharing a fixed title, link and summary to a WeChat chat, WeChat Moments, QQ
 * friends or Qzone. The constructor sets the layout, binds one listener per button, then creates a
 * WeChat API client and a Tencent instance from app ids in string resources. A WeChat share sends
 * one request and closes the dialog at once. A QQ or Qzone share runs the SDK call on a new
 * thread. Its listener shows a toast for error, success or cancel, records a success through
 * baseActivity.UserShare, and dismisses the dialog.
 */
package cn.jalmerel.qytxl.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.jalmerel.qytxl.BaseActivity;
import cn.jalmerel.qytxl.BaseDialog;
import cn.jalmerel.qytxl.R;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class UserShareDialog extends BaseDialog {

	private Button btn_dialog_share_cancel, btn_dialog_share_weixin,btn_dialog_share_weixinpengyouquan,btn_dialog_share_qq,btn_dialog_share_qzone;

	String shareTitle = "excel通讯录一键导入";
	String shareUrl = "http://share.example";
	String shareContent = "功能包含来电提醒、短信发送、拨打电话、发送联系人等，提高办公效率；数据采用本地存储，安全无忧。";

	/**
	 * Passed to the QQ SDK as the calling Activity, and used by the listeners to show toasts and
	 * record shares.
	 */
	final BaseActivity baseActivity;
	
	
	private IWXAPI wxApi;
	Tencent mTencent;
	public UserShareDialog(Context context,BaseActivity baseActivity) {
		super(context);
		this.baseActivity = baseActivity;
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_share);

		btn_dialog_share_cancel = (Button) findViewById(R.id.btn_dialog_share_cancel);
		btn_dialog_share_weixin = (Button) findViewById(R.id.btn_dialog_share_weixin);
		btn_dialog_share_weixinpengyouquan = (Button) findViewById(R.id.btn_dialog_share_weixinpengyouquan);
		btn_dialog_share_qq = (Button) findViewById(R.id.btn_dialog_share_qq);
		btn_dialog_share_qzone = (Button) findViewById(R.id.btn_dialog_share_qzone);
		
		btn_dialog_share_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				dismiss();
			}
		});
		
		btn_dialog_share_weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wechatShare(SendMessageToWX.Req.WXSceneSession);
			}
		});
		

		btn_dialog_share_weixinpengyouquan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wechatShare(SendMessageToWX.Req.WXSceneTimeline);
			}
		});
		

		btn_dialog_share_qq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToQQ();
			}
		});
		

		btn_dialog_share_qzone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToQzone();
			}
		});
		
		// Called inside the constructor, so wxApi and mTencent are set before the dialog can be
		// shown and clicked.
		initShareParms();
	}

	private void initShareParms() {
		// The same WeChat app id is passed both to create the client and to register the app.
		wxApi = WXAPIFactory.createWXAPI(mContext, mContext.getResources().getString(R.string.wx_appid));
		wxApi.registerApp(mContext.getResources().getString(R.string.wx_appid));
		
		mTencent = Tencent.createInstance(mContext.getResources().getString(R.string.qq_appid),mContext);
	}

	/**
	 * A flag of WXSceneSession sends to a WeChat chat session; any other value sends to the Moments
	 * timeline.
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = shareContent;
		Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_share);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds becomes the request's transaction id, so requests made
		// in different milliseconds get distinct ids.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
		// Closes right after sending; this dialog never sees the WeChat result.
		dismiss();
	}
	/**
	 * 分享到QQ空间
	 */
	private void shareToQzone (){
		// Declared final so the Runnable below can capture it.
		final Bundle params = new Bundle();
		params.putInt("req_type", 6);
		params.putString("title", shareTitle);
		params.putString("summary", shareContent);
		
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add("http://share.example/ic_share.png");
		params.putStringArrayList("imageUrl", imageUrls);
		// The SDK call runs on a new thread, and the listener's toasts and dismiss are called from
		// there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mTencent.shareToQzone(baseActivity, params, new IUiListener() {
					@Override
					public void onError(UiError error) {
						baseActivity.showCustomToast("分享失败：" + error.errorMessage.toString());
						dismiss();
					}
					
					@Override
					public void onComplete(Object response) {
						baseActivity.showCustomToast("分享成功");
						// The first argument is 2 for Qzone; shareToQQ passes 1 at the same point.
						baseActivity.UserShare(2, "", 1);
						dismiss();
					}
					
					@Override
					public void onCancel() {
						baseActivity.showCustomToast("分享被取消");
						dismiss();
					}
				});
			}
		}).start();
	}
	
	/**
	 * 分享到QQ好友
	 */
	private void shareToQQ (){

			final Bundle params = new Bundle();
			params.putInt("req_type", 6);
			params.putString("title", shareTitle);
			params.putString("summary", shareContent);
			params.putString("targetUrl", shareUrl);
			params.putString("imageUrl", "http://share.example/ic_share.png");
			params.putInt("cflag", 2);

			// Same thread-and-listener pattern as shareToQzone, but this bundle also carries
			// targetUrl and cflag.
			new Thread(new Runnable() {
				@Override
				public void run() {
					mTencent.shareToQQ(baseActivity, params, new IUiListener() {
						
						@Override
						public void onError(UiError error) {
							baseActivity.showCustomToast("分享失败：" + error.errorMessage.toString());
							dismiss();
						}
						
						@Override
						public void onComplete(Object response) {
							baseActivity.showCustomToast("分享成功");
							baseActivity.UserShare(1, "", 1);
							dismiss();
						}
						
						@Override
						public void onCancel() {
							baseActivity.showCustomToast("分享被取消");
							dismiss();
						}
					});
				}
			}).start();
	}
	
	@Override
	public void dismiss() {
		// Makes repeated calls harmless, since both the button paths and the listener callbacks
		// call dismiss.
		if (isShowing()) {
			super.dismiss();
		}
	}

}
