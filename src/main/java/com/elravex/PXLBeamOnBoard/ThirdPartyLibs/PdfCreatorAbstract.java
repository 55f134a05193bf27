/*
 * Builds PDF documents from image data and stamps bitmaps onto form fields of an existing PDF,
 * using the Radaee PDF library. All work goes through temporary files under the directory given at
 * setup. A document is created or written at the temp PDF path with a cache file beside it, then
 * saved, read back into a byte array, and the temp files are deleted. Signing needs preparePDFData
 * to have supplied the scan configuration and signature bitmap first. Every build and sign call
 * first checks the license state that setLicenseKey feeds into the library. Failures while opening
 * a PDF go to the callback listener and are kept in errorCode.
 */
package com.elravex.PXLBeamOnBoard.ThirdPartyLibs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.elravex.PXLBeamOnBoard.CallbackListenerPXLBeam;
import com.elravex.PXLBeamOnBoard.ConfigScanning;
import com.elravex.PXLBeamOnBoard.FilesDataList;
import com.elravex.PXLBeamOnBoard.Utils.FUtils;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;
import com.radaee.pdf.PageContent;
import com.radaee.pdf.ResImage;
import com.radaee.util.PDFFileStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

abstract class PdfCreatorAbstract {
    /**
     * Where the signed copy is saved before being read back into memory; like the other paths, it
     * is set in the setup method from the base path.
     */
    private String signedPdfPath = "";
    /** Path of the file that should be signed*/
    private String tempPdfPath = "";
    /** Path of the cache file for PDF creation. Should be deleted after file will be read*/
    private String tempCachePath = "";
    /** Path to temp dir for files*/
    File outputDir;
    /** PDF document that should be signed*/
    private Document pdfDocument = null;
    /** PDF stream that supports PDF document*/
    private PDFFileStream pdfStream = null;

    private ConfigScanning scanConfig;
    private Bitmap signatureBitmap;
    private CallbackListenerPXLBeam callbackListener;
    /**
     * Result of the last PDF open: 0 on success, otherwise the same code that was sent to the
     * callback; read through getErrorCode.
     */
    private int errorCode = 0;

    private String basePath = "";

    /**
     * Collects page numbers and annotation field names during signPdf, then is written to
     * PDF_ANNOTATION_LOG.txt under basePath.
     */
    private String logBuffer;


    /**
     * Declared void, so it is an ordinary method rather than a constructor and must be called
     * explicitly before any build or sign call. Until then outputDir is null and the paths are
     * empty.
     */
    public void PdfCreatorAbstract(String path, CallbackListenerPXLBeam callback){
        callbackListener = callback;
        outputDir = new File(path);
        // The path is joined without adding a separator, so it must end with one; for example
        // "/data/out/" gives "/data/out/Signed.pdf".
        signedPdfPath = path + "Signed.pdf";
        tempPdfPath = path +"temp.pdf";
        tempCachePath = path +"temp.dat";
        basePath = path;
    }

    /**
     * Sets the valid license key
     */
    public void setLicenseKey(String licenseKey){
        // Stored in a static field of the library, so it applies to every instance. The build and
        // sign methods return null while the library reports the license as not activated.
        Global.mKey = licenseKey;
    }

    public byte[] makePDF(FilesDataList images){
        return buildPdf(images);
    }

    /**
     * Returns the saved PDF's bytes. It returns null if the license is inactive or if reading the
     * saved file throws an IOException.
     */
    private byte[] buildPdf(FilesDataList images){
        int nPage = 0;

        if(!Global.isLicenseActivated()){
            Log.e("PDF CREATOR", "LICENCE IS INVALID");
            return null;
        }

        // Make output path
        if(!outputDir.exists()){
            outputDir.mkdirs();
        }

        // Create PDF Document
        Document document = new Document();
        // Create and SetCache both run before any page is added; the cache file is removed with
        // the temp PDF once the bytes are read.
        document.Create(tempPdfPath);
        document.SetCache(tempCachePath);

        FilesDataList finalData = new FilesDataList();

        // Only entries of type 31 named firstImage.jpg or secondImage.jpg are copied into
        // finalData; an input with neither yields a PDF with no pages.
        for(int i = 0; i < images.getFilesCount();i++){
            if(images.getFileType(i) == 31){
                if(images.getFileDescription(i).equals("firstImage.jpg") || images.getFileDescription(i).equals("secondImage.jpg")){
                    finalData.addFilesData(images.getFileType(i), images.getFileDescription(i), images.getFileData(i));
                }
            }

        }

        // Add each image
        for(int i = 0; i < finalData.getFilesCount(); i++) {
            // Add a page
            try {
                // nPage is the insert index for the new page and advances only after the page is
                // fully built and closed.
                Page page = document.NewPage(nPage, 595.2756f, 841.8898f);
                Log.d("PDF CREATOR", "ADDED FILE");
                // Get the bitmap image
                byte[] mapImage = finalData.getFileData(i);
                // Decoded only to learn the pixel size for scaling, while the PDF image is made
                // from the original bytes. decodeByteArray returns null for undecodable data, so
                // the next line throws and the catch skips that image.
                Bitmap bitmap = BitmapFactory.decodeByteArray(mapImage, 0, mapImage.length);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();

                // Add the image to the document
                ResImage res = page.AddResImage(document.NewImageByMem(mapImage, mapImage.length));

                // Add drawing content to the page.
                PageContent content = new PageContent();
                content.Create();
                content.GSSet(page.AddResGState(document.NewGState()));
                // GSSave and GSRestore bracket the matrix change so it stays local to this image.
                content.GSSave();

                // Draw the image on the page
                Matrix m = new Matrix(595.2756f, h * 595.2756f / w, 0, 0);
                // The image fills the full page width, and its height keeps the aspect ratio,
                // placed at origin 0,0. For example, a 1000x1500 bitmap is drawn 595.2756 wide and
                // 1500*595.2756/1000 = 892.9134 tall, which exceeds the page height of 841.8898.
                content.GSSetMatrix(m);
                m.Destroy();

                content.DrawImage(res);

                // Restore content
                content.GSRestore();

                // Add content to the page
                page.AddContent(content, true);
                content.Destroy();
                page.Close();
                nPage++;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Save writes to the path passed to Create, which is then read back below; Close then
        // releases the document.
        document.Save();
        document.Close();

        File tempPdf = new File(tempPdfPath);

        // read file to byte array
        byte[] result = null;
        // If the saved file is missing, an empty one is created so the read yields a zero-length
        // array rather than a FileNotFoundException.
        if(!tempPdf.exists()){
            try {
                tempPdf.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // readFileBytes deletes the file it reads; deleteTempFiles then removes the cache file
            // and the signed-PDF path as well.
            result = readFileBytes(tempPdf);
            Log.d("PDF CREATOR", "READ FILE COMPLETED " + String.valueOf(result.length));
            deleteTempFiles();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public byte[] makeDocPDF(FilesDataList images){
        return buildDocPdf(images);
    }

    /**
     * Builds pages the same way as buildPdf, but every entry becomes a page with no type or name
     * filter. Only NullPointerException is caught per image, so any other exception ends the whole
     * call.
     */
    private byte[] buildDocPdf(FilesDataList images){
        int nPage = 0;

        if(!Global.isLicenseActivated()){
            return null;
        }

        // Make output path
        if(!outputDir.exists()){
            outputDir.mkdirs();
        }

        // Create PDF Document
        Document document = new Document();
        document.Create(tempPdfPath);
        document.SetCache(tempCachePath);
        // Add each image
        for(int i = 0; i < images.getFilesCount(); i++) {
            // Add a page
            try {
                Page page = document.NewPage(nPage, 595.2756f, 841.8898f);
                Log.d("PDF CREATOR", "ADDED FILE");
                // Get the bitmap image
                byte[] mapImage = images.getFileData(i);
                Bitmap bitmap = BitmapFactory.decodeByteArray(mapImage, 0, mapImage.length);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();

                // Add the image to the document
                ResImage res = page.AddResImage(document.NewImageByMem(mapImage, mapImage.length));

                // Add drawing content to the page.
                PageContent content = new PageContent();
                content.Create();
                content.GSSet(page.AddResGState(document.NewGState()));
                content.GSSave();

                // Draw the image on the page
                Matrix m = new Matrix(595.2756f, h * 595.2756f / w, 0, 0);
                content.GSSetMatrix(m);
                m.Destroy();

                content.DrawImage(res);

                // Restore content
                content.GSRestore();

                // Add content to the page
                page.AddContent(content, true);
                content.Destroy();
                page.Close();
                nPage++;
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }

        document.Save();
        document.Close();

        File tempPdf = new File(tempPdfPath);

        // read file to byte array
        byte[] result = null;
        if(!tempPdf.exists()){
            try {
                tempPdf.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            result = readFileBytes(tempPdf);
            Log.d("PDF CREATOR", "READ FILE COMPLETED " + String.valueOf(result.length));
            deleteTempFiles();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads the whole file into memory and deletes it in the finally block, whether the read
     * succeeds or throws. It returns null without touching the file when the license is inactive.
     */
    private byte[] readFileBytes(final File file) throws IOException {
        if(!Global.isLicenseActivated()){
            return null;
        }
        final RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            final long longlength = f.length();
            final int length = (int) longlength;
            // Rejects lengths that do not fit an int; for example, a length of 2^31 casts to a
            // negative int and so differs from the long.
            if (length != longlength)
                throw new IOException("File size >= 2 GB");
            final byte[] data = new byte[length];
            f.readFully(data);
            return data;
        } finally {
            f.close();
            file.delete();
        }
    }


    public byte[] addSignatureToPDF() throws IOException {
        return signPdf();
    }

    /**
     * Adds signature to PDF file and return signed PDF
     *
     * @return PDF with signature in byte array
     */
    private byte[] signPdf() throws IOException{
        byte[] result = null;
        if(!Global.isLicenseActivated()){
            return null;
        }

        logBuffer ="";

        byte[] pdfData = null;
        // If several entries have type 11, the last one wins; with none, there is no PDF to sign
        // and null is returned.
        for(int i = 0 ; i < scanConfig.getFiles().getFilesCount(); i++){
            if(scanConfig.getFiles().getFileType(i) == 11){
                pdfData = scanConfig.getFiles().getFileData(i);
            }
        }
        if(pdfData == null){
            return null;
        }

        if(!outputDir.exists()){
            outputDir.mkdirs();
        }

        // The source PDF is first written to the temp path so the library can open it as a file
        // stream.
        writeFile(tempPdfPath,pdfData);

        //Open temp file creating temp cache
        openPdf(tempPdfPath);


        // handlePDFStream sets pdfDocument to null when OpenStream fails, which skips signing and
        // returns null.
        if(pdfDocument != null){

            pdfDocument.SetCache(tempCachePath);
            // This one image, built from the bitmap given to preparePDFData, is reused for every
            // matching field on every page.
            Document.DocImage docImage = pdfDocument.NewImage(signatureBitmap, true);


            for(int pageIt = 0; pageIt < pdfDocument.GetPageCount(); pageIt++) {
                Page page = pdfDocument.GetPage(pageIt);
                page.ObjsStart();
                logBuffer += "************************PAGE: " + String.valueOf(pageIt) + "******************************* \n";
                Log.e("PDF CREATOR", "************************PAGE: " + String.valueOf(pageIt) + "*******************************");
                Log.d("PDF CREATOR", "PAGE " + String.valueOf(pageIt) + "Has " + String.valueOf(page.GetAnnotCount()) + " annots");
                logBuffer += "PAGE " + String.valueOf(pageIt) + " Has " + String.valueOf(page.GetAnnotCount()) + " annots \n";

                for(int annot = 0; annot < page.GetAnnotCount();annot++) {
                    // Any NullPointerException from the annotation calls is caught here per
                    // annotation, so the loop continues with the next annotation on the page.
                    try {
                        Log.d("PDF CREATOR", "*********************ANNOT: " + String.valueOf(annot) + "**********************************");
                        logBuffer += "*********************ANNOT: " + String.valueOf(annot) + "********************************** \n";
                        String fieldName = page.GetAnnot(annot).GetFieldName();
                        Log.d("PDF CREATOR", "ANNOT FILED NAME : " + fieldName);
                        logBuffer += "ANNOT FILED NAME : " + fieldName + "\n";
                        Log.d("PDF CREATOR", "*******************************************************");
                        logBuffer += "******************************************************* \n";

                        // Fields whose name contains eSignatureDate get a new bitmap, drawn by
                        // FUtils.drawTextToBitmap, stamped over their rectangle.
                        if(page.GetAnnot(annot).GetFieldName().contains("eSignatureDate")) {
                            if(page.GetAnnot(annot) != null) {
                                float[] position = page.GetAnnot(annot).GetRect();
                                // Bitmap five times the size of the annotation rectangle
                                int width = ((int)position[2] - (int)position[0])*5;
                                int height = ((int)position[3] - (int)position[1])*5;
                                // This local shadows the field of the same name, so the configured
                                // signature image used below is not replaced.
                                Bitmap signatureBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                signatureBitmap = FUtils.drawTextToBitmap("text", signatureBitmap);
                                Document.DocImage docImage2 = pdfDocument.NewImage(signatureBitmap, true);
                                page.AddAnnotBitmap(docImage2, position);
                                Log.d("PDF CREATOR", "date ADDED : " + String.valueOf(page.GetAnnot(annot).GetFillColor()));
                            }
                        }

                        // Matching uses contains, so one placeholder name can match several
                        // fields, and a field can match both this check and the date check.
                        if (page.GetAnnot(annot).GetFieldName().contains(scanConfig.getSignaturePlaceholderName())) {
                            if(page.GetAnnot(annot) != null) {
                                page.AddAnnotBitmap(docImage, page.GetAnnot(annot).GetRect());
                                Log.d("PDF CREATOR", "Signature ADDED : " + String.valueOf(page.GetAnnot(annot).GetFillColor()));
                            }
                        }
                    }catch (NullPointerException e){
                        e.printStackTrace();
                        Log.e("PDF CREATOR", "cant add signature, annot is null");
                    }
                }
                page.Close();
            }
            // The signed file and the annotation log are written and the document and its stream
            // are closed, then the signed file is read into memory and every temp file is deleted.
            pdfDocument.SaveAs(signedPdfPath,false);
            pdfDocument.Close();
            pdfStream.close();
            FUtils.writeTXTFile(logBuffer,basePath+"PDF_ANNOTATION_LOG.txt");
            // read file to byte array
            try {
                File tempFile = new File(signedPdfPath);
                result = readFileBytes(new File(signedPdfPath));
                deleteTempFiles();
                tempFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Opens PDF file with given path
     *
     * @param name path to PDF file
     * @return 0 if OK, or error code if not OK
     */
    private int openPdf(String name){
        Log.e(getClass().getName(),"OPEN PDF");
        int ret = -1;

        // Create the PDF document instance and the PDF stream instance
        pdfDocument = new Document();
        pdfStream = new PDFFileStream();

        // Open the PDF file stream.
        boolean result = pdfStream.open(name);
        // On a failed stream open, 406 is reported and -1 returned without calling
        // handlePDFStream.
        if(result) {
            ret = handlePDFStream();
        }else{
            Log.e(getClass().getName(),"OPEN PDF !ok");
            callbackListener.errorNotification(406);
            return -1;
        }

        return ret;
    }

    private int handlePDFStream(){

        // The OpenStream result maps to callback codes: 0 gives none, -1 gives 402, -2 gives 403,
        // -3 gives 404, -10 gives 405, and anything else gives 407. The same code is stored in
        // errorCode.
        int ret = pdfDocument.OpenStream(pdfStream,null);

        Log.e(getClass().getName(),"OPEN PDF OpenStream");
        Log.e(getClass().getName(),"OPEN PDF ret value:"+String.valueOf(ret));

        switch(ret){
            case 0:
                errorCode = 0;
                break;
            case -1:
                callbackListener.errorNotification(402);
                errorCode = 402;
                break;
            case -2:
                callbackListener.errorNotification(403);
                errorCode = 403;
                break;
            case -3:
                callbackListener.errorNotification(404);
                errorCode = 404;
                break;
            case -10:
                callbackListener.errorNotification(405);
                errorCode = 405;
                break;
            default:
                callbackListener.errorNotification(407);
                errorCode = 407;
                break;
        }
        // On failure the document is closed and dropped, so signPdf sees null and does no work.
        if(ret != 0) {
            pdfDocument.Close();
            pdfDocument = null;
            return ret;
        }
        return 0;
    }
    /**
     * Exceptions are only printed, so the File is returned even when the write failed. Opening
     * with FileOutputStream replaces any earlier content of the file.
     */
    private File writeFile(String path, byte[] content){
        File file = new File(path);
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedOutputStream bout = null;
        try {
            bout = new BufferedOutputStream(new FileOutputStream(file));
            bout.write(content);
            bout.flush();
            bout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Must run before addSignatureToPDF, which reads both values; with scanConfig still null,
     * signPdf throws at its first use.
     */
    public void preparePDFData(ConfigScanning scanConfig, Bitmap signature){

        this.scanConfig = scanConfig;
        signatureBitmap = signature;
    }

    /**
     * Delete temp files created during PDF creation and signing
     */
    private void deleteTempFiles() {
        // Each delete is tried separately so that one failure does not stop the others.
        // File.delete signals failure through a return value, which is ignored.
        try {
            File tempCacheTxt = new File(tempCachePath);
            tempCacheTxt.delete();
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            File tempPdf = new File(tempPdfPath);
            tempPdf.delete();
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            File signPdf = new File(signedPdfPath);
            signPdf.delete();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Changed only by handlePDFStream during signing, so building PDFs leaves it as it was.
     */
    public int getErrorCode(){
        return errorCode;
    }
}
