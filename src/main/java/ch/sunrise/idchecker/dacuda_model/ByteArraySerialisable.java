/*
 * Collects captured images with their descriptions in one serializable list. Callers add entries,
 * remove one by index, clear all of them, or read the live list back through get.
 */
package ch.sunrise.idchecker.dacuda_model;

import java.io.Serializable;
import java.util.ArrayList;

public class ByteArraySerialisable implements Serializable {

    /**
     * get returns this same list, so changes a caller makes to it also show up here.
     */
    private ArrayList<ImgObject> IdImages = new ArrayList<>();

    public void add(byte[] byteArray, String description){

        ImgObject imgObject = new ImgObject(description, byteArray);
        IdImages.add(imgObject);
    }

    /**
     * pos must be a valid index, otherwise ArrayList throws IndexOutOfBoundsException.
     */
    public void remove(int pos){
        IdImages.remove(pos);
    }

    /**
     * remove all
     */
    public void removeAll(){
        IdImages.clear();
    }

    /**
     * @return ArrayList of the ImgObjects
     */
    public ArrayList<ImgObject> get(){
        return IdImages;
    }

    /**
     * A non-static inner class, so serializing an ImgObject also serializes its enclosing
     * container. width stays 0 until setWidth is called.
     */
    public class ImgObject implements Serializable {
        private String mDescription;
        private byte[] mByteArray;
        private int width;

        ImgObject(String description, byte[] byteArray) {
            this.mDescription = description;
            this.mByteArray = byteArray;
        }

        public byte[] getByteArray() {
            return mByteArray;
        }

        public String getDescription() {
            return mDescription;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
