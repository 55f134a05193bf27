package ch.sunrise.idchecker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.elravex.PXLBeamOnBoard.CallbackListenerPXLBeam;
import com.elravex.PXLBeamOnBoard.ConfigScanning;
import com.elravex.PXLBeamOnBoard.FilesDataList;
import com.elravex.PXLBeamOnBoard.ThirdPartyLibs.PdfCreator;
import com.radaee.pdf.Global;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContractPdfRenderTest {

    /** The contract's first page becomes a bitmap of one pixel per point, drawn as the PDF draws it. */
    @Test
    public void contractPreviewIsFirstPageRendered() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        File pdf = new File(activity.getFilesDir(), "SignContract.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(200, 100));
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.setNonStrokingColor(java.awt.Color.BLACK);
                cs.addRect(0, 0, 100, 100);
                cs.fill();
            }
            doc.addPage(new PDPage(PDRectangle.A4));
            doc.save(pdf);
        }

        Bitmap bitmap = CommanUtils.getInstance().generateImageFromPdf(activity, Uri.fromFile(pdf));

        assertEquals(200, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        assertEquals(Color.BLACK, bitmap.getPixel(50, 50));
        assertEquals(Color.WHITE, bitmap.getPixel(150, 50));
    }

    /**
     * The server's contract, signed by a one-signer order (placeholder cust1) with the PDF licence
     * active (set here, by the test alone), carries the signature where its cust1 field is and
     * leaves the second signer's field empty.
     */
    @Test
    public void signedContractCarriesTheSignatureAtTheCust1Field() throws Exception {
        byte[] contract = Files.readAllBytes(new File("stubs/server/contract_4711.pdf").toPath());
        FilesDataList files = new FilesDataList();
        files.addFilesData(11, "SignedDoc.pdf", contract);
        ConfigScanning config = new ConfigScanning(0, 0, 0, 0, 0, 0, "pass", files);
        config.setSignaturePlaceholderName("cust1");
        Bitmap signature = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
        signature.eraseColor(Color.BLUE);
        CallbackListenerPXLBeam callback = (CallbackListenerPXLBeam) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CallbackListenerPXLBeam.class}, (proxy, method, args) -> null);
        Field licensed = Global.class.getDeclaredField("licenseActivated");
        licensed.setAccessible(true);
        byte[] signed;
        try {
            licensed.setBoolean(null, true);
            PdfCreator creator = new PdfCreator(RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/", callback);
            creator.preparePDFData(config, signature);
            signed = creator.addSignatureToPDF();
        } finally {
            licensed.setBoolean(null, false);
        }

        assertNotNull(signed);
        try (PDDocument doc = PDDocument.load(signed)) {
            BufferedImage page = new PDFRenderer(doc).renderImage(0);
            assertEquals(0xFF0000FF, colourAt(doc, page, "cust1"));
            assertEquals(0xFFFFFFFF, colourAt(doc, page, "cust2"));
        }
    }

    /** The rendered colour (one pixel per point) at the centre of the field's widget. */
    private static int colourAt(PDDocument doc, BufferedImage page, String field) {
        PDRectangle r = doc.getDocumentCatalog().getAcroForm().getField(field).getWidgets().get(0).getRectangle();
        return page.getRGB((int) (r.getLowerLeftX() + r.getWidth() / 2), page.getHeight() - (int) (r.getLowerLeftY() + r.getHeight() / 2));
    }
}
