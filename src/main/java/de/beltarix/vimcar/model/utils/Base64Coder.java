/*
 * Static-only helper. The private constructor throws, so even a reflective call cannot create an
 * instance.
 */
package de.beltarix.vimcar.model.utils;

import com.google.common.base.Charsets;
import com.google.common.io.BaseEncoding;

/**
 * Base64 encoding of text, e.g. for HTTP Basic authorization headers.
 */
public class Base64Coder {

    private Base64Coder() {
        throw new AssertionError("No instances.");
    }

    /**
     * Encodes the UTF-8 bytes of the given text in standard Base64 with padding and without line
     * breaks, e.g. "user:pass" gives "dXNlcjpwYXNz".
     */
    public static String encodeString(String text) {
        // Calls text.getBytes directly, so a null text throws a NullPointerException.
        return BaseEncoding.base64().encode(text.getBytes(Charsets.UTF_8));
    }
}
