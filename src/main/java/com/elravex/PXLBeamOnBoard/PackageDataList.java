/*
 * Holds PackageData results in a fixed array of two slots that are read and written by index. Any
 * index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
 */
package com.elravex.PXLBeamOnBoard;

/**
 * An array of PackageData container for the callback information. This information is used in order to store data about all analyzed documents.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class PackageDataList {
    /** An array with all processed documents*/
    private PackageData[] packages = new PackageData[2];

    /**
     * Getter for an indexed content
     *
     * @param index         The index in the array to access
     */
    public PackageData getPackageData(int index) {
        // Returns null for a slot that was never set.
        return packages[index];
    }

    /**
     * Setter for an indexed content
     *
     * @param index         The index in the array to access
     */
    public void setPackageData(int index, PackageData packageData) {
        // Replaces any earlier entry at that index; the array never grows.
        packages[index] = packageData;
    }
}
