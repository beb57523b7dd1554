// Small stand-in for the jp.hishidama.zip library (not the real one): only what MusicDownloadService
// calls, handing on to java.util.zip.
package jp.hishidama.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Iterator;

public class ZipFile {

    private final java.util.zip.ZipFile zipFile;
    private boolean checkCrc;

    public ZipFile(File file, String encoding) throws IOException {
        zipFile = new java.util.zip.ZipFile(file, Charset.forName(encoding));
    }

    /** java.util.zip checks the CRC of each entry while it is read anyway. */
    public void setCheckCrc(boolean checkCrc) {
        this.checkCrc = checkCrc;
    }

    public Iterator<ZipEntry> getEntriesIterator() {
        final Enumeration<? extends java.util.zip.ZipEntry> entries = zipFile.entries();
        return new Iterator<ZipEntry>() {
            @Override
            public boolean hasNext() {
                return entries.hasMoreElements();
            }

            @Override
            public ZipEntry next() {
                return new ZipEntry(entries.nextElement());
            }
        };
    }

    public InputStream getInputStream(ZipEntry entry) throws IOException {
        return zipFile.getInputStream(entry.entry);
    }

    public void close() throws IOException {
        zipFile.close();
    }
}
