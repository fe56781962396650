/*
 * Pairs a list of search records used as groups with a list of remote-file lists used as children,
 * for an expandable list. The two fields are set separately, and nothing here ties their sizes
 * together. The empty checks treat null and a zero-size list alike, and newInstance() with no
 * argument leaves both fields null. toString leaves out any field that is null.
 */
package com.skt.prod.vallemex.mobile.fr;

import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.SearchResult;

import java.util.ArrayList;

public class ExpandableModel {

    private ArrayList<SearchResult.SearchRecord> groups = null;
    private ArrayList<ArrayList<RemoteFile>> childs = null;

    public static ExpandableModel newInstance() {
        return newInstance(null);
    }

    public static ExpandableModel newInstance(ArrayList<SearchResult.SearchRecord> groups) {
        ExpandableModel model = new ExpandableModel();
        model.groups = groups;
        return model;
    }

    public boolean isGroupsEmpty() {
        return (groups == null || groups.size() == 0);
    }

    public ArrayList<SearchResult.SearchRecord> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<SearchResult.SearchRecord> groups) {
        this.groups = groups;
    }

    public boolean isChildsEmpty() {
        return (childs == null || childs.size() == 0);
    }

    public ArrayList<ArrayList<RemoteFile>> getChilds() {
        return childs;
    }

    public void setChilds(ArrayList<ArrayList<RemoteFile>> childs) {
        this.childs = childs;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ExpandableModel [");
        if (groups != null) {
            builder.append("groups=").append(groups).append(", ");
        }
        if (childs != null) {
            builder.append("childs=").append(childs);
        }
        builder.append("]");
        return builder.toString();
    }
}
