/*
 * Builds a FolderListing from the listing response JSON. The folder ID, the returned index and
 * count as a Paging, the server's total, and one RemoteFileImpl per entry of the data array are
 * kept, with entries in array order.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.Paging;
import com.vallemex.sdk.core.fs.RemoteFile;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Represents a file listing (including sub-folders) for the given folder with additional parameters,
 * such as paging information. The listing includes the total number of files available on the server,
 * and the paging information for the response.
 */
public class FolderListing {

    private String folderId;
    private Paging returnedRange;
    private int totalCount;
    /**
     * Holds only the returned page, so its size can be below totalCount; toString leaves it out.
     */
    private List<RemoteFile> listing;

    FolderListing(final String folderId,
                  final Paging returnedRange,
                  final int totalCount,
                  final List<RemoteFile> listing) {

        this.folderId = folderId;
        this.returnedRange = returnedRange;
        this.totalCount = totalCount;
        this.listing = listing;
    }

    public String getFolderId() {
        return folderId;
    }

    public Paging getReturnedRange() {
        return returnedRange;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<RemoteFile> getListing() {
        return listing;
    }

    public static FolderListing fromJSON(final JSONObject obj) {
        String folderId = (String) obj.get("folderId");
        // json-simple parses integers as Long, so each numeric field is cast to Long and narrowed.
        // A missing key throws NullPointerException, and a value above Integer.MAX_VALUE wraps on
        // intValue, e.g. 3000000000 becomes a negative int.
        int offset = ((Long) obj.get("index")).intValue();
        int count = ((Long) obj.get("count")).intValue();
        Paging returnedRange = new Paging(offset, count);
        int totalCount = ((Long) obj.get("totalCount")).intValue();

        JSONArray data = (JSONArray) obj.get("data");
        // Sized to the array so the list never regrows; an empty data array gives an empty list,
        // and a missing one throws NullPointerException.
        List<RemoteFile> list = new ArrayList<RemoteFile>(data.size());
        for (Object aData : data) {
            JSONObject o = (JSONObject) aData;
            RemoteFile item = RemoteFileImpl.fromJSON(o);
            list.add(item);
        }
        return new FolderListing(folderId, returnedRange, totalCount, list);
    }

    @Override
    public String toString() {
        return "FolderListing{" +
                "folderId='" + folderId + '\'' +
                ", returnedRange=" + returnedRange +
                ", totalCount=" + totalCount +
                '}';
    }
}
