// Stand-in for the ad SDK's resource download service: file work in one SDK's folder and in the assets.
package com.obrinex.resourcemanager;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class IOExtension {
    private final Context context;
    private final File folder;

    IOExtension(Context context, File folder) {
        this.context = context;
        this.folder = folder;
    }

    public String[] getListAssets(String assetsFolder) throws IOException {
        return context.getAssets().list(assetsFolder);
    }

    /** Every file in the SDK's folder and below it. */
    public List<String> getAllLoadedPaths() {
        List<String> paths = new ArrayList<>();
        collect(folder, paths);
        return paths;
    }

    private static void collect(File file, List<String> paths) {
        File[] children = file.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) collect(child, paths);
            else paths.add(child.getAbsolutePath());
        }
    }

    /** Extracts the archive into a folder named after it, beside it, and returns the extracted files. */
    public List<String> unzip(String compressedPath) throws IOException {
        File archive = new File(compressedPath);
        File target = new File(archive.getParentFile(), archive.getName().replaceAll("\\.\\w+$", ""));
        List<String> extracted = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(archive))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(target, entry.getName());
                if (!file.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(zip, out);
                }
                extracted.add(file.getAbsolutePath());
            }
        }
        if (extracted.isEmpty()) throw new IOException("Empty archive: " + compressedPath);
        return extracted;
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) out.write(buffer, 0, read);
    }
}
