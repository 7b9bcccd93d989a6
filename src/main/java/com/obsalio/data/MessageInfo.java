/*
 * Copies id, title, send time and read flag out of a MessageBean into a value object. Its final
 * getters expose the id, title and send time.
 */
package com.obsalio.data;

import com.obsalio.bean.MessageBean;

public final class MessageInfo {

    private String id;
    private String title;
    private long sendTime;
    private int hasRead;

    /**
     * Reads the bean once; a null bean throws NullPointerException, and later changes to the bean
     * do not reach this object.
     */
    public MessageInfo(MessageBean message) {
        this.id = message.getId();
        this.title = message.getTitle();
        this.sendTime = message.getSendTime();
        this.hasRead = message.getHasRead();
    }

    public final String getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final long getSendTime() {
        return this.sendTime;
    }
}
