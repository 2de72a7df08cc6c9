// Stand-in for com.tencent.mmkv.MMKV (the served one's native library never loads on the JVM):
// the default key-value store, kept as a properties file under the app's files dir, written on each change,
// so values survive a restart. initialize() points the store at that file and reads it.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class MMKV {
    private static final MMKV defaultInstance = new MMKV();
    private static File file;
    private static final Properties values = new Properties();

    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        synchronized (values) {
            file = new File(dir, "mmkv.default.properties");
            values.clear();
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    values.load(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dir.getAbsolutePath();
    }

    public static MMKV defaultMMKV() {
        if (file == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return defaultInstance;
    }

    public boolean encode(String key, String value) {
        synchronized (values) {
            if (value == null) {
                values.remove(key);
            } else {
                values.setProperty(key, value);
            }
            return save();
        }
    }

    public boolean encode(String key, int value) {
        return encode(key, String.valueOf(value));
    }

    public boolean encode(String key, boolean value) {
        return encode(key, String.valueOf(value));
    }

    public String decodeString(String key, String defaultValue) {
        synchronized (values) {
            return values.getProperty(key, defaultValue);
        }
    }

    public int decodeInt(String key, int defaultValue) {
        String value = decodeString(key, null);
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String value = decodeString(key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public void removeValueForKey(String key) {
        synchronized (values) {
            values.remove(key);
            save();
        }
    }

    /**
     * The whole store is rewritten as a properties file on every change, through a temporary file
     * that is then renamed over the old one, and encode returns false when that write or rename
     * fails. MMKV itself keeps its own binary format in a memory-mapped file and appends changes
     * rather than rewriting it.
     */
    private boolean save() {
        File temp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            values.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return temp.renameTo(file);
    }
}
