package com.obsalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 向左滑动一行时显示该行的菜单（默认为行内最后一个子View），向右滑动或点击时收起
 */
public class SlideListView extends ListView {

    private final int touchSlop;
    private float downX;
    private int downPosition = INVALID_POSITION;
    private View openMenu;

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (downPosition != INVALID_POSITION && Math.abs(dx) > touchSlop) {
                    turnNormal();
                    if (dx < 0) {
                        showMenu(downPosition);
                    }
                    ev.setAction(MotionEvent.ACTION_CANCEL);//让列表取消按下状态和长按
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 显示某一行的菜单
     */
    public void showMenu(int position) {
        View item = getChildAt(position - getFirstVisiblePosition());
        View menu = item == null ? null : menuOf(item, position);
        if (menu != null) {
            menu.setVisibility(View.VISIBLE);
            openMenu = menu;
        }
    }

    protected View menuOf(View item, int position) {
        return item instanceof ViewGroup ? ((ViewGroup) item).getChildAt(((ViewGroup) item).getChildCount() - 1) : null;
    }

    /**
     * 有菜单显示时点击只收起菜单
     */
    public boolean isAllowItemClick() {
        return openMenu == null;
    }

    /**
     * 收起菜单
     */
    public void turnNormal() {
        if (openMenu != null) {
            openMenu.setVisibility(View.GONE);
            openMenu = null;
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (!isAllowItemClick()) {
            turnNormal();
            return true;
        }
        return super.performItemClick(view, position, id);
    }
}
