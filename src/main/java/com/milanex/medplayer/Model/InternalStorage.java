/*
 * Saves and loads one Java-serialized object per file in the app's private internal storage, using
 * the key as the file name. Writing replaces any earlier contents under that key. Reading returns
 * a plain Object that the caller must cast.
 */
package com.milanex.medplayer.Model;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class InternalStorage {

    /**
     * Only the static helpers are meant to be used, so instances cannot be created.
     */
    private InternalStorage() {}

    public static void writeObject(Context context, String key, Object object) throws IOException {
        // MODE_PRIVATE without the append flag truncates an existing file, so the last writer to a
        // key wins.
        FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(object);
        oos.close();
        fos.close();
    }

    public static Object readObject(Context context, String key) throws IOException, ClassNotFoundException {
        // Throws FileNotFoundException, an IOException, if nothing has been written under this key
        // yet.
        FileInputStream fis = context.openFileInput(key);
        ObjectInputStream ois = new ObjectInputStream(fis);
        // A mismatched type only surfaces as a ClassCastException at the caller's cast.
        Object object = ois.readObject();
        ois.close();
        fis.close();
        return object;
    }
}
