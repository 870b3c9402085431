package com.solrolor.home.model.ota;

import java.util.List;

/**
 * One page of the firmware-update log: the page number, the page count and the entries of this
 * page.
 */
public class OTALogResponse {

    private int current;
    private int pages;
    private List<OTALogContent> records;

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

    public List<OTALogContent> getRecords() {
        return records;
    }

    public void setRecords(List<OTALogContent> records) {
        this.records = records;
    }
}
