package com.vallemex.sdk.core.json;

import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

/**
 * Standard response which returned only one filed with String value.
 */
public class StringResponse extends VallemexJSONApiResponse<String> {
    private String value;
    private String fieldName;

    /**
     * Constructs a new object based on the JSON response.
     */
    public StringResponse(String jsonObj, String fieldName) {
        super(jsonObj);

        this.fieldName = fieldName;
        // Must run after fieldName is assigned, because parseResponse reads it.
        parse();
    }

    @Override
    protected String parseResponse(JSONObject jsonObject) {
        // A missing field yields null. A non-string value throws ClassCastException.
        value = (String) jsonObject.get(fieldName);
        return value;
    }
}
