/*
 * An ordered list of files, each a type number, a description (its file name) and its bytes, read
 * and changed by index. Adding appends at the end; removing shifts the later entries down by one.
 */
package com.elravex.PXLBeamOnBoard;

import java.io.Serializable;
import java.util.ArrayList;

public class FilesDataList implements Serializable {

    private ArrayList<Integer> fileTypes = new ArrayList<Integer>();
    private ArrayList<String> fileDescriptions = new ArrayList<String>();
    private ArrayList<byte[]> fileData = new ArrayList<byte[]>();

    public void addFilesData(int fileType, String fileDescription, byte[] data) {
        fileTypes.add(fileType);
        fileDescriptions.add(fileDescription);
        fileData.add(data);
    }

    public int getFilesCount() {
        return fileTypes.size();
    }

    public int getFileType(int index) {
        return fileTypes.get(index);
    }

    public String getFileDescription(int index) {
        return fileDescriptions.get(index);
    }

    public void setFileDescription(int index, String fileDescription) {
        fileDescriptions.set(index, fileDescription);
    }

    public byte[] getFileData(int index) {
        return fileData.get(index);
    }

    public void remove(int index) {
        fileTypes.remove(index);
        fileDescriptions.remove(index);
        fileData.remove(index);
    }
}
