package com.evdelix.union.dl_common.exception;

/*调用顺序错误（如未初始化就调用接口）时抛出*/
public class EvdelixRuntimeException extends RuntimeException {

    public EvdelixRuntimeException(String message) {
        super(message);
    }
}
