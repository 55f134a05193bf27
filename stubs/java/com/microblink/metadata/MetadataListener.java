/* Stand-in for the Microblink SDK (not served), written from BarcodeReader's calls: receives Metadata. */
package com.microblink.metadata;

public interface MetadataListener {
    void onMetadataAvailable(Metadata metadata);
}
