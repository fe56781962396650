/*
 * Wraps one search result record together with a selection flag, both set by newInstance and left
 * as public mutable fields.
 */
package com.skt.prod.vallemex.mobile.model;

import com.vallemex.sdk.services.filesystem.SearchResult;

public class SearchRecordModel {
    public static SearchRecordModel newInstance(boolean selected, SearchResult.SearchRecord record) {
        SearchRecordModel model = new SearchRecordModel();
        model.selected = selected;
        model.record = record;
        return model;
    }
    public boolean selected;
    public SearchResult.SearchRecord record;
}
