/*
 * Holds two public, non-final static arrays of exact device model strings, which
 * CameraGLSurfaceView.checkCameraAPI matches the device model against to choose the old camera
 * API. Any caller can replace or change their entries.
 */
package com.elravex.PXLBeamOnBoard.Camera;

public class LgG3Models {
    /**
     * Despite its name, this array mixes LG- and SM- model strings. A match must equal an entry
     * exactly, including case and suffixes such as "g" or "HK".
     */
    public static String[] G3Models = {
            "LG-AS985",
            "LG-D850",
            "LG-D850PR",
            "LG-D851",
            "LG-D852",
            "LG-D852g",
            "LG-D855",
            "LG-D855AR",
            "LG-D855K",
            "LG-D855P",
            "LG-D855TR",
            "LG-D856",
            "LG-D858",
            "LG-D858HK",
            "LG-D859",
            "LG-F400K",
            "LG-F400L",
            "LG-F400S",
            "LG-LS990",
            "LG-US990",
            "LG-VS985",
            "LG-F460K",
            "LG-F460L",
            "LG-F460S",
            "SM-N910K",
            "SM-N910L",
            "SM-N910S",
            "SM-N910F",
            "SM-N910C"
    };
    /**
     * This array has a single entry; the trailing comma is legal Java.
     */
    public static String[] BBModels = {
            "BBB100-2",
    };
}
