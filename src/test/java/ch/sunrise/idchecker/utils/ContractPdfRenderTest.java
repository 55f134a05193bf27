package ch.sunrise.idchecker.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
