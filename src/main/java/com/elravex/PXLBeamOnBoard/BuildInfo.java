/*
 * Holds build and feature settings as public static final constants. These are compile-time
 * constants, so code that reads them gets the values inlined when it is compiled. Changing one
 * therefore means recompiling the code that uses it.
 */
package com.elravex.PXLBeamOnBoard;

/**
 * Class containing static information about the currently used instance of the PixelBeam Library.
 */
public final class BuildInfo {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.elravex.PXLBeamOnBoard";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "2.4.3";
    public static final String LIBRARY_NAME = "PXLBeamOnBoard";
    /**
     * Feature switches for the scanning and signing parts.
     */
    public static final boolean ENABLE_SCANNING = true;
    public static final boolean ENABLE_SIGNING = true;
    public static final String SERVICE_URN = "urn:document.scan.ep.example";
    public static final boolean ENABLE_TRACING = false;
    public static final String licenseKeysPrimary = "<LICENSE_KEYS_PRIMARY>";
    public static final String licenseKeysSecondary = "<LICENSE_KEYS_SECONDARY>";
}
