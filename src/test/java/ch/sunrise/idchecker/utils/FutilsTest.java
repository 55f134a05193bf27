/*
 * Writes a session's result.xml twice and an image under a subfolder through Futils.fileWriter,
 * then removes the whole folder with deleteData. Reading the file back shows the second write
 * replaced the first content rather than adding to it. TemporaryFolder gives the test a fresh
 * root, so no state is shared with other runs.
 */
package ch.sunrise.idchecker.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The upload folder of a capture session, written and cleared as QrScanRootActivity does. */
public class FutilsTest {

    /**
     * Created before and removed after each test, so no upload folder survives from one run to the
     * next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sessionFolderIsWrittenRewrittenAndDeletedWhole() throws Exception {
        String dataPath = tmp.getRoot().getPath() + File.separator + "DataForUpload";
        // mkdirs also creates the DataForUpload parent, so both levels exist before any write.
        new File(dataPath, "images").mkdirs();
        // idPackageReady appends a separator per file; the paths still name one folder.
        String resultXml = dataPath + File.separator + File.separator + "result.xml";
        Futils.getInstance().fileWriter(resultXml, "<result><generatedMrz>long text</generatedMrz></result>".getBytes(StandardCharsets.UTF_8));
        // Shorter than the first content, so any tail left from the earlier write would make the
        // comparison below fail.
        byte[] rewritten = "<result/>".getBytes(StandardCharsets.UTF_8);
        Futils.getInstance().fileWriter(resultXml, rewritten);
        Futils.getInstance().fileWriter(dataPath + File.separator + "images" + File.separator + "face.jpg", new byte[]{1, 2, 3});

        // Read back through a path with a single separator, which shows the doubled separator
        // named the same file.
        assertArrayEquals(rewritten, Files.readAllBytes(new File(dataPath, "result.xml").toPath()));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dataPath, "images/face.jpg").toPath()));

        // The folder and its nested images subfolder with its file must all go, since the folder
        // itself must be gone afterwards.
        Futils.getInstance().deleteData(dataPath);
        assertFalse(new File(dataPath).exists());
    }
}
