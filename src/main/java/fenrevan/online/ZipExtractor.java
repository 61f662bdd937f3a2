/*
 * Unpacks a zip file, entry by entry, into a directory given as a path prefix, checking each
 * entry's canonical path before writing. The constructor creates the base directory, and
 * extractZip streams the archive, creating folders and writing files in archive order. The first
 * entry that falls outside the directory stops extraction, and errors are printed rather than
 * thrown, so callers see no failure.
 */
package fenrevan.online;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    /**
     * Read size per copy step; one buffer is reused for every entry.
     */
    private static final int BUFFER_SIZE = 1024;
    /**
     * Used only to create the base folder; extractZip works from its own baseDirectory argument.
     */
    private String baseDirectory;

    /**
     * The zipPath argument is not stored.
     */
    public ZipExtractor(String zipPath, String baseDirectory) {
        this.baseDirectory = baseDirectory;
        // Create appropriate directory (if not present) where zip file contents will be extracted
        createDirectory("");
    }

    /**
     * The name is joined to the base by string concatenation, so an empty name means the base
     * folder itself.
     */
    private void createDirectory(String directoryName) {
        File directory = new File(this.baseDirectory + directoryName);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
    }

    /**
     * Throws when the file's canonical path is neither the destination nor under it; for example,
     * destination /t and file /t/../x resolve to /t and /x, so the entry is rejected.
     */
    private void validateEntryPath(File file, String destinationPath) throws Exception {
        String destDirCanonicalPath = (new File(destinationPath)).getCanonicalPath();
        String destFileCanonicalPath = file.getCanonicalPath();
        if (!destFileCanonicalPath.equals(destDirCanonicalPath)
                && !destFileCanonicalPath.startsWith(destDirCanonicalPath + File.separator)) {
            throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", destFileCanonicalPath));
        }
    }

    public void extractZip(String baseDirectory, String zipPath) {
        // Entries are read in stream order, and try-with-resources closes the archive even on
        // error.
        try (ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            byte[] buffer = new byte[BUFFER_SIZE];
            ZipEntry zipEntry;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // Names are appended to the base as strings, so the base must end with a
                    // separator; otherwise a name such as "a" gives the sibling /ta, which the
                    // check rejects.
                    File dir = new File(baseDirectory + fileName);
                    try {
                        this.validateEntryPath(dir, baseDirectory);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A rejected entry ends the whole extraction and leaves earlier entries
                        // already written.
                        return;
                    }
                    dir.mkdirs();
                } else {
                    // Parent folders are made here too, as an archive need not list them.
                    File outputFile = new File(baseDirectory + fileName);
                    try {
                        this.validateEntryPath(outputFile, baseDirectory);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    outputFile.getParentFile().mkdirs();
                    try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
                        int length;
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // this loop copies exactly one file.
                        while ((length = zipInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, length);
                        }
                    }
                    zipInputStream.closeEntry();
                }
            }
        } catch (IOException e) {
            // Errors are only printed; the method returns normally either way.
            e.printStackTrace();
        }
    }
}
