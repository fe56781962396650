/*
 * Collects optional filters for counting remote files: categories, a date range, the services to
 * include and a search phrase. Every field starts as null and stays null until set. The add and
 * include methods create their set on first use, while the setters replace the set outright and
 * discard anything added earlier.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.fs.Category;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The class is for defining parameters of the file count operation.
 */
public class RemoteFileCountParams {

    private Set<Category> categories;
    private Date fromDate;
    private Date toDate;
    private Set<String> includedServices;
    private String searchPhrase;

    public RemoteFileCountParams() {
    }

    public RemoteFileCountParams(String searchPhrase) {
        this.searchPhrase = searchPhrase;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public void setCategories(Set<Category> categories) {
        this.categories = categories;
    }

    /**
     * Lazily creates a HashSet, so duplicate categories collapse. If setCategories ran first, this
     * adds into the caller's own set.
     */
    public void addCategory(Category category) {
        if(categories == null) {
            categories = new HashSet<>();
        }
        categories.add(category);
    }

    public void setIncludedServices(Set<String> includedServices) {
        this.includedServices = includedServices;
    }

    /**
     * Works like addCategory: the set is created on first use, and repeated names are stored once.
     */
    public void includeService(String serviceName) {
        if(includedServices == null) {
            includedServices = new HashSet<>();
        }
        includedServices.add(serviceName);
    }

    public void setSearchPhrase(String searchPhrase) {
        this.searchPhrase = searchPhrase;
    }

    public String getSearchPhrase() {
        return searchPhrase;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    /**
     * Returns null when no category was added or set. The set is returned directly, so changes
     * made by the caller affect these params.
     */
    public Set<Category> getCategories() {
        return categories;
    }

    public Set<String> getIncludedServices() {
        return includedServices;
    }
}
