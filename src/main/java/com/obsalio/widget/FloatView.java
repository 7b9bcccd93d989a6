/*
 * Shows a draggable floating button over an Activity, in its own attached window, with a menu that
 * opens on tap. Touch handling moves the window and keeps the grab point under the finger. On
 * release the button snaps to the left or right screen edge. The touch handler then mirrors the
 * layout, saves the position to preferences and schedules a repeating timer task. Opening the menu
 * requests news from the server, and each menu entry starts SDKActivity on a chosen page. Touch,
 * rotation and save share the window params, which hold x, y and alpha. The constructor adds the
 * window, and destroy removes it and stops the timer.
 */
package com.obsalio.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.data.UserInfo;
import com.obsalio.net.retrofit.HttpService;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.obsalio.util.Logger;
import com.obsalio.util.PreferenceUtils;
import com.obsalio.util.ToastHandler;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as both the window content and the listener for its own inflated views: the root view
 * reports touches and taps, and the four menu entries report taps.
 */
public class FloatView extends FrameLayout implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * Saved x is always 0 or the screen width, because it is only stored after a release has
     * snapped it to an edge.
     */
    public static final String KEY_FLOATING_X = "KEY_FLOATING_X";
    public static final String KEY_FLOATING_Y = "KEY_FLOATING_Y";
    public static final String TAG = "FloatView";
    WindowManager.LayoutParams mWmParams;
    WindowManager mWindowManager;
    Context mContext;

    /**
     * Edge the button is docked to. It is restored from the saved x, updated on release, and read
     * by refreshFloatMenu and by rotation handling.
     */
    boolean mIsRight;
    /**
     * Set to true by timerForHide just before it schedules the hide task.
     */
    boolean mCanHide;
    /**
     * Finger position inside the view at ACTION_DOWN, in view-local pixels, used as the offset
     * between the finger and the window's top-left corner while dragging.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Set once a move passes the 3 px threshold, so the click that follows a drag does not toggle
     * the menu. It is cleared on ACTION_DOWN and by hide.
     */
    private boolean mDragging;

    private FrameLayout mFlFloatLogo;
    private TextView mTVPerson;
    private TextView mTVGiftbag;
    private TextView mTVHelp;
    private TextView mTVNews;

    // 悬浮菜单控件
    ImageView mIvFloatLogo;
    LinearLayout mLlFloatMenu;
    ImageView mImgNews;
    private ImageView mImgUC;
    private ImageView mImgGB;
    private ImageView mImgHelp;
    /**
     * Spacers on either side of the menu, whose widths swap between 4 dp and 44 dp depending on
     * the docked edge.
     */
    private View mVStart;
    private View mVEnd;
    // 悬浮条view
    private View mRootView;
    // 屏幕宽高
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Message codes that destroy clears from mTimerHandler.
     */
    final int HANDLER_TYPE_HIDE_LOGO = 100;
    final int HANDLER_TYPE_CANCEL_ANIM = 101;
    /**
     * Handler(Callback) binds to the looper of the thread running the constructor, normally the
     * Activity's main thread.
     */
    final Handler mTimerHandler;
    boolean mShowLoader = true;

    final Logger mLog = Logger.getInstance();

    /**
     * Builds the content before adding this view to the WindowManager. The Timer is created last,
     * after the window exists.
     */
    public FloatView(Activity context) {
        super(context);
        mTimerHandler = new Handler(new TimerHandlerCallback(this));
        mLog.debug(this);
        mContext = context;
        addView(createView());
        // 获取手机尺寸
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // 获取WindowManager
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        // 设置LayoutParams(全局变量）相关参数
        mWmParams = new WindowManager.LayoutParams();
        // An attached-dialog window, tied to the activity window through its decor view token,
        // sits above the activity and belongs to it.
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        mWmParams.token = context.getWindow().getDecorView().getWindowToken();
        mWmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the button fall through to the activity, and
        // FLAG_NOT_FOCUSABLE leaves key input with the activity.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With TOP|START gravity, x and y are offsets from the top-left corner, so x = screen
        // width pushes the button to the right edge.
        mWmParams.gravity = Gravity.TOP | Gravity.START;
        // 获取上次的位置
        int lx = PreferenceUtils.getInt(mContext, KEY_FLOATING_X, 0);
        int ly = PreferenceUtils.getInt(mContext, KEY_FLOATING_Y,
                mScreenHeight / 2);

        mWmParams.x = lx;
        mWmParams.y = ly;
        // Any nonzero saved x can only be the screen width, so it marks the right edge.
        if (lx != 0) {
            mIsRight = true;
        }
        mWmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 显示FloatView
        mWindowManager.addView(this, mWmParams);
        mTimer = new Timer();
    }

    /**
     * Inflates the float layout, looks up every control, and wires the root and the four entries
     * to this listener. The menu and the badge images start hidden.
     */
    private View createView() {
        // 获取浮动窗口视图所在布局
        mRootView = LayoutInflater.from(mContext).inflate(
                R.layout.sdk7477_widget_floatmenu, null);
        mRootView.setVisibility(VISIBLE);
        // 浮动按钮Logo
        mFlFloatLogo = (FrameLayout) mRootView
                .findViewById(R.id.sdk7477_floatmenu_fl_icon);
        mFlFloatLogo.setVisibility(View.VISIBLE);
        mIvFloatLogo = (ImageView) mRootView
                .findViewById(R.id.sdk7477_floatmenu_img_icon);
        mIvFloatLogo.setVisibility(View.VISIBLE);
        // LinearLayout
        mLlFloatMenu = (LinearLayout) mRootView
                .findViewById(R.id.sdk7477_floatmenu_ll);
        mLlFloatMenu.setVisibility(View.GONE);

        // 头像按钮
        mTVPerson = (TextView) mRootView
                .findViewById(R.id.sdk7477_floatmenu_usercenter);
        mTVPerson.setOnClickListener(this);
        mImgUC = (ImageView) mRootView
                .findViewById(R.id.sdk7477_floatmenu_usercenter_rp);
        mImgUC.setVisibility(View.GONE);

        // 礼包按钮
        mTVGiftbag = (TextView) mRootView
                .findViewById(R.id.sdk7477_floatmenu_giftbag);
        mTVGiftbag.setOnClickListener(this);
        mImgGB = (ImageView) mRootView
                .findViewById(R.id.sdk7477_floatmenu_giftbag_rp);
        mImgGB.setVisibility(View.GONE);

        // 帮助按钮
        mTVHelp = (TextView) mRootView
                .findViewById(R.id.sdk7477_floatmenu_help);
        mTVHelp.setOnClickListener(this);

        mImgHelp = (ImageView) mRootView
                .findViewById(R.id.sdk7477_floatmenu_help_rp);
        mImgHelp.setVisibility(View.GONE);
        // 资讯按钮
        mTVNews = (TextView) mRootView
                .findViewById(R.id.sdk7477_floatmenu_news);
        mTVNews.setOnClickListener(this);

        mImgNews = (ImageView) mRootView
                .findViewById(R.id.sdk7477_floatmenu_news_rp);
        mImgNews.setVisibility(View.GONE);

        // add margin
        mVStart = mRootView.findViewById(R.id.sdk7477_floatmenu_margin_start);
        mVEnd = mRootView.findViewById(R.id.sdk7477_floatmenu_margin_end);
        mVStart.setVisibility(VISIBLE);
        mVEnd.setVisibility(VISIBLE);

        // onTouch returns false, so after a touch sequence the root still receives its click, and
        // onClick then checks mDragging.
        mRootView.setOnTouchListener(this);
        mRootView.setOnClickListener(this);
        // Measuring with UNSPECIFIED specs gives the layout its natural size before it is attached
        // to any window.
        mRootView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        // A tap on the root toggles the menu unless it ended a drag, and each time the menu opens
        // a new news request is sent.
        if (v == mRootView) {
            if (!mDragging) {
                if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                    mLlFloatMenu.setVisibility(View.GONE);
                } else {
                    mLlFloatMenu.setVisibility(View.VISIBLE);
                    // 获取资讯数据
                    requestNews();
                }
            }
        } else if (v == mTVPerson) {// 按钮：个人中心
            // Each menu entry starts SDKActivity with KEY_POSITION selecting the page and
            // KEY_CANCELABLE false. mContext is the Activity, so no new-task flag is needed.
            Intent intent = new Intent(mContext, SDKActivity.class);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", SDKActivity.USERCENTER);
            mContext.startActivity(intent);
        } else if (v == mTVGiftbag) {// 按钮：礼包
            Intent intent = new Intent();
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", SDKActivity.GIFTBAG);
            intent.setClass(mContext, SDKActivity.class);
            mContext.startActivity(intent);
        } else if (v == mTVHelp) {// 按钮：帮助
            Intent intent = new Intent(mContext, SDKActivity.class);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", SDKActivity.HELP);
            mContext.startActivity(intent);
        } else if (v == mTVNews) {// 按钮：资讯
            Intent intent = new Intent(mContext, SDKActivity.class);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", SDKActivity.NEWS);
            mContext.startActivity(intent);
        }

    }

    /**
     * Posts message 1 to a ToastHandler bound to the main looper, so the text can be shown from
     * any thread.
     */
    private void showToastShort(String what) {
        ToastHandler mToastHandler = new ToastHandler(Looper.getMainLooper(),
                mContext, what);
        mToastHandler.sendEmptyMessage(1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Any touch cancels the pending hide task so the button stays while touched, and ACTION_UP
        // schedules a fresh one.
        removeTimerTask();
        // Raw coordinates are screen-absolute. If the finger went down at local (20, 30) and is
        // now at raw (500, 800), the window moves to (480, 770).
        final int rawX = (int) ev.getRawX();
        final int rawY = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取手指按下时的位置
                mTouchStartX = ev.getX();
                mTouchStartY = ev.getY();
                // 初始化
                mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon);
                mWmParams.alpha = 1.0f;
                // 刷新
                mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float moveX = ev.getX();
                final float moveY = ev.getY();
                // 判断是否在拖动操作
                if (Math.abs(mTouchStartX - moveX) > 3
                        || Math.abs(mTouchStartY - moveY) > 3) {
                    mDragging = true;
                    mWmParams.x = (int) (rawX - mTouchStartX);
                    mWmParams.y = (int) (rawY - mTouchStartY);
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    // Dragging closes the menu.
                    mLlFloatMenu.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer half. On a 1080 px wide screen, x = 600 becomes 1080 (right)
                // and x = 300 becomes 0 (left).
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    // 设置方向
                    mIsRight = true;
                } else
                if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon);
                // 更新收缩
                refreshFloatMenu(mIsRight);
                // 保存首位位置：
                savePosition();
                // 开始隐藏定时计时完毕自动收缩
                timerForHide();
                // 更新布局
                mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                // 重置触摸位置：
                mTouchStartX = mTouchStartY = 0;
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still fires for taps.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        int mRawX = mWmParams.x;
        int mRawY = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:// 竖屏
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = mRawY;
                } else {
                    mWmParams.x = mRawX;
                    mWmParams.y = mRawY;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:// 横屏
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = mRawY;
                } else {
                    mWmParams.x = mRawX;
                    mWmParams.y = mRawY;
                }
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    /**
     * Mirrors the layout for the docked edge: the logo and its frame align to that edge, and the
     * 44 dp spacer goes on the same side. The casts require the logo's parent to be a FrameLayout
     * and the spacers' parent a LinearLayout.
     */
    final void refreshFloatMenu(boolean right) {
        // 计算dp-->px
        int dp4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());
        int dp44 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                44, getResources().getDisplayMetrics());
        if (right) {
            // LogoLayoutParams右浮动
            LayoutParams ivLayoutParams = (LayoutParams) mIvFloatLogo
                    .getLayoutParams();
            ivLayoutParams.gravity = Gravity.END;
            mIvFloatLogo.setLayoutParams(ivLayoutParams);

            LayoutParams flLayoutParams = (LayoutParams) mFlFloatLogo
                    .getLayoutParams();
            flLayoutParams.gravity = Gravity.END;
            mFlFloatLogo.setLayoutParams(flLayoutParams);

            LinearLayout.LayoutParams vStartLayoutParams = (LinearLayout.LayoutParams) mVStart
                    .getLayoutParams();
            vStartLayoutParams.width = dp4;
            mVStart.setLayoutParams(vStartLayoutParams);

            LinearLayout.LayoutParams vEndLayoutParams = (LinearLayout.LayoutParams) mVEnd
                    .getLayoutParams();
            vEndLayoutParams.width = dp44;
            mVEnd.setLayoutParams(vEndLayoutParams);
        } else {
            // LogoLayoutParams左浮动
            LayoutParams ivLayoutParams = (LayoutParams) mIvFloatLogo
                    .getLayoutParams();
            // Only the left-docked branch clears the logo's margins.
            ivLayoutParams.setMargins(0,0,0,0);
            ivLayoutParams.gravity = Gravity.START;
            mIvFloatLogo.setLayoutParams(ivLayoutParams);

            LayoutParams flLayoutParams = (LayoutParams) mFlFloatLogo
                    .getLayoutParams();
            flLayoutParams.gravity = Gravity.START;
            mFlFloatLogo.setLayoutParams(flLayoutParams);

            LinearLayout.LayoutParams vStartLayoutParams = (LinearLayout.LayoutParams) mVStart
                    .getLayoutParams();
            vStartLayoutParams.width = dp44;
            mVStart.setLayoutParams(vStartLayoutParams);

            LinearLayout.LayoutParams vEndLayoutParams = (LinearLayout.LayoutParams) mVEnd
                    .getLayoutParams();
            vEndLayoutParams.width = dp4;
            mVEnd.setLayoutParams(vEndLayoutParams);
        }
    }

    /**
     * Persists the current window x and y, which are read back by the next constructor.
     */
    void savePosition() {
        int x = mWmParams.x;
        int y = mWmParams.y;
        PreferenceUtils.putInt(mContext, KEY_FLOATING_X, x);
        PreferenceUtils.putInt(mContext, KEY_FLOATING_Y, y);
    }

    /**
     * Replaces any scheduled HideTimerTask with a new one that runs after 3000 ms and then every
     * 3000 ms on the Timer's thread. A new task is needed because Timer rejects a task that was
     * already scheduled or cancelled.
     */
    private void timerForHide() {
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mTimerTask = new HideTimerTask(this);
        if (mCanHide) {
            mTimer.schedule(mTimerTask, 3000, 3000);
        }
    }

    /**
     * Cancels the pending hide task without scheduling another; only ACTION_UP or show reschedules
     * it.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Removes the window synchronously, and any exception, for example from a window that is not
     * attached, is printed and ignored.
     */
    private void removeFloatView() {
        try {
            mWindowManager.removeViewImmediate(FloatView.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示
     */
    public void show() {
        mLog.debug(this);
        setVisibility(View.VISIBLE);
        mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon);
        mWmParams.alpha = 1.0f;
        timerForHide();
    }

    /**
     * 隐藏
     */
    public void hide() {
        mLog.debug(this);
        mDragging = false;
        setVisibility(View.GONE);
    }

    /**
     * Removes the window while mWindowManager is still set, then stops the Timer and clears
     * pending handler messages. Because the window manager and context are nulled last, methods
     * that use them fail after this call.
     */
    public void destroy() {
        removeFloatView();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
            mTimerHandler.removeMessages(HANDLER_TYPE_CANCEL_ANIM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWindowManager = null;
        mContext = null;
    }

    /**
     * Builds a signed request and enqueues it asynchronously, and NewsCallback handles the reply.
     * It needs getUserInfo to return a user, since uid is read from it directly.
     */
    private void requestNews() {
        HttpService request = RetrofitUtils.getInstance().getHttpService();

        // 获取账号信息：
        UserInfo user = SDK7477.getUserInfo();

        Map<String, String> map = new HashMap<>();
        map.put("appid", SDK7477.getInstance().getAppId(mContext));
        map.put("uid", user.getUid());
        map.put("type", "12");
        map.put("getall", "1");
        // The millisecond timestamp is added before signing, so it is covered by the sign.
        map.put("ts", System.currentTimeMillis() + "");
        // The sign is computed over the map before the sign entry itself is added, so it signs
        // only appid, uid, type, getall and ts.
        map.put("sign",
                Util.getSign(map, SDK7477.getInstance().getAppKey(mContext)));
        request.getNews(map).enqueue(new NewsCallback(this));
    }
}
