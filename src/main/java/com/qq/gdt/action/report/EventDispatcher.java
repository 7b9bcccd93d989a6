package com.qq.gdt.action.report;

import com.qq.gdt.action.ActionEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上报队列：事件按顺序在后台线程发送
 */
public class EventDispatcher {

    private static final ExecutorService queue = Executors.newSingleThreadExecutor();

    public static void dispatch(final ActionEvent event) {
        queue.execute(new Runnable() {
            @Override
            public void run() {
                EventSender.post(event);
            }
        });
    }
}
