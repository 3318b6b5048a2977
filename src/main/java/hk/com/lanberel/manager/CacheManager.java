package hk.com.lanberel.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.util.AppContext;

/**
 * Storage state and the app's cache directories (see AppUtil.getCacheDir).
 */
public final class CacheManager {

    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    private CacheManager() {
    }

    public boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /** Deletes the contents of the internal and external cache directories. */
    public void clear() {
        Context context = AppContext.getGlobalContext();
        if (context == null) {
            return;
        }
        deleteContents(context.getCacheDir());
        if (isExternalStorageWritable()) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
