/* Stand-in for Tencent YYB SDK (APK patching): one patch task, the patch file and the output file. */
package com.tencent.yybsdk.apkpatch;

import java.io.File;

public class n {
    final File patchFile;
    final File outputFile;

    public n(File patchFile, File outputFile) {
        this.patchFile = patchFile;
        this.outputFile = outputFile;
    }
}
