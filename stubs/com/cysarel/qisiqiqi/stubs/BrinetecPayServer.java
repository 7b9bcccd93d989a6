// Stand-in for the pay plug-in's pay server (com.brinetec.android.plugin), served by StubServer under /brinetec/.
// It answers the plug-in's trades (pluginInitDispatcher, crashQueryOrder, exitSession) in the XML the plug-in
// parses, computed from the request: the order is the JSON the plug-in was started with (upPay.Req, sent as
// OrderInfo, with MerchOrderId and Amount), and CommDesKey must decrypt with the plug-in's communication key.
// It is a billing service: an order stays unpaid unless a test calls setPaid.
package com.cysarel.qisiqiqi.stubs;

import android.util.Base64;

import com.brinetec.android.plugin.crypto.TripleDes;
import com.brinetec.android.plugin.pub.PluginConfig;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class BrinetecPayServer implements StubServer.Route {

    /** Pay time of each order a test has marked paid, by merchant order id. */
    private static final Map<String, String> PAID = new ConcurrentHashMap<String, String>();

    private final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
    private final AtomicInteger orderIds = new AtomicInteger();

    static void register(StubServer server) {
        System.setProperty("brinetec.plugin.url", server.url("/brinetec/upPay"));
        server.route("/brinetec/", new BrinetecPayServer());
    }

    /** Marks the order as paid by its payer; only a test calls this. */
    public static void setPaid(String merchOrderId) {
        PAID.put(merchOrderId, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    }

    @Override
    public String answer(StubServer.Request request) throws Exception {
        String trade = request.param("tradeId");
        if ("pluginInitDispatcher".equals(trade)) {
            return init(request);
        }
        if ("crashQueryOrder".equals(trade)) {
            return query(request);
        }
        return answer(trade, "0000", "成功", "");
    }

    private String init(StubServer.Request request) throws Exception {
        byte[] desKey = TripleDes.decrypt(Base64.decode(PluginConfig.getKeyParam("CommPKey"), Base64.DEFAULT),
                Base64.decode(request.param("CommDesKey"), Base64.DEFAULT));
        if (desKey == null || desKey.length != 24) {
            return answer("pluginInitDispatcher", "1003", "通讯密钥错误", "");
        }
        JSONObject order = new JSONObject(new String(Base64.decode(request.param("OrderInfo"), Base64.DEFAULT), "UTF-8"));
        order.put("OrderId", String.format("BT%08d", orderIds.incrementAndGet()));
        orders.put(order.getString("MerchOrderId"), order);
        return answer("pluginInitDispatcher", "0000", "成功",
                "<Config><ClientTradeOutTime>30</ClientTradeOutTime></Config>" + xml("Order", order));
    }

    private String query(StubServer.Request request) throws Exception {
        String merchOrderId = request.param("MerchOrderId");
        JSONObject order = orders.get(merchOrderId);
        if (order == null) {
            return answer("crashQueryOrder", "1002", "订单不存在", "");
        }
        String payTime = PAID.get(merchOrderId);
        if (payTime == null) {
            return answer("crashQueryOrder", "1001", "订单未支付", xml("Order", new JSONObject(order.toString()).put("Status", "01")));
        }
        JSONObject paid = new JSONObject(order.toString()).put("Status", "02").put("PayTime", payTime);
        return answer("crashQueryOrder", "0000", "支付成功", xml("Order", paid));
    }

    private static String answer(String trade, String code, String desc, String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><upPay application=\"" + trade + ".Rsp\"><RespCode>" + code
                + "</RespCode><RespDesc>" + desc + "</RespDesc>" + body + "</upPay>";
    }

    private static String xml(String name, JSONObject fields) {
        StringBuilder xml = new StringBuilder("<" + name + ">");
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            xml.append('<').append(key).append('>').append(fields.optString(key)).append("</").append(key).append('>');
        }
        return xml.append("</").append(name).append('>').toString();
    }
}
