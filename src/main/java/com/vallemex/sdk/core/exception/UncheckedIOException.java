package com.vallemex.sdk.core.exception;

import java.io.IOException;

/**
 * A transport failure (connection refused, reset, timeout...) while talking to the server.
 */
public class UncheckedIOException extends SdkRuntimeException {

    public UncheckedIOException(IOException cause) {
        super(cause);
    }
}
