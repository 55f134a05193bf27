/*
 * Stand-in for Radaee PDF's PDFFileStream (not served), written from the calls of
 * PdfCreatorAbstract and SigningView: a PDF file that Document.OpenStream reads.
 */
package com.radaee.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class PDFFileStream {
    private File file;

    /** True when the path names a readable file. */
    public boolean open(String path) {
        File f = new File(path);
        if (!f.isFile() || !f.canRead()) {
            return false;
        }
        file = f;
        return true;
    }

    public String getPath() {
        return file == null ? null : file.getPath();
    }

    /** The file is read only by readAll, so closing forgets it. */
    public void close() {
        file = null;
    }

    public byte[] readAll() throws IOException {
        if (file == null) {
            throw new IOException("stream is not open");
        }
        return Files.readAllBytes(file.toPath());
    }
}
