/*
 * Runs a payment screen for one order passed in the arguments: it shows the goods name and price,
 * offers three channel rows, and turns a tap into a signed order request. initVariables reads the
 * OrderInfo and prepares payResult, payHandler and PayManager. A channel tap sets payType and a
 * channel code, and the server reply reaches onRequestSuccess, or OrderInfoCallback for the
 * one-key path. startPay then chooses the PayManager call from payType. Outcomes come back through
 * PayResultCallback, which posts payResult to payHandler, and PayManager's receiver is registered
 * only while the fragment is resumed.
 */
package com.obsalio.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obsalio.api.PayResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ServerConfig;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.OrderInfoBean;
import com.obsalio.handler.PayHandler;
import com.obsalio.data.OrderInfo;
import com.obsalio.pay.PayManager;
import com.obsalio.util.Logger;
import com.obsalio.util.PreferenceUtils;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

public final class PayFragment extends BaseSdkFragment {

    final Logger logger = Logger.getInstance();

    private TextView goodsNameText;
    private TextView priceText;
    private ImageButton closeButton;

    private OrderInfo orderInfo;
    /**
     * Set on each channel tap and read by startPay when the server reply arrives, so a second tap
     * before that reply changes which flow starts.
     */
    private String payType;
    /**
     * Also called directly by the close button and by back, which report a cancel.
     */
    private PayManager.PayCallback payCallback = new PayResultCallback(this);

    /**
     * Package-visible for PayResultCallback; both stay null when initVariables finds no order.
     */
    PayHandler payHandler;
    PayResult payResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayManager.getInstance();
    }

    @Override
    protected void initVariables() {
        Bundle args = getArguments();
        if (args == null) {
            logger.error("getArguments() is null");
            finishActivity();
        } else {
            orderInfo = args.getParcelable("KEY_FMT_EXTRAS");
            if (orderInfo == null) {
                logger.error("getArguments() value is null");
                finishActivity();
            } else {
                payResult = new PayResult();
                // The product id is stored as the order id for now; startPay replaces it with the
                // order id from the server reply.
                payResult.setOrderId(orderInfo.getProductId());
                payHandler = new PayHandler(mActivity, this);
                PayManager.getInstance().init(mActivity);
                // 获取支付类型
                Map<String, String> map = new HashMap<>();
                map.put("appid", SDK7477.getInstance().getAppId(mContext));
                map.put("plateform", "android");
                map.put("version", "1.8.26");
                // The pay-tag reply is handled by PayTagCallback.
                mHttpService.paytag(map).enqueue(new PayTagCallback(this));
            }
        }
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(
                    R.layout.sdk7477_fmt_paysdk, container, false);
            closeButton = (ImageButton) findViewById(R.id.sdk7477_ib_close);
            goodsNameText = (TextView) findViewById(R.id.sdk7477_recg_tv_goodsname);
            priceText = (TextView) findViewById(R.id.sdk7477_recg_tv_price);

            goodsNameText.setText(orderInfo.getSubject());
            // The amount goes through Util.convertToDecimal and is followed by the currency unit
            // string from resources.
            priceText.setText(Util.convertToDecimal(orderInfo.getAmount()) + getString(R.string.sdk7477_unit_rmb));

            closeButton.setOnClickListener(this);
            findViewById(R.id.sdk7477_recg_rl_weixin).setOnClickListener(this);
            findViewById(R.id.sdk7477_recg_rl_alipay).setOnClickListener(this);
            findViewById(R.id.sdk7477_recg_rl_uppay).setOnClickListener(this);
        }
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the receiver is registered only while the
        // fragment is resumed; changing one side without the other leaves them unbalanced.
        PayManager.getInstance().registerReceiver(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        PayManager.getInstance().unregisterReceiver(mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PayManager.getInstance();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // payHandler is null when initVariables stopped early, hence the check.
        if (payHandler != null)
            payHandler.release();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == closeButton) {
            // Closing counts as a cancel: PayResultCallback posts message 1002 with payResult.
            payCallback.onCancel("");
        } else if (id == R.id.sdk7477_recg_rl_weixin) {
            // 微信支付
            payResult.setPayChannel(4);
            // Each row records a channel code in payResult and reads its pay type from
            // preferences, falling back to a fixed name when nothing is stored.
            payType = PreferenceUtils.getString(mContext, "7477_payWechat", "cftwxpay");
            sendNetwork(ServerConfig.getInstance().sdkPayUrl, "", payType);
        } else if (id == R.id.sdk7477_recg_rl_alipay) {
            // 支付宝支付
            payResult.setPayChannel(2);
            payType = PreferenceUtils.getString(mContext, "7477_payAlipay", "alipay");
            sendNetwork(ServerConfig.getInstance().sdkPayUrl, "", payType);
        } else if (id == R.id.sdk7477_recg_rl_uppay) {
            // 网银支付
            payResult.setPayChannel(3);
            payType = PreferenceUtils.getString(mContext, "7477_payBankCard", "ecopay");
            // On the bank row, only "onekeypaywap" and "ecopay" send a request; any other stored
            // type just sets the channel code.
            if ("onekeypaywap".equals(payType)) {
                // one key pay
                String paytag = payType;
                Map<String, String> map = new HashMap<>();
                map.put("appid", SDK7477.getInstance().getAppId(mContext));
                map.put("uid", getUserInfo().getUid());
                map.put("username", getUserInfo().getUsername());
                map.put("paymoney", orderInfo.getAmount() + "");
                map.put("serverid", orderInfo.getOrderId());
                map.put("out_orderid", orderInfo.getProductId());
                map.put("goodsname", Util.urlEncode(orderInfo.getSubject()));
                map.put("paytag", paytag);
                map.put("param", Util.urlEncode(orderInfo.getRemark()));
                map.put("ts", String.valueOf(System.currentTimeMillis()));
                // Only these listed keys go to Util.getSign, so goodsname and param are sent
                // unsigned.
                String[] keys = {"appid", "out_orderid", "paymoney",
                        "paytag", "uid", "username", "serverid", "ts"};
                map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(mContext), keys));
                // This reply is handled by OrderInfoCallback rather than by onRequestSuccess.
                mHttpService.wapPay(map).enqueue(new OrderInfoCallback(this));
            } else if ("ecopay".equals(payType)) {
                sendNetwork(ServerConfig.getInstance().sdkPayUrl, "", payType);
            }
        }
    }

    @Override
    public boolean getBackPressed() {
        // Back also reports a cancel before the base handling decides the return value.
        payCallback.onCancel("");
        return super.getBackPressed();
    }

    @Override
    public void sendNetwork(String url, String msg, String... args) {
        super.sendNetwork(url, msg, args);
        // Every call in this class passes an empty message, so none of them show the loading view.
        if (Util.notEmpty(msg)) {
            showLoading(msg, null);
        }
        Map<String, String> map = new HashMap<>();
        // Only sdkPayUrl builds a request here, and it needs the pay type in args[0]; every call
        // in this class passes payType there.
        if (ServerConfig.getInstance().sdkPayUrl.equals(url)) {
            map.put("app_id", SDK7477.getInstance().getAppId(mContext));
            map.put("uid", getUserInfo().getUid());
            map.put("pay_amount", orderInfo.getAmount() + "");
            map.put("server_id", orderInfo.getOrderId());
            map.put("out_orderid", orderInfo.getProductId());
            map.put("goods_name", Util.urlEncode(orderInfo.getSubject()));
            map.put("param", Util.urlEncode(orderInfo.getRemark()));
            map.put("time", String.valueOf(System.currentTimeMillis()));
            map.put("pay_type", args[0]);
            String[] keys = {"uid", "pay_amount", "app_id", "server_id",
                    "time", "pay_type", "out_orderid"};
            map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(mContext), keys));
            // sdkPayUrl is passed both as the address and as the last argument; onRequestSuccess
            // picks out this reply by comparing its url with sdkPayUrl.
            sendPost(ServerConfig.getInstance().sdkPayUrl, map, this, ServerConfig.getInstance().sdkPayUrl);
        }
    }

    @Override
    public void onRequestSuccess(String url, Object obj) {
        super.onRequestSuccess(url, obj);
        // Runs for every reply, even when no loading view was shown.
        removeLoading();
        if (ServerConfig.getInstance().sdkPayUrl.equals(url)) {
            // The cast is unchecked, so a reply of another shape throws ClassCastException, which
            // the catch only prints, with no message to the user.
            try {
                @SuppressWarnings("unchecked")
                ObjectBean<OrderInfoBean> res = (ObjectBean<OrderInfoBean>) obj;
                // Ret 0 starts the payment with the server's order data; any other ret shows the
                // server's message as a toast.
                if (res.getRet() == 0) {
                    OrderInfoBean orderInfoBean = res.data;
                    startPay(orderInfoBean);
                } else {
                    ToastUtil.show(mContext, res.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestFail(String url, Throwable t) {
        super.onRequestFail(url, t);
        removeLoading();
    }

    /**
     * 开始支付
     *
     * @param orderInfoBean 订单信息
     */
    final void startPay(OrderInfoBean orderInfoBean) {
        // Combines the local order with the server reply, so the callback reports the server order
        // id, amount and coin together with the local subject, remark, extra data and status.
        payResult.setGoodsName(orderInfo.getSubject());
        payResult.setOrderId(orderInfoBean.getOrderId());
        payResult.setMoney(orderInfoBean.getAmount());
        payResult.setVirtualCoin(orderInfoBean.getVirtualCoin());
        payResult.setParam(orderInfo.getRemark());
        payResult.setTips(orderInfo.getExtraData());
        payResult.setExchange(orderInfo.getStatus());
        // The flow is chosen by exact payType name; a name not listed here starts nothing, and no
        // callback fires.
        if ("cftwxpay".equals(payType)) {
            // 微信支付
            PayManager.getInstance()
                    .payH5(mActivity, orderInfoBean.getTokenId(),
                            orderInfoBean.getMessage(), orderInfoBean.getStatus(), payCallback);
        } else if ("nowpaywx".equals(payType)) {
            // 现在支付
            PayManager.getInstance().payIpaynow(mActivity, orderInfoBean.getIpaynowOrderInfo(), payCallback);
        } else if ("alipay".equals(payType)) {
            // 支付宝
            PayManager.getInstance().payAlipay(mActivity, orderInfoBean.getAlipayOrderInfo(), payCallback);
        } else if ("onekeypaywap".equals(payType)) {
            // one key wap
            PayManager.getInstance().payInSdkActivity(mActivity, orderInfoBean.getUrl(), payCallback);
        } else if ("ecopay".equals(payType)) {
            PayManager.getInstance().payBrinetec(mActivity, orderInfoBean.getOrderParam(), payCallback);
        } else if ("weixinh5".equals(payType)) {
            // 微信h5
            PayManager.getInstance().openPayPage(mActivity,
                    orderInfoBean.getPay_referer(), orderInfoBean.getPay_url(), orderInfo, payCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PayManager sees the returned intent before the base class handles the activity result.
        PayManager.getInstance().handleResult(data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
