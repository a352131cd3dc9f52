/*
 * Checks the patch runner j and its task o using temporary files. The first test joins the thread
 * that j starts and expects the patch file's bytes at the output path. The second runs o directly
 * on a missing patch and expects the exception to be printed to standard error rather than thrown.
 */
package com.tencent.yybsdk.apkpatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PatchRunnerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void runsThePatchStepOnAWorkerThread() throws Exception {
        File patch = dir.newFile("update.patch");
        Files.write(patch.toPath(), "v2".getBytes());
        File out = new File(dir.getRoot(), "game.apk");
        new j().start(new n(patch, out)).join();
        assertEquals("v2", new String(Files.readAllBytes(out.toPath())));
    }

    @Test
    public void printsAFailureInsteadOfThrowing() {
        // System.err is swapped and restored in finally so that the capture cannot leak into other
        // tests.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed));
        try {
            new o(new j(), new n(new File(dir.getRoot(), "missing.patch"), new File(dir.getRoot(), "game.apk"))).run();
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().startsWith("java.io.FileNotFoundException"));
    }
}
