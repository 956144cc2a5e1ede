/*
 * Holds one page of paging state: current, first, last, previous and next page numbers, page size,
 * total and remaining counts, and first/last flags. Every value is exposed only through a getter;
 * nothing here computes one from another.
 */
package com.renmeren.rosebugs.data;

public class BugsPagerData {
    int page;
    /**
     * Stored as sent; it is not checked against page_size or the page numbers.
     */
    int total_count;
    int page_size;
    int first_page;
    int last_page;
    int prev_page;
    int next_page;
    int remain_count;
    /**
     * Plain booleans; nothing here derives them from page, first_page or last_page.
     */
    boolean first_yn;
    boolean last_yn;


    public int getPage() {
        return page;
    }

    public int getTotal_count() {
        return total_count;
    }

    public int getPage_size() {
        return page_size;
    }

    public int getFirst_page() {
        return first_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public int getPrev_page() {
        return prev_page;
    }

    public int getNext_page() {
        return next_page;
    }

    public int getRemain_count() {
        return remain_count;
    }

    public boolean isFirst_yn() {
        return first_yn;
    }

    public boolean isLast_yn() {
        return last_yn;
    }
}
