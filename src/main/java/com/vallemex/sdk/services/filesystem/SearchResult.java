/*
 * Parses a search response into two paged lists of SearchRecord entries, one for files and one for
 * folders. fromJSON reads the "files" and "folders" objects, copies their index, count and
 * totalCount into a SearchedItemsList, and converts each "data" element with
 * SearchRecord.fromJSON. That conversion builds a record through its Builder from six fixed keys,
 * the ones listed in mandatoryFields, and stores every other key as an optional field. A section
 * that is absent yields an empty list with all counters at 0.
 */
package com.vallemex.sdk.services.filesystem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The class encapsulates results of the search operation
 */
public class SearchResult {

    /**
     * Empty placeholders, so the getters do not return null before the setters run.
     */
    private SearchedItemsList folders = new SearchedItemsList(0, 0, 0);
    private SearchedItemsList files = new SearchedItemsList(0, 0, 0);

    public SearchedItemsList getFolders() {
        return folders;
    }

    public SearchedItemsList getFiles() {
        return files;
    }

    void setFolders(SearchedItemsList folders) {
        this.folders = folders;
    }

    void setFiles(SearchedItemsList files) {
        this.files = files;
    }

    /**
     * A section that is present but lacks index, count, totalCount or data throws
     * NullPointerException; a data element that is not a JSONObject throws ClassCastException.
     */
    static SearchResult fromJSON(JSONObject jObj) {
        JSONObject fObj = (JSONObject) jObj.get("files");
        JSONObject dObj = (JSONObject) jObj.get("folders");

        SearchedItemsList fileList = new SearchedItemsList(0, 0, 0);
        if (fObj != null) {
            // Each value is cast to Number and narrowed with intValue, so any numeric JSON type is
            // accepted.
            int index = ((Number) fObj.get("index")).intValue();
            int count = ((Number) fObj.get("count")).intValue();
            int totalCount = ((Number) fObj.get("totalCount")).intValue();
            fileList = new SearchedItemsList(index, count, totalCount);
            JSONArray data = (JSONArray) fObj.get("data");
            for (Object jFile : data) {
                SearchRecord file = SearchRecord.fromJSON((JSONObject) jFile);
                fileList.add(file);
            }
        }

        // Folders are parsed exactly like files, and the two blocks must stay in step.
        SearchedItemsList folderList = new SearchedItemsList(0, 0, 0);
        if (dObj != null) {
            int index = ((Number) dObj.get("index")).intValue();
            int count = ((Number) dObj.get("count")).intValue();
            int totalCount = ((Number) dObj.get("totalCount")).intValue();
            folderList = new SearchedItemsList(index, count, totalCount);
            JSONArray data = (JSONArray) dObj.get("data");
            for (Object jFolder : data) {
                SearchRecord folder = SearchRecord.fromJSON((JSONObject) jFolder);
                folderList.add(folder);
            }
        }
        SearchResult searchResult = new SearchResult();
        searchResult.setFiles(fileList);
        searchResult.setFolders(folderList);
        return searchResult;
    }

    /**
     * An ArrayList of records that also carries the index, count and totalCount reported by the
     * server; these numbers are not checked against the list's own size.
     */
    public static class SearchedItemsList extends ArrayList<SearchRecord> {

        /**
         * Stored boxed but returned as int, so a null passed to the constructor would throw in the
         * getter.
         */
        private Integer index;
        private Integer count;
        private Integer totalCount;

        public int getIndex() {
            return index;
        }

        public int getCount() {
            return count;
        }

        public int getTotalCount() {
            return totalCount;
        }

        SearchedItemsList(Integer index, Integer count, Integer totalCount) {
            this.index = index;
            this.count = count;
            this.totalCount = totalCount;
        }
    }

    /**
     * One search hit: six required attributes set through the Builder, plus free-form optional
     * fields keyed by the server's field name.
     */
    public static class SearchRecord implements Serializable {


        private String name;
        private String type;
        private String source;
        private String nativeId;
        private Boolean dir;
        private Date lastModified;
        /**
         * fromJSON fills this with every key outside mandatoryFields; for example, a record with
         * M_NAME and TAG gets only TAG here. addOptionalField overwrites the value when a name
         * repeats.
         */
        private Map<String, Object> optionalFields = new HashMap<>(0);

        private Map<String, Object> fields = new HashMap<>(0);

        private SearchRecord() {
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getSource() {
            return source;
        }

        public String getNativeId() {
            return nativeId;
        }

        public Date getLastModified() {
            return lastModified;
        }

        public boolean isDir() {
            // Unboxes dir. It is non-null for any record from build(), which rejects a missing
            // flag.
            return dir;
        }

        /**
         * Returns the map's live key view, so removing a name through it also removes that field.
         */
        public Set<String> getOptionalFieldNames() {
            return optionalFields.keySet();
        }

        public Object getOptionalFiledValue(String fieldName) {
            return optionalFields.get(fieldName);
        }

        public void addOptionalField(String name, Object value) {
            optionalFields.put(name, value);
        }

        /**
         * M_LAST_MODIFIED must be text holding epoch milliseconds; a missing key or non-numeric
         * text makes Long.valueOf throw NumberFormatException.
         */
        private static SearchRecord fromJSON(JSONObject jObj) {
            Long lastModifiedTs = Long.valueOf((String) jObj.get("M_LAST_MODIFIED"));
            Date lastModified = new Date(lastModifiedTs);

            String name = (String) jObj.get("M_NAME");
            String nativeId = (String) jObj.get("M_NATIVE_ID");
            String source = (String) jObj.get("M_SOURCE");
            String type = (String) jObj.get("M_TYPE");
            // Boolean.valueOf yields true only for the text "true" in any letter case; a missing
            // key or any other text gives false.
            boolean isDir = Boolean.valueOf((String) jObj.get("M_IS_DIRECTORY"));

            SearchRecord.Builder builder = new SearchRecord.Builder();
            // build throws IllegalStateException when M_NAME, M_NATIVE_ID, M_SOURCE or M_TYPE is
            // missing; the date and the flag are always set by this point.
            SearchRecord sr = builder.name(name).nativeId(nativeId).source(source).lastModified(lastModified).type(type).isDir(isDir).build();
            // Each key is cast to String, and the mandatory keys are skipped so they are not
            // stored twice.
            for (Object keyO : jObj.keySet()) {
                String key = (String) keyO;
                if (!mandatoryFields.contains(key)) {
                    sr.addOptionalField(key, jObj.get(key));
                }
            }

            return sr;
        }

        /**
         * build returns the wrapped instance itself, so any setter called after build changes the
         * record already returned.
         */
        public static class Builder {
            private SearchRecord inst = new SearchRecord();

            public Builder name(String name) {
                inst.name = name;
                return this;
            }

            public Builder type(String type) {
                inst.type = type;
                return this;
            }

            public Builder source(String source) {
                inst.source = source;
                return this;
            }

            public Builder nativeId(String nativeId) {
                inst.nativeId = nativeId;
                return this;
            }

            public Builder lastModified(Date lastModified) {
                inst.lastModified = lastModified;
                return this;
            }

            public Builder isDir(boolean isDir) {
                inst.dir = isDir;
                return this;
            }

            /**
             * Checks the six required fields in a fixed order and reports the first one missing.
             * isDir always sets dir, so the last check fails only if isDir was never called.
             */
            public SearchRecord build() throws IllegalStateException {
                if (inst.name == null) {
                    throw new IllegalStateException("name field is not set");
                }
                if (inst.type == null) {
                    throw new IllegalStateException("type field is not set");
                }
                if (inst.source == null) {
                    throw new IllegalStateException("source field is not set");
                }
                if (inst.nativeId == null) {
                    throw new IllegalStateException("nativeId field is not set");
                }
                if (inst.lastModified == null) {
                    throw new IllegalStateException("lastModified field is not set");
                }
                if (inst.dir == null) {
                    throw new IllegalStateException("dir field is not set");
                }
                return inst;
            }
        }

    }

    /**
     * Filled in the static block below; SearchRecord.fromJSON uses it to decide which keys become
     * optional fields.
     */
    private static final Set<String> mandatoryFields = new HashSet<>();

    static {
        mandatoryFields.add("M_NAME");
        mandatoryFields.add("M_NATIVE_ID");
        mandatoryFields.add("M_SOURCE");
        mandatoryFields.add("M_TYPE");
        mandatoryFields.add("M_IS_DIRECTORY");
        mandatoryFields.add("M_LAST_MODIFIED");

    }
}
