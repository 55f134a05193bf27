/* Stand-in for the Microblink SDK (not served), written from BarcodeReader's calls: base of what the
 * Recognizer reports to a MetadataListener besides its results. */
package com.microblink.metadata;

public abstract class Metadata {
}
