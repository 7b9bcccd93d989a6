package com.obsalio.bean;

/**
 * 接口返回：ret 返回码(0为成功)，msg 提示，data 数据对象
 */
public class ObjectBean<T> {

    private int ret;
    private String msg;
    public T data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
