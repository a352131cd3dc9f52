/*
 * Runs a j helper on its stored n, printing any exception instead of letting it propagate.
 */
package com.tencent.yybsdk.apkpatch;

class o implements Runnable {
    final j a;
    private n b;

    o(j outer, n b) {
        this.a = outer;
        this.b = b;
    }

    @Override
    public void run() {
        try {
            j.access$14100(this.a, this.b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
