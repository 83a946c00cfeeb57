// Stand-in for the app framework com.nd.up91.core (not available): Base64 helpers (decodes a
// base64 image text, e.g. the login captcha, into a Bitmap).
package com.nd.up91.core.util.code;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public final class Base64Helper {

    private Base64Helper() {
    }

    /** The decoded bitmap, or null when the text is not base64 image data. */
    public static Bitmap stringtoBitmap(String string) {
        if (string == null) {
            return null;
        }
        int comma = string.indexOf("base64,");
        if (comma >= 0) {
            string = string.substring(comma + "base64,".length());
        }
        try {
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
