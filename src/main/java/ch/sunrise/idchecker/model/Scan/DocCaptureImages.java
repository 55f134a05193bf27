/*
 * Holds captured document images in one shared instance, so separate screens see the same data.
 * Decoded bitmaps, raw byte arrays and one PackageData are kept side by side. removeDocImages
 * resets the two image lists.
 */
package ch.sunrise.idchecker.model.Scan;

import android.graphics.Bitmap;

import com.elravex.PXLBeamOnBoard.PackageData;

import java.util.ArrayList;

public class DocCaptureImages {
    private static final DocCaptureImages ourInstance = new DocCaptureImages();

    public static DocCaptureImages getInstance() {
        return ourInstance;
    }

    private PackageData packageData;
    private ArrayList<byte[]> docImgBytes = new ArrayList<>();
    private ArrayList<Bitmap> docImages = new ArrayList<>();

    private DocCaptureImages() {
    }

    public ArrayList<Bitmap> getDocImages(){
        return docImages;
    }

    public void addDocImages(Bitmap bitmap){
        // Bitmaps are capped at six, and extra adds are dropped silently. Byte arrays have no cap,
        // so the two lists can differ in length.
        if(docImages.size() < 6) {
            docImages.add(bitmap);
        }
    }

    public ArrayList<byte[]> getDocImgBytes() {
        return docImgBytes;
    }

    public void addDocImgBytes(byte[] docImgBytes) {
        this.docImgBytes.add(docImgBytes);
    }

    public PackageData getPackageData() {
        return packageData;
    }

    public void setPackageData(PackageData packageData) {
        this.packageData = packageData;
    }

    /**
     * packageData is left untouched, so it keeps its value until setPackageData replaces it.
     */
    public void removeDocImages(){
        docImages.clear();
        docImgBytes.clear();
    }

}
