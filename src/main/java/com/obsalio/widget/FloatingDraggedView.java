package com.obsalio.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 包裹接入方提供的悬浮内容
 */
public class FloatingDraggedView extends FrameLayout {

    public FloatingDraggedView(Context context) {
        super(context);
    }

    public void showFloatingView() {
        setVisibility(View.VISIBLE);
    }

    public void hideFloatingView() {
        setVisibility(View.GONE);
    }
}
