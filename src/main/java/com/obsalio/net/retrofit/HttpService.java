/*
 * Declares the server API as a Retrofit interface. RetrofitUtils builds an implementation against
 * the configured base URL, and each method returns an unexecuted Call whose body Gson decodes into
 * an ObjectBean or, for the gift bag, an ArrayBean. All endpoints but one are GETs whose parameter
 * map becomes query parameters; sdkPay alone posts its map as form fields. The int constants name
 * the result codes the server reports, so callers can compare against names instead of bare
 * numbers.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.AdsBean;
import com.obsalio.bean.ArrayBean;
import com.obsalio.bean.CfgBean;
import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.GetCardBean;
import com.obsalio.bean.GiftbagBean;
import com.obsalio.bean.IDCardBean;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.MessageBean;
import com.obsalio.bean.MsgListBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.OrderInfoBean;
import com.obsalio.bean.PayTagBean;
import com.obsalio.bean.SwitchBean;
import com.obsalio.bean.UpdateBean;
import com.obsalio.bean.UserInfoBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface HttpService {
    // ====================================================接口返回码======================================================
    int ACCOUNT_EXIST = 15;// 账户已存在
    /**
     * Codes are ordered by name, not value. They run from -1 to 42 plus 91, with gaps such as 28
     * to 34, and any code not listed has no name here, so handlers need a fallback branch. No two
     * share a value, so all can be case labels in one switch. As interface fields they are
     * constants inlined where used, so changing a value means rebuilding the code that uses it.
     */
    int AD_NOTEXIST = 91;  // 广告信息不存在
    int EMAIL_EXIST = 18;  // 邮箱已存在
    int ERROR_PARAM = 19;  // 用户参数错误
    int ERROR_RELOGIN = 11;// 请重新登录
    int ILLEGAL_ACN = 8;   // 非法账号
    int ILLEGAL_ACN_PSD = 10;// 用户名密码不能相同
    int ILLEGAL_EMAIL = 16;  // 非法邮箱
    /**
     * LACK_REQUESTTIME (21) and ILLEGAL_REQUESTTIME (22), like LACK_SIGN (3) and ILLEGAL_SIGN (4),
     * separate a missing value from a rejected one.
     */
    int ILLEGAL_REQUESTTIME = 22;// 非法请求时间
    int ILLEGAL_SIGN = 4;    // 非法签名
    int ILLEGAL_STR_ACN = 12;// 用户名不合法
    /**
     * Differs from ILLEGAL_STR_ACN only by the trailing underscore; their values are 14 and 12, so
     * mixing them up misreports the error.
     */
    int ILLEGAL_STR_ACN_ = 14;// 用户名不支持邮箱注册
    int ILLEGAL_STR_EMAIL = 17;// 邮箱不合法
    int ILLEGAL_STR_PSD = 13;// 密码不合法
    /**
     * Token problems span several codes: 24 and 38 for a missing token, 25 here, 42 for failed
     * verification and 11 asking for a fresh login.
     */
    int ILLEGAL_TOKEN = 25;  // 非法token
    int ILLEGAL_VERSION = 27;// 非法版本
    int LACK_ACNINFO = 20;   // 缺少用户参数
    int LACK_ACN_PSD = 5;    // 缺少用户名或密码
    int LACK_APPID = 1;      // 缺少应用appid
    int LACK_APPINFO = 2;    // 缺少应用参数
    int LACK_REQUESTTIME = 21;// 缺少请求时间
    int LACK_SIGN = 3;       // 缺少签名
    int LACK_TOKEN = 24;     // 缺少token
    /**
     * Same meaning as LACK_TOKEN under a different number, so a missing-token check has to test
     * both.
     */
    int LACK_TOKEN2 = 38;    // 缺少token
    int LACK_UID = 23;       // 缺少UID
    int LOCK_ACN = 7;        // 账号被锁定
    /**
     * Nonzero but not a failure: a version check answering 26 means there is nothing to update.
     */
    int NEWEST = 26;         // 当前版本已经为最新版本
    int NOTEXIST_ACN = 6;    // 用户名不存在
    /**
     * Distinct from NOTEXIST_ACN (6): this one also covers deleted accounts.
     */
    int NOTEXIST_DEL_ACN = 9;// 用户名不存在或已被删除
    /**
     * The only success value; every other constant here reports a problem or, like NEWEST, a
     * state.
     */
    int OK = 0;              // 操作成功
    /**
     * The only negative code; its meaning invites retrying later rather than changing the request.
     */
    int SYSTEM_BUSY = -1;    // 系统忙，请稍候再试
    int TOKEN_ERROR = 42;    // token验证失败
    /**
     * Not the same as ILLEGAL_VERSION (27): 35 says the version record is missing.
     */
    int VERSION_NOTSTART = 35;// 版本信息不存在

    /**
     * 初始化游戏版本接口
     */
    @GET("v1/app/init")
    Call<ObjectBean<SwitchBean>> getConfigInfo(@QueryMap Map<String, String> params);

    /**
     * 账号密码登录
     */
    @GET("index/login")
    Call<ObjectBean<LoginBean>> login(@QueryMap Map<String, String> params);

    /**
     * 账号注册
     */
    @GET("index/register")
    Call<ObjectBean<LoginBean>> register(@QueryMap Map<String, String> params);

    /**
     * 手机号注册
     */
    @GET("index/register_byphone")
    Call<ObjectBean<LoginBean>> rgtByPhone(@QueryMap Map<String, String> params);

    /**
     * 一键注册
     */
    @GET("index/oneKeyRegister")
    Call<ObjectBean<LoginBean>> rgtByOnekey(@QueryMap Map<String, String> params);

    /**
     * 发送短信验证码（手机号码请求）
     */
    @GET("index/sendMsmCodeByUser")
    Call<ObjectBean<DefaultBean>> sendSMSByUser(@QueryMap Map<String, String> params);

    /**
     * 检查短信验证码（手机号码请求）
     */
    @GET("index/checkMsmCodeByUser")
    Call<ObjectBean<DefaultBean>> checkSMSByUser(@QueryMap Map<String, String> params);

    /**
     * 发送找回密码验证码
     */
    @GET("index/sendMsmCode")
    Call<ObjectBean<DefaultBean>> sendSMSCode(@QueryMap Map<String, String> params);

    /**
     * 找回密码验证短信验证码
     */
    @GET("index/checkMsmCode")
    Call<ObjectBean<DefaultBean>> checkSMSCode(@QueryMap Map<String, String> params);

    /**
     * 重置密码
     */
    @GET("members/reset_pwd")
    Call<ObjectBean<DefaultBean>> resetPwd(@QueryMap Map<String, String> params);

    /**
     * 游客登录
     */
    @GET("index/trialLogin")
    Call<ObjectBean<LoginBean>> deviceLogin(@QueryMap Map<String, String> params);

    /**
     * 实名认证注册
     */
    @GET("members/registerByRealname")
    Call<ObjectBean<LoginBean>> rgtByRname(@QueryMap Map<String, String> params);

    /**
     * 手机绑定
     */
    @GET("members/bind_phone")
    Call<ObjectBean<DefaultBean>> bindPhone(@QueryMap Map<String, String> params);

    /**
     * 激活接口
     */
    @GET("members/phoneActive")
    Call<ObjectBean<LoginBean>> activeByPhone(@QueryMap Map<String, String> params);

    /**
     * 游客激活接口
     */
    @GET("members/active")
    Call<ObjectBean<LoginBean>> activeByUname(@QueryMap Map<String, String> params);

    /**
     * 游客激活认证接口
     */
    @GET("members/activeByRealname")
    Call<ObjectBean<LoginBean>> activeByRname(@QueryMap Map<String, String> params);

    /**
     * 获取账号绑定的身份证信息
     */
    @GET("members/bindIdcard")
    Call<ObjectBean<IDCardBean>> bindIDCard(@QueryMap Map<String, String> params);

    /**
     * 获取卡号
     */
    @GET("members/get_card")
    Call<ObjectBean<GetCardBean>> getCardNum(@QueryMap Map<String, String> params);

    /**
     * 检查token是否有效
     */
    @GET("members/checkLoginToken")
    Call<ObjectBean<DefaultBean>> checkToken(@QueryMap Map<String, String> params);

    /**
     * 手机号码登录
     */
    @GET("members/loginByPhone")
    Call<ObjectBean<LoginBean>> loginByPhone(@QueryMap Map<String, String> params);

    /**
     * umeng Key接口
     */
    @Deprecated
    @GET("index/getUmengAppKey")
    Call<ObjectBean<CfgBean>> getUmengKey(@QueryMap Map<String, String> params);

    /**
     * 快速支付接口
     */
    @Deprecated
    @GET("paysdk/sdkpay")
    Call<ObjectBean<DefaultBean>> recharge(@QueryMap Map<String, String> params);

    /**
     * 支付接口
     */
    @GET("pay")
    Call<ObjectBean<DefaultBean>> pay(@QueryMap Map<String, String> params);

    /**
     * 获取协议
     */
    @GET
    Call<ObjectBean<DefaultBean>> protocol(@Url String url, @QueryMap Map<String, String> params);

    /**
     * 获取广告接口
     */
    @GET("game/ads")
    Call<ObjectBean<AdsBean>> getAdsInfo(@QueryMap Map<String, String> params);

    /**
     * 新手礼包
     */
    @GET("members/get_libao")
    Call<ArrayBean<GiftbagBean>> getGiftBag(@QueryMap Map<String, String> params);

    /**
     * 更新
     */
    @GET("index/update")
    Call<ObjectBean<UpdateBean>> getUpgradeInfo(@QueryMap Map<String, String> params);

    /**
     * 快捷支付接口
     */
    @GET("pay/onekeywap_begin_pay")
    Call<ObjectBean<OrderInfoBean>> wapPay(@QueryMap Map<String, String> params);
    /**
     * 第三方支付调起支付
     */
    @FormUrlEncoded
    @POST("pay/sdkpay")
    Call<ObjectBean<OrderInfoBean>> sdkPay(@FieldMap Map<String, String> params);

    /**
     * 获取充值方式
     */
    @GET("pay/getPayTag")
    Call<ObjectBean<PayTagBean>> paytag(@QueryMap Map<String, String> params);

    /**
     * 查询支付类型
     */
    @GET("pay/wapSwitch")
    Call<ObjectBean<CfgBean>> getPaystatus(@QueryMap Map<String, String> params);

    /**
     * 获取防沉迷开关
     */
    @GET("pay/fcmSwitch")
    Call<ObjectBean<SwitchBean>> FCMSwitch(@QueryMap Map<String, String> params);

    /**
     * 获取用户信息
     */
    @GET("members/index")
    Call<ObjectBean<UserInfoBean>> getUserInfo(@QueryMap Map<String, String> params);

    /**
     * 获取消息列表
     */
    @GET("members/getMessageList")
    Call<ObjectBean<MsgListBean>> getNews(@QueryMap Map<String, String> params);

    /**
     * 获取消息明细
     */
    @GET("members/getMessageDetail")
    Call<ObjectBean<MessageBean>> getNewsDetail(@QueryMap Map<String, String> params);

    /**
     * 修改密码
     */
    @GET("members/update_pwd")
    Call<ObjectBean<DefaultBean>> updatePwd(@QueryMap Map<String, String> params);

    /**
     * 修改用户信息
     */
    @GET("members/update_userinfo")
    Call<ObjectBean<DefaultBean>> updateUserInfo(@QueryMap Map<String, String> params);

    /**
     * 获取游戏渠道sdk状态
     */
    @GET("game/getSdkstatus")
    Call<ObjectBean<CfgBean>> getSdkstatus(@QueryMap Map<String, String> params);

    /**
     * 通用接口(串请求)
     */
    @GET
    Call<ObjectBean<DefaultBean>> defaultApi(@Url String url, @QueryMap Map<String, String> params);

    /**
     * 通用接口(串请求)
     */
    @GET
    Call<ObjectBean<DefaultBean>> h5forum(@Url String url, @QueryMap Map<String, String> params);

    /**
     * 用户接口(串请求)
     */
    @GET
    Call<ObjectBean<LoginBean>> userApi(@Url String url, @QueryMap Map<String, String> params);

    /**
     * 试玩接口
     */
    @GET("members/trial")
    Call<ObjectBean<LoginBean>> touristEnter(@QueryMap Map<String, String> params);
}
