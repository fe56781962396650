/*
 * Serializable bundle of a search result count and the record list, filled by newInstance.
 */
package com.skt.prod.vallemex.mobile.model;

import com.vallemex.sdk.services.filesystem.SearchResult;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchRecords implements Serializable {
    static final long serialVersionUID = -1087190428417351535L;
    /**
     * Stored as given and not derived from items, so it can differ from items.size(); it stays 0
     * on an instance built directly with the constructor.
     */
    public int count = 0;
    public ArrayList<SearchResult.SearchRecord> items;
    
    public static SearchRecords newInstance(int count, ArrayList<SearchResult.SearchRecord> items) {
        SearchRecords searchRecords = new SearchRecords();
        searchRecords.count = count;
        searchRecords.items = items;
        return searchRecords;
    }
}
