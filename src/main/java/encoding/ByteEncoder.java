package encoding;

import android.util.Base64;

/**
 * The encoding of the server API: its query values, its response body and the bodies of the
 * reports. URL-safe Base64 with no line breaks and no padding, so an encoded value goes into a
 * query string or a form field as it is, with no escaping.
 */
public class ByteEncoder {

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, FLAGS);
    }

    // Throws IllegalArgumentException for text that is not of this encoding.
    public static byte[] decode(String data) {
        return Base64.decode(data, FLAGS);
    }
}
