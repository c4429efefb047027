/*
 * Small disk cache that stores one serialized object per key, in its own file inside the app cache
 * directory. put writes with Java serialization and getAsObject reads the object back. Both turn
 * every failure into no result rather than an exception, so callers must handle a null read.
 */
package com.prirevio.kedai.kedaiguanjiastudent.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 磁盘缓存：每个 key 一个文件（缓存目录下的 ACache 文件夹），存可序列化对象。
 */
public class ACache {
    private File dir;

    private ACache(File dir) {
        this.dir = dir;
        // The directory is created on each construction; mkdirs does nothing if it already exists.
        dir.mkdirs();
    }

    /**
     * Every call builds a new instance over the same directory, so separate instances see each
     * other's files.
     */
    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private File file(String key) {
        // The file name is the key's hashCode in decimal. For example, "abc" gives 97*961 + 98*31
        // + 99 = 96354. Keys with equal hash codes share one file, and the later put replaces the
        // earlier value.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    /**
     * Overwrites any earlier value for the key. Write errors, including a value whose object graph
     * is not serializable, are printed and otherwise ignored.
     */
    public void put(String key, Serializable value) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
            try {
                out.writeObject(value);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getAsObject(String key) {
        File cacheFile = file(key);
        // A key that was never stored returns null without trying to read a file.
        if (!cacheFile.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(cacheFile));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
