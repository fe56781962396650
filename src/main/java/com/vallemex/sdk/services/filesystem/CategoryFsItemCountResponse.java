/*
 * Reads per-category file counts from the "counts" object of a file system answer.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.fs.Category;

import java.util.EnumMap;
import java.util.Map;

import org.json.simple.JSONObject;

class CategoryFsItemCountResponse extends FsJSONApiResponse<Map<Category, Integer>> {

    CategoryFsItemCountResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected Map<Category, Integer> parseResponse(JSONObject jsonObject) {
        JSONObject counts = (JSONObject) jsonObject.get("counts");
        // EnumMap keeps its keys in the enum's declared order, not the server's.
        Map<Category, Integer> result = new EnumMap<Category, Integer>(Category.class);
        for (Object key : counts.keySet()) {
            // A key naming no category makes valueOf throw IllegalArgumentException, failing the
            // whole parse.
            result.put(Category.valueOf((String) key), ((Number) counts.get(key)).intValue());
        }
        return result;
    }
}
