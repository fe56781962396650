/*
 * Value holder pairing the network a quick share is announced on with the text posted there; both
 * are kept as given, null included.
 */
package com.vallemex.sdk.services.drawers;

/**
 * Where a quick share is announced, and with which message.
 */
public class QuickSharePublishOptions {

    public enum Service {
        NONE,
        FACEBOOK,
        TWITTER
    }

    /**
     * Set only in the constructor; the class has no setters.
     */
    private Service service;
    private String publishMessage;

    public QuickSharePublishOptions(Service service, String publishMessage) {
        this.service = service;
        this.publishMessage = publishMessage;
    }

    public Service getService() {
        return service;
    }

    public String getPublishMessage() {
        return publishMessage;
    }
}
