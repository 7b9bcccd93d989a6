package com.solralor.utils;

// 一条本地通知，时间都以秒计
public class NotificationData {
    private String title;    // 标题
    private String content;  // 内容
    private int time;        // 触发时间
    private int deadline;    // 过了这个时间就不再通知

    public NotificationData(String title, String content, int time, int deadline) {
        this.title = title;
        this.content = content;
        this.time = time;
        this.deadline = deadline;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getTime() {
        return time;
    }

    public int getDeadline() {
        return deadline;
    }
}
