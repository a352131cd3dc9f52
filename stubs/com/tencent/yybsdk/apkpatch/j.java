/*
 * Stand-in for Tencent YYB SDK (APK patching): runs a patch task on a worker thread through o.
 * The patch step is a whole-file update: the patch file's bytes become the output file. Log tag
 * "YSDK".
 */
package com.tencent.yybsdk.apkpatch;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class j {
    private static final String TAG = "YSDK";

    /** Starts the task on a new thread and returns it, so the caller can join it. */
    public Thread start(n task) {
        Thread t = new Thread(new o(this, task));
        t.start();
        return t;
    }

    /** Copies the patch file to the output file; a missing patch file throws FileNotFoundException. */
    static void access$14100(j owner, n task) throws IOException {
        long total = 0;
        try (InputStream in = new FileInputStream(task.patchFile);
             OutputStream out = new FileOutputStream(task.outputFile)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                total += len;
            }
        }
        Log.i(TAG, "patch applied: " + task.patchFile + " -> " + task.outputFile + " (" + total + " bytes)");
    }
}
