package com.vallemex.sdk.services.messaging;

import org.json.simple.JSONObject;

/**
 * A message as the server keeps it, with its id.
 */
public class ServerMessage extends Message {
    private String id;

    ServerMessage(String id, String messageText, MessageType type, MessageStatus status) {
        super(messageText, type, status);
        this.id = id;
    }

    /**
     * Reads {"id": s, "text": s, "type": name, "status": name or missing}.
     */
    static ServerMessage fromJSON(JSONObject jsonObject) {
        String status = (String) jsonObject.get("status");
        return new ServerMessage((String) jsonObject.get("id"), (String) jsonObject.get("text"),
                MessageType.valueOf((String) jsonObject.get("type")),
                status == null ? null : MessageStatus.valueOf(status));
    }
}
