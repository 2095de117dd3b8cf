// Stand-in for the ad SDK's resource download service: downloads go to a folder named after the SDK under the
// app's files dir; the address is whatever URL the caller gives.
package com.obrinex.resourcemanager;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class SadResourceManager {
    private final Context context;
    private final File folder;

    public SadResourceManager(Context context, String sdkName) {
        this.context = context;
        this.folder = new File(context.getFilesDir(), sdkName);
    }

    public boolean checkExistFileInAssets(String versionName) throws IOException {
        String[] files = context.getAssets().list(versionName);
        return files != null && files.length > 0;
    }

    public boolean checkExist(String versionName) {
        String[] files = new File(folder, versionName).list();
        return files != null && files.length > 0;
    }

    public IOExtension getIOExtension() {
        return new IOExtension(context, folder);
    }

    public void loadFile(String url, String fileName, SAdResourceListener listener) {
        File file = new File(folder, fileName);
        try {
            folder.mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                IOExtension.copy(in, out);
            }
        } catch (IOException | RuntimeException e) {
            file.delete();
            listener.didFailToLoadResource(url, e);
            return;
        }
        listener.didLoadResource(file.getAbsolutePath());
    }

    public String getPath(String fileName) {
        return new File(folder, fileName).getAbsolutePath();
    }
}
