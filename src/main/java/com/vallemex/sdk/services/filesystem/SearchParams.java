package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.SortOrder;
import com.vallemex.sdk.core.client.ClientDeviceType;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Used for defining parameters of {@code search} operation.
 */
public class SearchParams {
    /**
     * The reference-typed fields stay null until their setter is called. getParamMap relies on
     * that null to leave unset options out of the request.
     */
    private String searchPhrase;
    private Boolean noCache;
    private SearchField searchByField;
    private OrderField orderBy;
    private SortOrder sortOrder;
    private Integer fileOffset;
    private Integer fileLimit;
    private Integer folderOffset;
    private Integer folderLimit;
    private String searchRoot;
    private Boolean noFolders;
    private Boolean noFiles;
    private ClientDeviceType deviceType;
    private Long utcStartDate;
    private Long utcEndDate;
    private Boolean ownedFilesOnly;
    private Category category;

    /**
     * searchPhrase has no setter, so the phrase given here is the one always sent.
     */
    public SearchParams(String searchPhrase, Category category) {
        this.searchPhrase = searchPhrase;
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * Search search phrase only for a specific field
     *
     * @param field on which to search on.
     * @return this instance.
     */
    public SearchParams searchByField(SearchField field) {
        this.searchByField = field;
        return this;
    }

    /**
     * Order by this field id.
     *
     * @param field on which to sort on.
     * @return this instance.
     */
    public SearchParams orderBy(OrderField field) {
        this.orderBy = field;
        return this;
    }

    /**
     * Sets the sort order of the results.
     *
     * @param sortOrder sort order.
     * @return this instance.
     */
    public SearchParams sortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }


    /**
     * True to not cache if needed. False to prefer using cache data.
     *
     * @param noCache cache use flag.
     * @return this instance.
     */
    public SearchParams noCache(boolean noCache) {
        this.noCache = noCache;
        return this;
    }

    /**
     * Sets file offset for paging.
     *
     * @param offset offset in whole set.
     * @return this instance.
     */
    public SearchParams fileOffset(int offset) {
        this.fileOffset = offset;
        return this;
    }

    /**
     * Defines file limit for paging.
     *
     * @param limit size of one page
     * @return this instance.
     */
    public SearchParams fileLimit(int limit) {
        this.fileLimit = limit;
        return this;
    }

    /**
     * Sets folder offset for paging
     *
     * @param folderOffset offset in whole set.
     * @return this instance.
     */
    public SearchParams folderOffset(int folderOffset) {
        this.folderOffset = folderOffset;
        return this;
    }

    /**
     * Defines folder limit for paging.
     *
     * @param folderLimit size of one page
     * @return this instance.
     */
    public SearchParams folderLimit(int folderLimit) {
        this.folderLimit = folderLimit;
        return this;
    }

    public SearchParams searchRoot(String searchRoot) {
        this.searchRoot = searchRoot;
        return this;
    }

    public SearchParams noFolders(boolean noFolders) {
        this.noFolders = noFolders;
        return this;
    }

    public SearchParams noFiles(boolean noFiles) {
        this.noFiles = noFiles;
        return this;
    }

    public SearchParams deviceType(ClientDeviceType deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public SearchParams utcStartDate(long utcStartDate) {
        this.utcStartDate = utcStartDate;
        return this;
    }

    public SearchParams utcEndDate(long utcEndDate) {
        this.utcEndDate = utcEndDate;
        return this;
    }

    public SearchParams ownedFilesOnly(boolean ownedFilesOnly) {
        this.ownedFilesOnly = ownedFilesOnly;
        return this;
    }

    /**
     * Enumeration of available order fields
     */
    public enum OrderField {
        M_NAME,
        M_SOURCE,
        TAG,
        DESCRIPTION,
        IMAGE_ALBUM,
        MUSIC_ARTIST,
        MUSIC_ALBUM,
        MUSIC_GENRE,
        MUSIC_SONG_NAME,
        M_LAST_MODIFIED,
        SIZE
    }

    /**
     * Enumeration of available search fields
     */
    public enum SearchField {
        M_NAME,
        M_SOURCE,
        TAG,
        DESCRIPTION,
        IMAGE_ALBUM,
        MUSIC_ARTIST,
        MUSIC_ALBUM,
        MUSIC_GENRE,
        MUSIC_SONG_NAME
    }

    /**
     * Internal method for converting instance of {@link SearchParams} to map.
     * The purpose of using map instead of the {@link SearchParams} itself is ability to
     * apply parameters for the actual operation in flexible manner.
     *
     * @return {@link Map} of request parameters.
     */
    Map<String, String> getParamMap() {
        // Each optional key is added only when its field was set, so unset options are absent
        // rather than sent empty. OrderField and SearchField values go out as their constant
        // names, e.g. OrderField.M_NAME becomes "M_NAME".
        Map<String, String> map = new HashMap<>();

        // phrase is put unconditionally, so a null searchPhrase becomes a null value under that
        // key, which HashMap accepts.
        map.put("phrase", searchPhrase);
        if (searchByField != null) map.put("searchBy", searchByField.toString());
        if (orderBy != null) map.put("orderBy", orderBy.toString());
        if (sortOrder != null) map.put("sortOrder", sortOrder.toString());
        if (noCache != null) map.put("nocache", noCache.toString());
        // The file paging pair maps to start and count, and the folder pair to folderStart and
        // folderCount. For example, fileOffset(20).fileLimit(10) sends start=20 and count=10.
        if (fileOffset != null) map.put("start", fileOffset.toString());
        if (fileLimit != null) map.put("count", fileLimit.toString());
        if (folderOffset != null) map.put("folderStart", folderOffset.toString());
        if (folderLimit != null) map.put("folderCount", folderLimit.toString());
        // searchRoot is tested with StringUtils.isEmpty, while every other option uses a plain
        // null check.
        if (!StringUtils.isEmpty(searchRoot)) map.put("searchRoot", searchRoot);
        // Boolean options are sent as "true" or "false".
        if (noFolders != null) map.put("nofolders", noFolders.toString());
        if (noFiles != null) map.put("nofiles", noFiles.toString());
        if (deviceType != null) map.put("device_type", deviceType.toString());
        // Dates are sent as the decimal text of the long, e.g. 1000L becomes "1000".
        if (utcStartDate != null) map.put("utcStartDate", utcStartDate.toString());
        if (utcEndDate != null) map.put("utcEndDate", utcEndDate.toString());
        if (ownedFilesOnly != null) map.put("ownedFilesOnly", ownedFilesOnly.toString());

        return map;
    }

}
