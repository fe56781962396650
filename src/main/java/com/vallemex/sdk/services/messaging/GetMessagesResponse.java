/*
 * Turns the server's reply into a list of ServerMessage. parseResponse reads the "messages" array
 * and builds one ServerMessage per element, in the array's order. getMessages returns the value
 * the base class keeps from that parse.
 */
package com.vallemex.sdk.services.messaging;

import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class GetMessagesResponse extends VallemexJSONApiResponse<List<ServerMessage>> {

    GetMessagesResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected List<ServerMessage> parseResponse(JSONObject jsonObject) {
        // A reply without a "messages" key leaves messages null, and the next line then throws a
        // NullPointerException.
        JSONArray messages = (JSONArray) jsonObject.get("messages");
        List<ServerMessage> result = new ArrayList<ServerMessage>(messages.size());
        for (Object o : messages) {
            result.add(ServerMessage.fromJSON((JSONObject) o));
        }
        return result;
    }

    List<ServerMessage> getMessages() {
        return getParsedValue();
    }
}
