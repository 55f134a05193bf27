/*
 * Adds no behavior of its own: every method, including the one the constructor calls, forwards
 * unchanged to PdfCreatorAbstract, so output, licensing and signatures all come from the
 * superclass.
 */
package com.elravex.PXLBeamOnBoard.ThirdPartyLibs;

import android.graphics.Bitmap;

import com.elravex.PXLBeamOnBoard.CallbackListenerPXLBeam;
import com.elravex.PXLBeamOnBoard.ConfigScanning;
import com.elravex.PXLBeamOnBoard.FilesDataList;

import java.io.IOException;

public class PdfCreator extends PdfCreatorAbstract {

    /**
     * Create and initialize PdfCreator object
     */
    public PdfCreator(String outputDir, CallbackListenerPXLBeam callbackListener)
    {
        // An ordinary method call, not a superclass constructor call: the superclass's no-argument
        // constructor has already run implicitly, and this dispatches to the override below, which
        // forwards to the superclass method.
        PdfCreatorAbstract(outputDir, callbackListener);
    }

    /**
     * Overridden only to forward; removing it would call the inherited method directly with the
     * same effect.
     */
    @Override
    public void PdfCreatorAbstract(String outputDir, CallbackListenerPXLBeam callbackListener) {
        super.PdfCreatorAbstract(outputDir, callbackListener);
    }

    /**
     * Method for setting up the key
     *
     * @param key - Our license key
     */
    @Override
    public void setLicenseKey(String key) {
        super.setLicenseKey(key);
    }

    /**
     * @param filesDataList images that need to be included in the PDF
     */
    @Override
    public byte[] makePDF(FilesDataList filesDataList) {
        // makePDF and makeDocPDF return the superclass's byte array unchanged.
        return super.makePDF(filesDataList);
    }

    /**
     * @param filesDataList - files that need to be transformed into PDF
     * @return PDF file as byte array
     */
    @Override
    public byte[] makeDocPDF(FilesDataList filesDataList) {
        return super.makeDocPDF(filesDataList);
    }

    /**
     * @return - byte array of the document with signature image
     * @throws IOException - in case of file problems
     */
    @Override
    public byte[] addSignatureToPDF() throws IOException {
        // Any IOException from the superclass propagates to the caller unchanged.
        return super.addSignatureToPDF();
    }

    @Override
    public void preparePDFData(ConfigScanning values, Bitmap bitmap) {
        super.preparePDFData(values, bitmap);
    }
}
