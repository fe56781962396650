package com.vallemex.sdk.core;

/**
 * A page of a listing: the offset of its first item and the number of items.
 */
public class Paging {
    private final int offset;
    private final int limit;

    public Paging(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }
}
