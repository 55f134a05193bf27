/*
 * Stand-in for Radaee PDF's Global (not served), written from PXLBeamWrapperAbstract's and
 * PdfCreatorAbstract's calls: the licence key and licence state of the PDF library.
 *
 * The licence stays in force: no key activates it, so Init leaves it inactive and the app's own
 * checks refuse. Nothing in the app or in stubs/ sets the licensed state; only a test may, by
 * reflection.
 */
package com.radaee.pdf;

import android.content.Context;

public class Global {
    /** The licence key the app hands in before Init. */
    public static String mKey = "";

    private static boolean licenseActivated = false;

    /** PDFBox, which does the work here, needs no set-up; no key is valid, so the licence stays as it is. */
    public static boolean Init(Context context) {
        return licenseActivated;
    }

    public static boolean isLicenseActivated() {
        return licenseActivated;
    }
}
