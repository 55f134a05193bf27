/* Stand-in for the Microblink SDK (not served), written from BarcodeReader's calls: a text message of the
 * recognizer. The stand-in has no messages of its own to send, so it never sends one. */
package com.microblink.metadata;

public class TextMetadata extends Metadata {
    private final String text;

    public TextMetadata(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
