// Stand-in for the LibVLC video renderer (org.videolan.libvlc): the exception its set-up throws.
package org.videolan.libvlc;

public class LibVlcException extends Exception {

    public LibVlcException(String message) {
        super(message);
    }
}
