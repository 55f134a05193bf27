/*
 * File work for the scan flow: writes the files the capture library returns, and deletes a
 * session's files or whole folders once they are uploaded or no longer needed.
 */
package ch.sunrise.idchecker.utils;

import ch.sunrise.idchecker.utils.logs.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Futils {

    private static Futils instance;

    private Futils() {
    }

    public static synchronized Futils getInstance() {
        if (instance == null) {
            instance = new Futils();
        }
        return instance;
    }

    /**
     * Writes data to the file at path, replacing what was there and creating missing folders.
     * Returns false when the file could not be written.
     */
    public boolean fileWriter(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Logger.error("Futils : could not write " + path + " " + e.getMessage());
            return false;
        }
    }

    /**
     * Deletes the file or the folder at path with everything in it. A path that does not exist
     * is left alone. Returns true when nothing is left at path.
     */
    public boolean deleteData(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
