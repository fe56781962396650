package com.vallemex.sdk.core.util;

import com.vallemex.sdk.core.exception.UncheckedIOException;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Provides useful functionality for working with input and output streams.
 */
public class IOUtils {

    /**
     * Writes the contents of the given byte array output stream
     * to the given output stream. Unlike the corresponding method
     * in the <code>ByteArrayOutputStream</code> class, this method
     * does not throw an <code>IOException</code>. Any
     * <code>IOException</code>s encountered during the operation
     * will be wrapped in <code>UncheckedIOException</code>s with the original exception as
     * the cause.
     *
     * @param byteArrayOutputStream The byte array output stream
     *                              containing the data to write
     *                              to the output stream.
     * @param outputStream          The output stream to which the
     *                              data should be written.
     */
    public static void writeTo(ByteArrayOutputStream byteArrayOutputStream, OutputStream outputStream)
            throws UncheckedIOException {

        try {
            // Only the checked IOException is converted. The target stream is neither flushed nor
            // closed.
            byteArrayOutputStream.writeTo(outputStream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes the contents of the given String
     * to the given output stream. This method
     * does not throw an <code>IOException</code>. Any
     * <code>IOException</code>s encountered during the operation
     * will be wrapped in <code>UncheckedIOException</code>s with the original exception as
     * the cause.
     */
    public static void writeTo(String contents, String charSet, OutputStream outputStream)
            throws UncheckedIOException {
        try {
            // An unknown charset raises UnsupportedEncodingException, an IOException, so it is
            // wrapped like a write failure.
            byte[] bytes = contents.getBytes(charSet);
            // The stream is neither flushed nor closed. The caller keeps ownership of it.
            outputStream.write(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Closes the given closeable and ignores any errors.
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument is a no-op, and any IOException from close is swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
