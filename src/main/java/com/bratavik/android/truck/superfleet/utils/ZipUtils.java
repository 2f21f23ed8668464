package com.bratavik.android.truck.superfleet.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    private static final String TAG = "ZipUtils";

    /**
     * Each copy loop allocates a fresh 1 MiB buffer per file or entry.
     */
    private static final int BUFFER_SIZE = 1024 * 1024; // 1M Byte

    private static final String CHARSET_NAME = "utf-8";

    private static final String PARENT_DIR_PREFIX = "../";

    private ZipUtils() {

    }

    public static void zipFiles(Collection<File> resFileList, File zipFile) {
        zipFilesWithComment(resFileList, zipFile, null);
    }

    /**
     * Failures are logged and not rethrown, so this returns normally even when the archive is
     * incomplete.
     */
    public static void zipFilesWithComment(Collection<File> resFileList, File zipFile,
            String comment) {
        try {
            ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(
                    new FileOutputStream(zipFile), BUFFER_SIZE));
            for (File resFile : resFileList) {
                // Top-level files enter under their bare names. Directories contribute their
                // contents, with the directory name as a path prefix.
                addFileToZip(resFile, zipout, "");
            }

            if (comment != null) {
                // The archive comment is written when the stream closes, so it must be set before
                // close.
                zipout.setComment(comment);
            }
            zipout.close();
        } catch (FileNotFoundException e) {
            TruckLogger.logException(TAG, e);
        } catch (IOException e) {
            TruckLogger.logException(TAG, e);
        }
    }

    /**
     * Entries with an empty name or one containing "../" are skipped without notice. Existing
     * files at a target path are overwritten.
     */
    public static void unzip(File zipFile, String outputFolder) throws IOException {
        File dir = new File(outputFolder);
        // create output dir if it doesn't exist
        if (!dir.exists() && dir.mkdirs()) {
            TruckLogger.logDebug(TAG, "mkdirs success");
        }
        ZipFile zip = new ZipFile(zipFile);

        Enumeration<?> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            final String entryName = entry.getName();
            if (isSafeEntryName(entryName)) {
                InputStream in = zip.getInputStream(entry);
                String str = outputFolder + File.separator + entryName;

                str = new String(str.getBytes(CHARSET_NAME), CHARSET_NAME);

                File desFile = new File(str);
                // Missing parent folders are created first, since a file entry can come before its
                // directory entry or have none.
                if (!entry.isDirectory()) {
                    if (!desFile.exists()) {
                        File fileParentDir = desFile.getParentFile();
                        if (!fileParentDir.exists() && fileParentDir.mkdirs()) {
                            TruckLogger.logDebug(TAG, "mkdirs success");
                        }
                        if (desFile.createNewFile()) {
                            TruckLogger.logDebug(TAG, "createNewFile success");
                        }
                    }
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(desFile);
                        byte buffer[] = new byte[BUFFER_SIZE];
                        int realLength;
                        while ((realLength = in.read(buffer)) > 0) {
                            out.write(buffer, 0, realLength);
                        }
                        in.close();
                        in = null;
                        out.close();
                    } catch (FileNotFoundException ex) {
                        TruckLogger.logException(TAG, ex);
                    } catch (IOException ex) {
                        TruckLogger.logException(TAG, ex);
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ex1) {
                                TruckLogger.logException(TAG, ex1);
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException ex1) {
                                TruckLogger.logException(TAG, ex1);
                            }
                        }
                    }
                } else {
                    if (desFile.mkdirs()) {
                        TruckLogger.logDebug(TAG, "mkdirs success");
                    }
                }
            }

        }

        zip.close();
    }

    /**
     * Extracts only entries whose name contains pattern as a substring; pattern must not be null.
     * Returns the fully written files in archive order.
     */
    public static ArrayList<File> unzipFilesContaining(File zipFile, String outputFolder, String pattern)
            throws ZipException, IOException {
        ArrayList<File> outputFiles = new ArrayList<File>();
        File dir = new File(outputFolder);

        if (!dir.exists()) {
            // create output dir if it doesn't exist
            if (dir.mkdir()) {
                TruckLogger.logDebug(TAG, "mkdirs success");
            }
        }

        ZipFile zip = new ZipFile(zipFile);

        Enumeration<?> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            final String entryName = entry.getName();
            if (isSafeEntryName(entryName) && entryName.contains(pattern)) {
                InputStream in = zip.getInputStream(entry);
                String str = outputFolder + File.separator + entryName;
                str = toUtf8(str);

                File desFile = new File(str);

                if (!desFile.exists()) {
                    File fileParentDir = desFile.getParentFile();

                    if (!fileParentDir.exists() && fileParentDir.mkdirs()) {
                        TruckLogger.logDebug(TAG, "mkdirs success");
                    }

                    if (desFile.createNewFile()) {
                        TruckLogger.logDebug(TAG, "createNewFile success");
                    }
                }

                OutputStream out = null;
                try {
                    out = new FileOutputStream(desFile);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int realLength = 0;

                    while ((realLength = in.read(buffer)) > 0) {
                        out.write(buffer, 0, realLength);
                    }
                    in.close();
                    in = null;
                    out.close();
                    out = null;
                    in = null;
                    // A file is added only after both streams have closed, so a failed entry is
                    // left out of the result.
                    outputFiles.add(desFile);
                } catch (FileNotFoundException ex) {
                    TruckLogger.logException(TAG, ex);
                } catch (IOException ex) {
                    TruckLogger.logException(TAG, ex);
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ex1) {
                            TruckLogger.logException(TAG, ex1);
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ex1) {
                            TruckLogger.logException(TAG, ex1);
                        }
                    }
                }
            }

        }
        zip.close();
        return outputFiles;
    }

    public static ArrayList<String> listZipEntryNames(File zipFile) throws ZipException, IOException {
        ArrayList<String> outputList = new ArrayList<String>();
        for (Enumeration<?> entries = getZipEntries(zipFile); entries.hasMoreElements();) {
            // Names are filtered with the same rule unzip applies, so skipped entries are not
            // listed.
            String entryName = toUtf8(getEntryName((ZipEntry) entries.nextElement()));
            if (isSafeEntryName(entryName)) {
                outputList.add(entryName);
            }
        }
        return outputList;
    }

    public static Enumeration<?> getZipEntries(File zipFile) throws ZipException, IOException {
        ZipFile zip = new ZipFile(zipFile);
        // copy the entries so they stay readable after the zip file is closed
        Enumeration<?> entrys = Collections.enumeration(Collections.list(zip.entries()));
        zip.close();
        return entrys;
    }

    public static String getEntryComment(ZipEntry entry) throws UnsupportedEncodingException {
        // A null comment throws NullPointerException in toUtf8.
        return toUtf8(entry.getComment());
    }

    public static String getEntryName(ZipEntry entry) throws UnsupportedEncodingException {
        return toUtf8(entry.getName());
    }

    private static void addFileToZip(File resFile, ZipOutputStream zipout, String dirs)
            throws FileNotFoundException, IOException {

        // Nested paths join with File.separator; for example, dirs "a" and file "b.txt" give
        // "a/b.txt" on Android. A blank dirs adds no separator.
        String addFileName = dirs + (dirs.trim().length() == 0 ? "" : File.separator)
                + resFile.getName();

        addFileName = toUtf8(addFileName);

        // Only regular files become entries, so an empty directory leaves nothing in the archive.
        if (!resFile.isDirectory()) {
            byte buf[] = new byte[BUFFER_SIZE];
            int got;
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(resFile),
                    BUFFER_SIZE);

            zipout.putNextEntry(new ZipEntry(addFileName));

            while ((got = bis.read(buf)) != -1) {
                zipout.write(buf, 0, got);
            }
            bis.close();
            zipout.flush();
            zipout.closeEntry();
        } else {

            File[] subFolder = resFile.listFiles();
            // listFiles returns null on an I/O error or when the path is not a directory; such a
            // folder adds nothing.
            if (subFolder != null) {
                for (int i = 0; i < subFolder.length; i++) {
                    File file = subFolder[i];
                    addFileToZip(file, zipout, addFileName);
                }
            }
        }
    }

    private static String toUtf8(String originString) throws UnsupportedEncodingException {
        // Encodes to UTF-8 and back, and throws NullPointerException on null input.
        return new String(originString.getBytes(CHARSET_NAME), CHARSET_NAME);
    }

    /**
     * Rejects null or empty names and any name containing "../".
     */
    private static boolean isSafeEntryName(String entryName) {
        return !TextUtils.isEmpty(entryName) && !entryName.contains(PARENT_DIR_PREFIX);
    }
}
