// Small stand-in for the jp.hishidama.zip library (not the real one): only what MusicDownloadService
// calls, handing on to java.util.zip.
package jp.hishidama.zip;

public class ZipEntry {

    final java.util.zip.ZipEntry entry;

    ZipEntry(java.util.zip.ZipEntry entry) {
        this.entry = entry;
    }

    public String getName() {
        return entry.getName();
    }
}
