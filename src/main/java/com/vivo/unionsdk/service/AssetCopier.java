/*
 * Copies a file out of a fixed assets subfolder to a target path, and deletes files or directory
 * trees recursively. An instance holds only the application context, a main-thread handler and the
 * absolute path of a folder under the app's internal files directory, which getDirectory returns.
 * ConnectionCallback declares no methods and is used only as a type.
 */
package com.vivo.unionsdk.service;

import android.content.Context;
import android.os.Handler;

import com.jj.gedouw.XorDecryptor;
import com.vivo.unionsdk.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetCopier {

    private Context context = null;
    private Handler handler = null;
    private String assetDir;
    private ConnectionCallback callback;

    public interface ConnectionCallback {
    }

    AssetCopier(Context context, ConnectionCallback callback) {
        // The application context is kept rather than the caller's context. The folder name
        // appended below is the same one copyAsset reads assets from.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.handler = new Handler(this.context.getMainLooper());
        this.assetDir = this.context.getFilesDir().getAbsolutePath() + File.separator
                + XorDecryptor.decrypt("EQEZCxAXHARESwMD", "ghodeyuk*8");
    }

    public final String getDirectory() {
        return this.assetDir;
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has children. A
     * null listing is treated like an empty one. Results of delete are ignored, and a null or
     * missing file does nothing.
     */
    public static void deleteFile(File file) {
        if (file != null) {
            if (file.isFile()) {
                file.delete();
            } else {
                if (file.isDirectory()) {
                    File[] listFiles = file.listFiles();
                    if (listFiles == null || listFiles.length == 0) {
                        file.delete();
                        return;
                    }
                    for (File child : listFiles) {
                        deleteFile(child);
                    }
                    file.delete();
                }
            }
        }
    }

    public static boolean copyAsset(Context context, String assetName, File file) {
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            // Deletes the whole parent directory, so any sibling of the target is removed too. For
            // example, a target of filesDir/x/a.bin wipes filesDir/x and then recreates it empty.
            deleteFile(parentFile);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                // A failed create is only logged; the existence check below decides the outcome.
                Logger.error(XorDecryptor.decrypt("NQ0cCxALFg5jVhQcDggJHAc=", "ghodeyuk*8"), XorDecryptor.decrypt("BAcfHSMQGQ5sSggFLhcWHAEYCl0fCwoUERAaBRAY", "ghodeyuk*8"), e);
            }
        }
        boolean copied = false;
        if (!file.exists()) {
            Logger.error(XorDecryptor.decrypt("NQ0cCxALFg5jVhQcDggJHAc=", "ghodeyuk*8"), XorDecryptor.decrypt("BAcfHSMQGQ5sSggFLhcWHAEYBhgDDRwQIxAZDgpbBgZPCgoNVQlPGAQaCgURHBFHCkgGHAdEWFk=", "ghodeyuk*8") + file.getAbsolutePath());
            return false;
        }
        OutputStream outputStream = null;
        BufferedInputStream bufferedInputStream = null;
        InputStream assetStream = null;
        try {
            assetStream = context.getAssets().open(XorDecryptor.decrypt("EQEZCxAXHARESwMD", "ghodeyuk*8") + File.separator + assetName);
            bufferedInputStream = new BufferedInputStream(assetStream);
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[8192];
            // Reads 8192-byte chunks until read returns -1 (or 0), writing only the bytes actually
            // read.
            while (true) {
                int read = bufferedInputStream.read(buffer, 0, 8192);
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            outputStream.close();
            bufferedInputStream.close();
            // copied becomes true only after the flush and both closes succeed. Any exception
            // leaves it false, though a partly written file stays on disk.
            copied = true;
        } catch (Exception e) {
            Logger.debug(XorDecryptor.decrypt("NQ0cCxALFg5jVhQcDggJHAc=", "ghodeyuk*8"), XorDecryptor.decrypt("BAcfHSMQGQ5sSggFLhcWHAEYCl0fCwoUERAaBRAY", "ghodeyuk*8"), e);
        } finally {
            // Each stream is closed again and any error is ignored. Closing an already closed
            // stream has no effect.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                }
            }
            if (assetStream != null) {
                try {
                    assetStream.close();
                } catch (IOException e) {
                }
            }
        }
        return copied;
    }
}
