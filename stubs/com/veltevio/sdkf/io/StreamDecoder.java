/*
 * Stand-in for the GP framework's hidden-string decoder. The encoded strings stay hidden: this
 * decodes nothing and always fails, so callers take their fallback.
 */
package com.veltevio.sdkf.io;

import java.io.IOException;
import java.io.InputStream;

public class StreamDecoder {
    public static String decode(InputStream in) throws IOException {
        throw new IOException("StreamDecoder stand-in: hidden strings are not decoded");
    }
}
