package com.obsalio.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obsalio.widget.SlideListView;

/**
 * 滑动显示的菜单由 MenuCreator 从每一行中取出，点击菜单回调 OnMenuItemClickListener
 */
public class SwipeMenuListView extends SlideListView {

    public interface MenuCreator {
        /**
         * @return 行内作为菜单的View
         */
        View create(View item);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, View menu);
    }

    private MenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(MenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    protected View menuOf(View item, final int position) {
        final View menu = menuCreator.create(item);
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnNormal();
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClick(position, menu);
                }
            }
        });
        return menu;
    }
}
