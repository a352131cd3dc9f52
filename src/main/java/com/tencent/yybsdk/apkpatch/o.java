/*
 * Runs the owner j's patch step on its stored task n, printing any exception instead of letting
 * it propagate.
 */
package com.tencent.yybsdk.apkpatch;

class o implements Runnable {
    final j owner;
    private n task;

    o(j owner, n task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            j.access$14100(this.owner, this.task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
