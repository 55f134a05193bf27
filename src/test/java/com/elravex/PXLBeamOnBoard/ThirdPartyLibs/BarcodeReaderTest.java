/*
 * Robolectric tests of BarcodeReader reading a QR code from a generated 300×300 JPEG. Each test
 * builds a fresh reader through firstScan. Licensing is switched by writing Recognizer's private
 * static licensed flag through reflection, because setLicenseKey refuses every key. tearDown stops
 * the reader and clears the flag, since the static value would otherwise carry into the next test.
 */
package com.elravex.PXLBeamOnBoard.ThirdPartyLibs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.microblink.directApi.Recognizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarcodeReaderTest {

    /**
     * Only firstScan sets this, so every test must call it before tearDown runs.
     */
    private BarcodeReader reader;

    @After
    public void tearDown() throws Exception {
        reader.stopBarcodeReader();
        setLicensed(false);
    }

    /** With a licence (set here, by the test alone) the camera frame's QR code is read. */
    @Test
    public void licensedReaderReadsQrCode() throws Exception {
        setLicensed(true);
        String[] result = firstScan(qrJpeg("ORDER-4711"));
        // A scan result holds three strings: the code type name, its text and a third value that
        // is "false" here.
        assertArrayEquals(new String[]{"CodeQr", "ORDER-4711", "false"}, result);
    }

    /** Every scan reads its frame: the first of a fresh reader and each one after a read. */
    @Test
    public void everyScanReadsItsFrame() throws Exception {
        setLicensed(true);
        byte[] jpeg = qrJpeg("ORDER-4711");
        firstScan(jpeg);
        // Two more scans on the same reader each return the text, so a completed read leaves the
        // reader ready for the next frame.
        assertEquals("ORDER-4711", reader.scanBarcode(jpeg, 300, 300)[1]);
        assertEquals("ORDER-4711", reader.scanBarcode(jpeg, 300, 300)[1]);
    }

    /** The placeholder key is refused, so the same frame gives no code. */
    @Test
    public void readerWithoutLicenceReadsNothing() throws Exception {
        String[] result = firstScan(qrJpeg("ORDER-4711"));
        // Without the flag, Recognizer.initialize reports the missing licence and stays OFFLINE,
        // and the reader returns an empty type and text.
        assertArrayEquals(new String[]{"", "", "false"}, result);
    }

    /** The first scan of a fresh reader. */
    private String[] firstScan(byte[] jpeg) {
        reader = new BarcodeReader(RuntimeEnvironment.getApplication());
        reader.setMicroblinkKey("QR_LICENCE_KEY_PLACEHOLDER_1");
        reader.startBarcodeReader();
        return reader.scanBarcode(jpeg, 300, 300);
    }

    private static void setLicensed(boolean licensed) throws Exception {
        Field f = Recognizer.class.getDeclaredField("licensed");
        f.setAccessible(true);
        // The null target is accepted because the field is static.
        f.setBoolean(null, licensed);
    }

    private static byte[] qrJpeg(String text) throws Exception {
        // Encodes the text as a 300×300 black-and-white matrix, which matches the width and height
        // passed to scanBarcode.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
