/*
 * Holds one page of a paged message reply: three int counters and the page's MessageBean entries,
 * all read and written through plain getters and setters.
 */
package com.evtenor.sdk.entity.msg;

import java.util.List;

/**
 * One page of the message list from queryMsgPageList.
 */
public class MessagePage {

    private int total;
    private int current;
    private int pages;
    /**
     * Stays null until setRecords is called, and the getter returns that same list object rather
     * than a copy.
     */
    private List<MessageBean> records;

    public MessagePage() {

    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<MessageBean> getRecords() {
        return records;
    }

    public void setRecords(List<MessageBean> records) {
        this.records = records;
    }
}
