/*
 * Holds the options for listing one remote folder. The folder is fixed at construction; a category
 * filter, a paging window, sorting and three boolean switches can each be changed through a
 * setter. Nothing is validated here, and the getters return the stored values as they are.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.Paging;
import com.vallemex.sdk.core.SortOrder;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;

/**
 * Class for defining parameters of the folder listing operation.
 */
public class FolderListingParams {

    /**
     * Set only by the constructor, and there is no setter, so the target folder cannot change
     * after creation.
     */
    private RemoteFile folder;
    /**
     * Defaults to all categories unless setCategory replaces it.
     */
    private Category category = Category.ALL;
    /**
     * Default paging window, built from 0 and 1000, used until setPaging replaces it.
     */
    private Paging paging = new Paging(0, 1000);
    private boolean noCache;
    private boolean filesOnly;
    private boolean noFilter;
    /**
     * orderBy and sortOrder start as null, meaning no sort was chosen; the setters also accept
     * null.
     */
    private SortField orderBy;
    private SortOrder sortOrder;

    public enum SortField {
        NAME,
        GMTMODIFIED,
        GMTCREATED
    }

    public FolderListingParams(RemoteFile folder) {
        this.folder = folder;
    }

    public RemoteFile getFolder() {
        return folder;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public boolean isNoCache() {
        return noCache;
    }

    public void setNoCache(boolean noCache) {
        this.noCache = noCache;
    }

    public boolean isFilesOnly() {
        return filesOnly;
    }

    public void setFilesOnly(boolean filesOnly) {
        this.filesOnly = filesOnly;
    }

    public boolean isNoFilter() {
        return noFilter;
    }

    public void setNoFilter(boolean noFilter) {
        this.noFilter = noFilter;
    }

    public SortField getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(SortField orderBy) {
        this.orderBy = orderBy;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }
}
