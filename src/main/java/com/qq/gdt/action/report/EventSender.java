package com.qq.gdt.action.report;

import com.qq.gdt.action.ActionEvent;
import com.qq.gdt.action.GDTActionManager;
import com.qq.gdt.action.util.CryptoUtil;
import com.qq.gdt.action.util.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把事件发到上报地址（Java系统属性 gdt.report.url 可指定）；事件内容用初始化时生成的通信密钥加密
 */
public class EventSender {

    private static final String REPORT_URL = System.getProperty("gdt.report.url", "https://gdt.action.example/report");

    /**
     * 立即在新线程发送，不经过队列
     */
    public static void send(final ActionEvent event) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(event);
            }
        }).start();
    }

    /**
     * 同步发送
     *
     * @return 服务器是否接收
     */
    static boolean post(ActionEvent event) {
        GDTActionManager manager = GDTActionManager.getInstance();
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject();
            body.put("user_action_set_id", manager.getActionSetId());
            body.put("data", CryptoUtil.encrypt(manager.getSecretKey(), event.toJson().toString()));

            conn = (HttpURLConnection) new URL(REPORT_URL).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                answer.write(buf, 0, n);
            }
            in.close();
            JSONObject result = new JSONObject(answer.toString("UTF-8"));
            if (result.optInt("code", -1) != 0) {
                Logger.warn("GDTAction上报失败：" + result.optString("message"));
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.error("GDTAction上报失败：" + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
