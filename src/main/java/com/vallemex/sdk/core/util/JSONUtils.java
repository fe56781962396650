package com.vallemex.sdk.core.util;

import com.vallemex.sdk.core.client.Device;
import com.vallemex.sdk.core.fs.RemoteFile;

import java.util.Collection;

import org.json.simple.JSONArray;

/**
 * Contains utility methods for handers json into/from java object.
 */
@SuppressWarnings("unchecked")
public class JSONUtils {
    /**
     * Converts the items to a json array of their string representations.
     */
    public static String toStringArray(Collection items) {
        JSONArray result = new JSONArray();
        for (Object item : items) {
            // Each item becomes its toString() text, so [1, 2] gives ["1","2"]. A null item throws
            // NullPointerException.
            result.add(item.toString());
        }
        return result.toJSONString();
    }


    /**
     * Converts the list of file ids to a json array.
     */
    public static String fileIdsToJSONArray(Collection<RemoteFile> files) {
        JSONArray jsonArray = new JSONArray();
        for (RemoteFile f : files) {
            // Order follows the collection's iteration order. A null id is written as JSON null.
            jsonArray.add(f.getId());
        }
        return jsonArray.toJSONString();
    }


    /**
     * Converts the list of device ids to json array.
     */
    public static String deviceIdsToJSONArray(Collection<Device> devices) {
        JSONArray jsonArray = new JSONArray();
        for (Device d : devices) {
            // Order follows the collection's iteration order. A null uuid is written as JSON null.
            jsonArray.add(d.getDeviceUuid());
        }
        return jsonArray.toJSONString();
    }
}
