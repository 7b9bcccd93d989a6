// Stand-in for the 7477 platform API (HttpService's paths), for runs and tests.
// Accounts, SMS codes, tokens, gift codes and orders are kept in memory; each answer is the shape
// ObjectBean/ArrayBean parse: {"ret":0,"msg":"...","data":...}. SMS codes are not sent anywhere:
// smsCode(phone) tells a test the code the last request produced. Payment is a billing service:
// the pay page answers every order unpaid unless a test calls setPaid.
package com.cysarel.qisiqiqi.stubs;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Platform7477 {

    /** An account as the platform keeps it. */
    public static final class Account {
        public final String uid;
        public final String username;
        public String prInfo;
        public String token;
        public String phone = "";
        public String idCard = "";
        public String realName = "";
        public String gender = "";
        public String birthday = "";

        Account(String uid, String username, String prInfo) {
            this.uid = uid;
            this.username = username;
            this.prInfo = prInfo;
        }
    }

    /** Switches the platform answers with; a test may change them. */
    public static volatile int payStatus = 1;
    public static volatile int defaultLoginMode = 1;
    public static volatile int fcmLogin = 0;
    public static volatile int fcmPay = 0;
    public static volatile int fcmActive = 0;
    public static volatile int newestVersionCode = 0;
    public static volatile String newestVersionName = "";
    public static volatile boolean forceUpdate = false;
    /** The pay tag of the WeChat row (pay/getPayTag): cftwxpay, nowpaywx or weixinh5. */
    public static volatile String wechatTag = "cftwxpay";

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> giftCodes = new ConcurrentHashMap<String, String>();
    /** The game's order ids a test has marked paid on the pay page. */
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger nextUid = new AtomicInteger(10001);
    /** When the platform's one ad was added, in seconds: an hour before the stand-in started. */
    private static final long AD_ADDED = System.currentTimeMillis() / 1000 - 3600;
    private static String base;

    static void register(StubServer server, final String serverBase) {
        base = serverBase + "/sdk7477/";
        System.setProperty("obsalio.host", base.substring("http://".length()));
        System.setProperty("obsalio.pr.key", "stand-in-7477-16");
        System.setProperty("obsalio.apk.url", base + "download/7477gamebox.apk");
        System.setProperty("obsalio.agreement.url", base + "agreement.html");
        server.route("/sdk7477/", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) {
                String path = request.path.substring("/sdk7477/".length());
                if (path.startsWith("download/")) {
                    return "stand-in package " + path;
                }
                if ("agreement.html".equals(path)) {
                    return "<html><body><h1>7477用户协议</h1><p>注册或登录即表示同意本协议。</p></body></html>";
                }
                return answerApi(path, request.params);
            }
        });
    }

    /** The code the last SMS request for this phone (or username) produced. */
    public static String smsCode(String phoneOrUsername) {
        return smsCodes.get(phoneOrUsername);
    }

    public static Account account(String username) {
        return accounts.get(username);
    }

    /** Adds an account as if it had registered, and returns it. */
    public static Account addAccount(String username, String prInfo) {
        Account account = new Account(String.valueOf(nextUid.getAndIncrement()), username, prInfo);
        account.token = UUID.randomUUID().toString();
        accounts.put(username, account);
        return account;
    }

    /** Marks the game's order as paid on the pay page; only a test calls this. */
    public static void setPaid(String outOrderId) {
        paid.add(outOrderId);
    }

    private static String ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("ret", 0);
        answer.put("msg", "操作成功");
        answer.put("data", data);
        return GSON.toJson(answer);
    }

    private static String fail(int ret, String msg) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("ret", ret);
        answer.put("msg", msg);
        return GSON.toJson(answer);
    }

    private static Map<String, Object> login(Account account) {
        account.token = UUID.randomUUID().toString();
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("uid", account.uid);
        data.put("username", account.username);
        data.put("access_token", account.token);
        data.put("nickname", account.username);
        data.put("phone", account.phone);
        data.put("phone_type", account.phone.isEmpty() ? 0 : 1);
        data.put("idcard", account.idCard);
        return data;
    }

    private static Account byUid(String uid) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private static Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private static String newCode(String key) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        smsCodes.put(key, code);
        return code;
    }

    private static boolean codeMatches(String key, String code) {
        return code != null && code.equals(smsCodes.get(key));
    }

    private static String value(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value;
    }

    static String answerApi(String path, Map<String, String> p) {
        String username = value(p, "username");
        Account account = accounts.get(username);
        if ("index/login".equals(path) || "index/register".equals(path) || "members/registerByRealname".equals(path)) {
            boolean register = !"index/login".equals(path);
            if (username.isEmpty() || value(p, "pr_info").isEmpty()) {
                return fail(5, "缺少用户名或密码");
            }
            if (register) {
                if (account != null) {
                    return fail(15, "账户已存在");
                }
                account = addAccount(username, p.get("pr_info"));
                account.idCard = value(p, "idcard");
                account.realName = value(p, "realname");
            } else if (account == null) {
                return fail(6, "用户名不存在");
            } else if (!account.prInfo.equals(p.get("pr_info"))) {
                return fail(13, "密码错误");
            }
            return ok(login(account));
        }
        if ("index/trialLogin".equals(path)) {
            if (username.isEmpty()) {
                return fail(20, "缺少用户参数");
            }
            if (account == null) {
                account = addAccount(username, value(p, "pr_info"));
            }
            return ok(login(account));
        }
        if ("members/trial".equals(path)) {
            String trialUid = value(p, "uid_trial");
            account = trialUid.isEmpty() ? addAccount("trial" + nextUid.get(), "") : byUid(trialUid);
            return account == null ? fail(9, "用户名不存在或已被删除") : ok(login(account));
        }
        if ("members/checkLoginToken".equals(path)) {
            return account != null && account.token.equals(p.get("access_token"))
                    ? ok(new HashMap<String, Object>()) : fail(25, "非法token");
        }
        if ("index/sendMsmCode".equals(path)) {
            String phone = value(p, "phone");
            if (!phone.matches("1\\d{10}")) {
                return fail(19, "手机号不正确");
            }
            newCode(phone);
            return ok(new HashMap<String, Object>());
        }
        if ("index/checkMsmCode".equals(path)) {
            return codeMatches(value(p, "phone"), p.get("code")) ? ok(new HashMap<String, Object>()) : fail(19, "验证码错误");
        }
        if ("index/sendMsmCodeByUser".equals(path)) {
            if (account == null) {
                return fail(6, "用户名不存在");
            }
            if (account.phone.isEmpty()) {
                return fail(19, "该账号未绑定手机");
            }
            newCode(username);
            return ok(new HashMap<String, Object>());
        }
        if ("index/checkMsmCodeByUser".equals(path)) {
            return codeMatches(username, p.get("code")) ? ok(new HashMap<String, Object>()) : fail(19, "验证码错误");
        }
        if ("members/reset_pwd".equals(path)) {
            if (account == null) {
                return fail(6, "用户名不存在");
            }
            account.prInfo = value(p, "pr_info");
            return ok(new HashMap<String, Object>());
        }
        if ("members/loginByPhone".equals(path) || "members/phoneActive".equals(path)) {
            String phone = value(p, "phone");
            if (!codeMatches(phone, p.get("code"))) {
                return fail(19, "验证码错误");
            }
            smsCodes.remove(phone);
            Account owner = byPhone(phone);
            Account trial = byUid(value(p, "uid"));
            if ("members/phoneActive".equals(path) && trial != null) {
                trial.phone = phone;
                owner = trial;
            } else if (owner == null) {
                owner = addAccount(phone, "");
                owner.phone = phone;
            }
            return ok(login(owner));
        }
        if ("members/active".equals(path) || "members/activeByRealname".equals(path)) {
            Account trial = byUid(value(p, "uid"));
            if (trial == null) {
                return fail(23, "缺少UID");
            }
            if (username.isEmpty() || value(p, "pr_info").isEmpty()) {
                return fail(5, "缺少用户名或密码");
            }
            if (account != null && account != trial) {
                return fail(15, "账户已存在");
            }
            accounts.remove(trial.username);
            Account active = new Account(trial.uid, username, p.get("pr_info"));
            active.phone = trial.phone;
            active.idCard = value(p, "idcard").isEmpty() ? trial.idCard : value(p, "idcard");
            active.realName = value(p, "realname");
            accounts.put(username, active);
            return ok(login(active));
        }
        if ("members/bind_phone".equals(path)) {
            if (account == null) {
                return fail(6, "用户名不存在");
            }
            account.phone = value(p, "phone");
            return ok(new HashMap<String, Object>());
        }
        if ("members/bindIdcard".equals(path)) {
            account = account != null ? account : byUid(value(p, "uid"));
            String idCard = value(p, "idcard");
            if (account == null) {
                return fail(6, "用户名不存在");
            }
            if (!idCard.matches("\\d{17}[\\dXx]")) {
                return fail(19, "身份证号码不正确");
            }
            account.idCard = idCard;
            account.realName = value(p, "realname");
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("is_fcm", adult(idCard) ? "0" : "1");
            return ok(data);
        }
        if ("members/index".equals(path)) {
            if (account == null) {
                return fail(6, "用户名不存在");
            }
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("phone", account.phone);
            data.put("phone_status", account.phone.isEmpty() ? 0 : 1);
            data.put("idcard", account.idCard);
            return ok(data);
        }
        if ("members/update_pwd".equals(path)) {
            if (account == null) {
                return fail(6, "用户名不存在");
            }
            if (!account.prInfo.equals(p.get("pr_info"))) {
                return fail(13, "原密码错误");
            }
            if (!value(p, "pr_info_y").equals(p.get("pr_info_qr"))) {
                return fail(13, "两次输入的密码不一致");
            }
            account.prInfo = p.get("pr_info_y");
            return ok(new HashMap<String, Object>());
        }
        if ("members/update_userinfo".equals(path)) {
            account = account != null ? account : byUid(value(p, "uid"));
            if (account == null) {
                return fail(6, "用户名不存在");
            }
            if (p.containsKey("sex")) {
                account.gender = p.get("sex");
            }
            if (p.containsKey("birthday")) {
                account.birthday = p.get("birthday");
            }
            return ok(new HashMap<String, Object>());
        }
        if ("members/get_libao".equals(path)) {
            List<Map<String, Object>> gifts = new ArrayList<Map<String, Object>>();
            for (int i = 1; i <= 2; i++) {
                Map<String, Object> gift = new LinkedHashMap<String, Object>();
                String type = String.valueOf(i);
                String code = giftCodes.get(value(p, "uid") + "/" + type);
                gift.put("card_type_id", type);
                gift.put("name", i == 1 ? "新手礼包" : "至尊礼包");
                gift.put("logo", base + "download/gift" + i + ".png");
                gift.put("card_type_name", i == 1 ? "新手" : "至尊");
                gift.put("card_content", i == 1 ? "金币x1000，体力x50" : "钻石x100，坐骑x1");
                gift.put("card_num", code == null ? "" : code);
                gift.put("received", code != null);
                gifts.add(gift);
            }
            return ok(gifts);
        }
        if ("members/get_card".equals(path)) {
            String key = value(p, "uid") + "/" + value(p, "card_type_id");
            boolean had = giftCodes.containsKey(key);
            if (!had) {
                giftCodes.put(key, "GIFT-" + value(p, "card_type_id") + "-" + Integer.toHexString(RANDOM.nextInt()).toUpperCase());
            }
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("has_get", had ? "1" : "0");
            data.put("card_num", giftCodes.get(key));
            return ok(data);
        }
        if ("members/getMessageList".equals(path)) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int i = 1; i <= 2; i++) {
                list.add(message(i));
            }
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("list", list);
            return ok(data);
        }
        if ("members/getMessageDetail".equals(path)) {
            int id = value(p, "id").matches("[12]") ? Integer.parseInt(p.get("id")) : 0;
            return id == 0 ? fail(19, "消息不存在") : ok(message(id));
        }
        if ("game/getSdkstatus".equals(path)) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("default_status", defaultLoginMode);
            data.put("trial_inable", true);
            data.put("phone_inable", true);
            data.put("uname_inable", true);
            return ok(data);
        }
        if ("pay/fcmSwitch".equals(path)) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("status", fcmLogin);
            data.put("pay_fcm", fcmPay);
            data.put("regster_fcm", 0);
            data.put("active_fcm", fcmActive);
            data.put("default_fcm", 0);
            return ok(data);
        }
        if ("index/update".equals(path)) {
            int current = value(p, "versionCode").matches("\\d+") ? Integer.parseInt(p.get("versionCode")) : 0;
            if (newestVersionCode <= current) {
                return fail(26, "当前版本已经为最新版本");
            }
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("version_code", newestVersionCode);
            data.put("version_name", newestVersionName);
            data.put("update_content", "修复已知问题");
            data.put("update_time", String.valueOf(System.currentTimeMillis()));
            data.put("file_name", "game-" + newestVersionName + ".apk");
            data.put("file_size", "1.2M");
            data.put("download_url", base + "download/game-" + newestVersionName + ".apk");
            data.put("force_update", forceUpdate);
            data.put("umeng_appkey", "");
            return ok(data);
        }
        if ("game/ads".equals(path)) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("title", "开服公告");
            data.put("description", "新服今日10点开启，欢迎进入游戏！");
            data.put("add_time", AD_ADDED);
            data.put("end_time", AD_ADDED + 2 * 86400);
            return ok(data);
        }
        if ("pay/wapSwitch".equals(path)) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("status", payStatus);
            return ok(data);
        }
        if ("pay/getPayTag".equals(path)) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("wechat", wechatTag);
            data.put("alipay", "alipay");
            data.put("bankcard", "ecopay");
            return ok(data);
        }
        if ("pay/sdkpay".equals(path) || "pay/onekeywap_begin_pay".equals(path)) {
            return order(p);
        }
        if ("pay/indexv1".equals(path) || "pay/pay_success".equals(path)) {
            // 收银台页面：订单未支付；测试标记已支付后转到支付成功页
            String outOrderId = value(p, "out_orderid");
            String state = "未支付";
            if (paid.contains(outOrderId)) {
                state = "pay/pay_success".equals(path) ? "支付成功" : "<meta http-equiv=\"refresh\" content=\"0;url="
                        + base + "pay/pay_success?out_orderid=" + outOrderId + "\">";
            }
            return "<html><body><p>订单" + outOrderId + " 金额" + value(p, "paymoney") + "元</p>" + state + "</body></html>";
        }
        return null;
    }

    private static boolean adult(String idCard) {
        int year = Integer.parseInt(idCard.substring(6, 10));
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - year >= 18;
    }

    private static Map<String, Object> message(int id) {
        Map<String, Object> message = new LinkedHashMap<String, Object>();
        message.put("id", String.valueOf(id));
        message.put("title", id == 1 ? "系统维护通知" : "活动预告");
        message.put("content", id == 1 ? "本周三凌晨2点至6点停服维护。" : "周末双倍经验活动即将开启。");
        message.put("send_time", System.currentTimeMillis() - id * 3600000L);
        message.put("has_read", id == 1 ? 1 : 0);
        return message;
    }

    private static String order(Map<String, String> p) {
        String amount = p.containsKey("pay_amount") ? value(p, "pay_amount") : value(p, "paymoney");
        String type = p.containsKey("pay_type") ? value(p, "pay_type") : value(p, "paytag");
        if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
            return fail(19, "金额错误");
        }
        String orderId = "7477" + System.currentTimeMillis() + nextUid.getAndIncrement();
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("order_id", orderId);
        data.put("out_orderid", value(p, "out_orderid"));
        data.put("amount", Double.parseDouble(amount));
        data.put("virtual_coin", (int) (Double.parseDouble(amount) * 10));
        data.put("status", "0");
        data.put("message", "");
        data.put("token_id", "TK" + orderId);
        data.put("ipaynow_orderinfo", "mhtOrderNo=" + orderId + "&mhtOrderAmt=" + amount + "&payChannelType=13");
        data.put("alipay_orderinfo", "out_trade_no=" + orderId + "&total_amount=" + amount);
        data.put("order_param", "{\"MerchOrderId\":\"" + orderId + "\",\"Amount\":\"" + amount + "\"}");
        data.put("url", base + "download/pay.html?order=" + orderId);
        data.put("pay_url", base + "pay/indexv1?out_orderid=" + value(p, "out_orderid") + "&paymoney=" + amount + "&paytag=" + type);
        data.put("pay_referer", base);
        return ok(data);
    }
}
