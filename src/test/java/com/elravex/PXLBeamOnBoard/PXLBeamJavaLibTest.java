/*
 * Robolectric tests of PXLBeamJavaLib's package preparation and of Logger2's saved log. The first
 * test passes a PackageData to prepareDocumentPackage and catches the result through a
 * dynamic-proxy listener. The second writes the log to the app's files directory and compares the
 * file with the in-memory log.
 */
package com.elravex.PXLBeamOnBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.elravex.PXLBeamOnBoard.Utils.FUtils;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PXLBeamJavaLibTest {

    /**
     * Holds one entry per callback, as the method name and its first argument. JUnit creates a new
     * instance for each test, so each test starts with an empty list.
     */
    private final List<Object[]> calls = new ArrayList<>();

    private CallbackListenerPXLBeam recorder() {
        // Every listener method goes through this handler, which records the call and returns
        // null.
        return (CallbackListenerPXLBeam) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CallbackListenerPXLBeam.class}, (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args[0]});
                    return null;
                });
    }

    /** A document package without PDF keeps its pages as .png and gets a metadata result.xml last. */
    @Test
    public void documentPackageWithoutPdfGetsResultXml() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExtractDataList data = new ExtractDataList();
        data.addExtractData(132, "dev-42");
        data.addExtractData(43, "MUSTER");
        FilesDataList files = new FilesDataList();
        files.addFilesData(31, "IMAGE 1", new byte[]{1, 2});
        PackageData pData = new PackageData(data, 0, 0, 0, 2, 1, 2, files);

        new PXLBeamJavaLib(recorder(), context).prepareDocumentPackage(pData, true);

        assertEquals(1, calls.size());
        assertEquals("documentPackageReady", calls.get(0)[0]);
        FilesDataList out = ((PackageData) calls.get(0)[1]).getFiles();
        // The result holds the one input image plus the generated XML. The image gains a .png
        // suffix, and the XML, of type 20, comes last.
        assertEquals(2, out.getFilesCount());
        assertEquals("IMAGE 1.png", out.getFileDescription(0));
        assertEquals(20, out.getFileType(1));
        String xml = new String(out.getFileData(1));
        // Only the udid from key 132 reaches the metadata; the MUSTER value under key 43 does not
        // appear. trim ignores surrounding whitespace.
        assertEquals("<documentScan xmlns=\"urn:document.scan.ep.sunrise.net\">\n  <metadata>\n"
                + "    <udid>dev-42</udid>\n  </metadata>\n</documentScan>", xml.trim());
        // The XML is delivered only inside the package and is not left as a file in the external
        // xml directory.
        assertFalse(new File(context.getExternalFilesDir("xml"), "result.xml").exists());
    }

    /** The library's log is saved as text and reads back whole. */
    @Test
    public void savedLogReadsBack() throws Exception {
        // logLevel is static, so it is set back to 0 at the end so that other tests are not
        // affected.
        Logger2.logLevel = 2;
        Logger2.log(this, "camera started");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "LOG.txt");
        Logger2.saveLog(file.getPath());
        assertEquals(Logger2.getLog(), new String(FUtils.readFile(file), "UTF-8"));
        Logger2.logLevel = 0;
    }
}
