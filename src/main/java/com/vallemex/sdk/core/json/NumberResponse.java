/*
 * Reads one named field of a JSON API response as a Number. An optional status code translator
 * overrides the inherited one. The field name and translator are assigned before parse() is
 * called.
 */
package com.vallemex.sdk.core.json;

import com.vallemex.sdk.core.StatusCodeTranslator;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

/**
 * Standard response which returned only one filed with Number value.
 */
public class NumberResponse extends VallemexJSONApiResponse<Number> {
    private String fieldName;
    private StatusCodeTranslator statusCodeTranslator;

    public NumberResponse(String jsonObj, String fieldName) {
        this(jsonObj, fieldName, null);
    }

    public NumberResponse(String jsonObj, String fieldName, StatusCodeTranslator statusCodeTranslator) {
        super(jsonObj);

        this.fieldName = fieldName;
        this.statusCodeTranslator = statusCodeTranslator;
        parse();
    }

    @Override
    protected Number parseResponse(JSONObject jsonObject) {
        // A missing field returns null, and a non-numeric value such as a string throws
        // ClassCastException.
        return (Number)jsonObject.get(fieldName);
    }

    @Override
    protected StatusCodeTranslator getStatusCodeTranslator() {
        return (this.statusCodeTranslator != null) ? this.statusCodeTranslator : super.getStatusCodeTranslator();
    }
}
