package com.obsalio.bean;

import java.util.List;

/**
 * 接口返回：ret 返回码(0为成功)，msg 提示，data 数据列表
 */
public class ArrayBean<T> {

    private int ret;
    private String msg;
    public List<T> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
