package com.obsalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 滚轮选择器，按下标取当前选中项（生日选择用）
 */
public class WheelView extends NumberPicker {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置从 first 开始的 count 个数值
     */
    public void setRange(int first, int count) {
        setMinValue(first);
        setMaxValue(first + count - 1);
    }

    public int getCurrentItem() {
        return getValue() - getMinValue();
    }

    public void setCurrentItem(int index) {
        setValue(getMinValue() + index);
    }
}
