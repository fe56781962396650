/*
 * Reads one named field of a JSON API response as a Boolean and accepts JSON booleans, numbers, or
 * the strings OK, TRUE and YES in any case. The constructor stores the field name and optional
 * translator before it calls parse(). A translator given here takes the place of the inherited
 * one.
 */
package com.vallemex.sdk.core.json;

import com.vallemex.sdk.core.StatusCodeTranslator;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

/**
 * Standard response which returned only one filed with Boolean value.
 */
public class BooleanResponse extends VallemexJSONApiResponse<Boolean> {
    private StatusCodeTranslator statusCodeTranslator;
    private String fieldName;

    /**
     * Constructs a new object based on the JSON response.
     */
	public BooleanResponse(String jsonObj, String fieldName, StatusCodeTranslator statusCodeTranslator) {
		super(jsonObj);
		
		this.statusCodeTranslator = statusCodeTranslator;
		this.fieldName = fieldName;		
		parse();
	}

	public BooleanResponse(String jsonObj, String fieldName) {
		this(jsonObj, fieldName, null);
	}

	@Override
	protected Boolean parseResponse(JSONObject jsonObject) {
        Object jsonValue = jsonObject.get(fieldName);
        Boolean value = null;
        if (jsonValue instanceof Boolean) {
            value = (Boolean) jsonValue;
        } else if (jsonValue instanceof String) {
            // Any other string, such as "no" or "false", yields false rather than an error.
            value = "OK".equalsIgnoreCase((String) jsonValue) || "TRUE".equalsIgnoreCase((String) jsonValue) ||
                    "YES".equalsIgnoreCase((String) jsonValue);
        } else if (jsonValue instanceof Number) {
            // intValue truncates, so 0.5 gives 0 and thus false, while 2 gives true.
            value = ((Number) jsonValue).intValue() != 0;
        }

        if (value == null) {
            // Reached when the field is missing, since get returns null, or when it holds another
            // type such as a JSON array.
            throw new IllegalArgumentException("unknown value type" + jsonValue);
        }

        return value;
	}
	
	@Override
	protected StatusCodeTranslator getStatusCodeTranslator() {
		// A null translator, as the two-argument constructor passes, falls back to the inherited
		// one.
		return (this.statusCodeTranslator != null) ? this.statusCodeTranslator : super.getStatusCodeTranslator();
	}

	
}
