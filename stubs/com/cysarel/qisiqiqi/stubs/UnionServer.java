// Stand-in for the union channel server (device info, orders): answers the paths RequestManager posts to
// under base + "/union" (the evdelix.union.host setting), in the {"code","msg","data"} shape it parses.
package com.cysarel.qisiqiqi.stubs;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class UnionServer {

    static void register(StubServer server, final String base) {
        System.setProperty("evdelix.union.host", base + "/union");
        final Map<String, Long> devices = new ConcurrentHashMap<String, Long>();
        final AtomicLong orders = new AtomicLong();

        // 设备上报：记下设备首次上报时间
        server.route("/union/v1/device/info", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) {
                String deviceId = value(request, "device_id");
                Long first = devices.get(deviceId);
                boolean isNew = first == null;
                if (isNew) {
                    first = System.currentTimeMillis();
                    devices.put(deviceId, first);
                }
                JsonObject data = new JsonObject();
                data.addProperty("device_id", deviceId);
                data.addProperty("game_id", value(request, "game_id"));
                data.addProperty("is_new", isNew);
                data.addProperty("first_time", first / 1000);
                return ok(data);
            }
        });

        // 下单：校验参数，生成平台订单号和渠道回调地址
        server.route("/union/v1/payment/order", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) {
                for (String name : new String[]{"user_id", "trade_sn", "server_id", "goods_id", "amount"}) {
                    if (value(request, name).isEmpty()) {
                        return error(1001, name + " is required");
                    }
                }
                int amount;
                try {
                    amount = Integer.parseInt(value(request, "amount"));
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) {
                    return error(1002, "amount must be positive");
                }
                String orderSn = String.format("U%d%06d", System.currentTimeMillis(), orders.incrementAndGet());
                String channelId = value(request, "channel_id");
                JsonObject data = new JsonObject();
                data.addProperty("order_sn", orderSn);
                data.addProperty("trade_sn", value(request, "trade_sn"));
                data.addProperty("amount", amount);
                data.addProperty("callback_url", base + "/union/v1/payment/notify/" + (channelId.isEmpty() ? "0" : channelId));
                return ok(data);
            }
        });
    }

    private static String value(StubServer.Request request, String name) {
        String value = request.param(name);
        return value == null ? "" : value;
    }

    private static String ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "success");
        answer.add("data", data);
        return answer.toString();
    }

    private static String error(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer.toString();
    }
}
