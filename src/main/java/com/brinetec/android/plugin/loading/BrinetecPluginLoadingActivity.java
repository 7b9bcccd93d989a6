package com.brinetec.android.plugin.loading;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import com.brinetec.android.plugin.AppContext;
import com.brinetec.android.plugin.device.DeviceInfo;
import com.brinetec.android.plugin.device.xml.XmlNode;
import com.brinetec.android.plugin.device.xml.XmlParser;
import com.brinetec.android.plugin.net.core.RequestExecutor;
import com.brinetec.android.plugin.net.request.CrashQueryOrderRequest;
import com.brinetec.android.plugin.net.request.ExitSessionRequest;
import com.brinetec.android.plugin.net.request.PluginInitRequest;
import com.brinetec.android.plugin.pub.PluginData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件入口：初始化插件、查询订单，结束会话、关闭插件后以广播 Broadcast 返回 upPay.Rsp
 */
public class BrinetecPluginLoadingActivity extends Activity {
	private static final String SUCCESS = "0000";
	private static final String ERROR_CODE = "9999";
	private static final String ERROR_DESC = "支付插件初始化失败";
	private static final String PENDING = "W101";

	private String orderData;
	private String broadcast;
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.setContext(this);
		Intent intent = getIntent();
		orderData = intent.getStringExtra("upPay.Req");
		broadcast = intent.getStringExtra("Broadcast");
		setRequestedOrientation("land".equals(intent.getStringExtra("orientation_mode"))
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(this));

		new Thread(new Runnable() {
			@Override
			public void run() {
				final String rsp = pay();
				ExitSessionRequest exit = new ExitSessionRequest();
				RequestExecutor.execute(exit, exit);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						result = rsp;
						finish();
					}
				});
			}
		}).start();
	}

	//插件关闭后返回结果，此时其下的支付页已恢复、重新注册了接收者；未等到应答就被关闭（如按返回键）时返回结果待定
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (result == null && isFinishing()) {
			result = "{\"respCode\":\"" + PENDING + "\",\"respDesc\":\"\"}";
		}
		if (result != null) {
			sendBroadcast(new Intent(broadcast).putExtra("upPay.Rsp", result));
		}
	}

	//初始化插件并查询订单，返回 upPay.Rsp
	private String pay() {
		try {
			PluginInitRequest init = new PluginInitRequest();
			init.setContext(this);
			init.setOrderData(orderData);
			init.getRequest().setParams(init.buildParams());
			XmlNode answer = XmlParser.parse(RequestExecutor.execute(init.getRequest()));
			if (SUCCESS.equals(XmlParser.selectValue(answer, "RespCode"))) {
				PluginData.setConfig(putChildren(answer.getChild("Config"), new JSONObject()));
				CrashQueryOrderRequest query = new CrashQueryOrderRequest();
				query.setOrderInfo(orderData);
				query.setMerchOrderId(XmlParser.selectValue(answer, "Order/MerchOrderId"));
				query.getRequest().setParams(query.buildParams());
				answer = XmlParser.parse(RequestExecutor.execute(query.getRequest()));
			}
			JSONObject rsp = new JSONObject();
			rsp.put("respCode", XmlParser.selectValue(answer, "RespCode"));
			rsp.put("respDesc", XmlParser.selectValue(answer, "RespDesc"));
			if (SUCCESS.equals(rsp.getString("respCode"))) {
				putChildren(answer.getChild("Order"), rsp);
			}
			return rsp.toString();
		} catch (Exception e) {
			DeviceInfo.saveError(ERROR_CODE, ERROR_DESC, e);
			return "{\"respCode\":\"" + ERROR_CODE + "\",\"respDesc\":\"" + ERROR_DESC + "\"}";
		}
	}

	private static JSONObject putChildren(XmlNode node, JSONObject into) throws JSONException {
		for (XmlNode child : node.getChildren()) {
			into.put(child.getName(), child.getText());
		}
		return into;
	}
}
