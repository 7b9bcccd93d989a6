/*
 * Holds one process-wide Retrofit client and routes requests by URL. executeGet and executePost
 * compare the given URL with ServerConfig fields, pick the matching HttpService method and enqueue
 * it with a callback class of the right body type. That callback then calls the caller's
 * RequestResultCallback with the request tag and either the decoded body or a throwable, so
 * callers deal with one untyped listener.
 */
package com.obsalio.net.retrofit;

import java.util.Map;

import com.obsalio.config.ServerConfig;
import com.obsalio.util.Logger;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit请求帮助类
 */

public class RetrofitUtils {
    public static final String TAG = "RetrofitUtils";
    /**
     * Package-private so the callback classes can log through it.
     */
    final Logger mLog = Logger.getInstance();
    /**
     * Volatile keeps the double-checked locking in getInstance sound; without it, another thread
     * could see the reference before construction finishes.
     */
    private static volatile RetrofitUtils instance; // 单例模式声明类
    private HttpService httpService;

    /**
     * Retrofit处理后的回调接口
     */
    public interface RequestResultCallback {
        /**
         * result is the decoded response body as an Object. Its concrete type depends on the URL
         * that was routed, e.g. ObjectBean<LoginBean> for loginUrl, and it may be null.
         */
        void onRequestSuccess(String requestTag, Object result);

        void onRequestFail(String requestTag, Throwable t);
    }

    /**
     * Reads ServerConfig's baseUrl once; because the instance is a singleton, later changes to
     * that value are not seen. Retrofit rejects a base URL whose path does not end in '/'.
     */
    private RetrofitUtils(){
        Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.getInstance().baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        this.httpService = retrofit.create(HttpService.class);
    }

    public static RetrofitUtils getInstance() {
        if (instance == null) {
            synchronized (RetrofitUtils.class) {
                if (instance == null) {
                    instance = new RetrofitUtils();
                }
            }
        }
        return instance;
    }

    public HttpService getHttpService() {
        return this.httpService;
    }

    /**
     * The three null checks run before any routing. The URL is then compared against ServerConfig
     * values in order, and the first match wins; a URL matching none enqueues nothing, so neither
     * callback method is ever called.
     */
    public void executeGet(String url, Map<String, String> params, RequestResultCallback callback, String requestTag) {
        if(callback == null){
            throw new NullPointerException("RetrofitCallback Can not be null");
        }
        if(url == null){
            throw new NullPointerException("url Can not be null");
        }
        if(requestTag == null){
            throw new NullPointerException("requestTag Can not be null");
        }

        // Fixed-path branches send the request to the annotation's path and use url only to choose
        // the branch; the userApi and defaultApi branches send it to url itself. For example,
        // loginUrl goes to userApi(loginUrl, params) with a LoginCallback, and the listener later
        // gets onRequestSuccess(tag, ObjectBean<LoginBean>).
        if(ServerConfig.getInstance().updateUrl.equals(url)){
            // 游戏更新检测
            httpService.getUpgradeInfo(params)
                    .enqueue(new UpgradeCallback(this, callback, requestTag));
        }else if(ServerConfig.getInstance().umengAppKeyUrl.equals(url)){
            // 获取Umeng AppKey
            httpService.getUmengKey(params)
                    .enqueue(new CfgCallback(this, callback, requestTag));
        }else if(ServerConfig.getInstance().registerUrl.equals(url)
                || ServerConfig.getInstance().loginUrl.equals(url)
                || ServerConfig.getInstance().trialLoginUrl.equals(url)){
            // 登录、注册共用同一个泛型
            httpService.userApi(url, params)
                    .enqueue(new LoginCallback(this, callback, requestTag));
        }else if(ServerConfig.getInstance().updatePwdUrl.equals(url)
                || ServerConfig.getInstance().updateUserInfoUrl.equals(url)){
            // 修改密码、修改用户信息，只有一个相同的泛型
            httpService.defaultApi(url, params)
                    .enqueue(new DefaultCallback(this, callback, requestTag));
        }else if(ServerConfig.getInstance().membersIndexUrl.equals(url)){
            // 请求用户信息
            httpService.getUserInfo(params)
                    .enqueue(new UserInfoCallback(this, callback, requestTag));
        }else if(ServerConfig.getInstance().getLibaoUrl.equals(url)){
            // 获取新手礼包
            httpService.getGiftBag(params)
                    .enqueue(new GiftBagCallback(this, callback, requestTag));
        }else if(ServerConfig.getInstance().adsUrl.equals(url)){
            // 广告接口
            httpService.getAdsInfo(params)
                    .enqueue(new AdsCallback(this, callback, requestTag));
        }else if(ServerConfig.getInstance().sendSmsCodeUrl.equals(url)){
            // 发送短信操作
            httpService.sendSMSCode(params)
                    .enqueue(new SmsSendCallback(this, callback, requestTag));
        }else if(ServerConfig.getInstance().sendMsmCodeByUserUrl.equals(url)) {
            // 发送短信操作（手机号码）
            httpService.sendSMSByUser(params)
                    .enqueue(new SmsSendCallback(this, callback, requestTag));
        }else if(ServerConfig.getInstance().checkMsmCodeByUserUrl.equals(url)){
            // 检查短信操作
            httpService.checkSMSByUser(params)
                    .enqueue(new SmsCheckCallback(this, callback, requestTag));
        }else if(ServerConfig.getInstance().resetPwdUrl.equals(url)){
            // 重置密码
            httpService.resetPwd(params)
                    .enqueue(new ResetPwdCallback(this, callback, requestTag));
        }
    }

    /**
     * Checks the same three arguments, then handles only sdkPayUrl, posting params as form fields;
     * any other URL is ignored without a callback.
     */
    public void executePost(String url, Map<String, String> params, RequestResultCallback callback, String requestTag) {
        if(requestTag == null){
            throw new NullPointerException("requestTag Can not be null");
        }
        if(callback == null){
            throw new NullPointerException("RetrofitCallback Can not be null");
        }
        if(url == null){
            throw new NullPointerException("url Can not be null");
        }

        if(ServerConfig.getInstance().sdkPayUrl.equals(url)){
            httpService.sdkPay(params)
                    .enqueue(new OrderInfoCallback(this, callback, requestTag));
        }
    }
}
