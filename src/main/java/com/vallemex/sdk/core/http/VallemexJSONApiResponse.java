package com.vallemex.sdk.core.http;

import com.vallemex.sdk.core.StatusCodeTranslator;
import com.vallemex.sdk.core.exception.SdkRuntimeException;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * A Vallemex JSON answer: one object with the status fields "code" ("00.000" on success) and
 * "reason" at its root, next to the payload that the subclass parses into T.
 */
public abstract class VallemexJSONApiResponse<T> {
    private static final StatusCodeTranslator DEFAULT_TRANSLATOR = new StatusCodeTranslator();

    private final JSONObject jsonObject;
    private final String statusCode;
    private final String statusMessage;
    private T parsedValue;
    private boolean parsed;

    /**
     * Only reads the text. Throws when it is not a JSON object with a status code, which is how
     * a body that is not a Vallemex response is told apart.
     */
    public VallemexJSONApiResponse(String jsonObj) throws SdkRuntimeException {
        Object root;
        try {
            root = new JSONParser().parse(jsonObj);
        } catch (ParseException e) {
            throw new SdkRuntimeException("Not a JSON response: " + jsonObj, e);
        }
        if (!(root instanceof JSONObject) || !(((JSONObject) root).get("code") instanceof String)) {
            throw new SdkRuntimeException("Not a Vallemex response: " + jsonObj);
        }
        jsonObject = (JSONObject) root;
        statusCode = (String) jsonObject.get("code");
        Object reason = jsonObject.get("reason");
        statusMessage = reason == null ? null : reason.toString();
    }

    protected abstract T parseResponse(JSONObject jsonObject);

    protected StatusCodeTranslator getStatusCodeTranslator() {
        return DEFAULT_TRANSLATOR;
    }

    /**
     * Throws the translated error, else parses the payload.
     */
    protected void parse() {
        checkForError();
        parsedValue = parseResponse(jsonObject);
        parsed = true;
    }

    public T getParsedValue() {
        if (!parsed) {
            parse();
        }
        return parsedValue;
    }

    public void checkForError() throws SdkRuntimeException {
        getStatusCodeTranslator().throwIfError(statusCode, statusMessage);
    }

    protected String getStatusCode() {
        return statusCode;
    }
}
