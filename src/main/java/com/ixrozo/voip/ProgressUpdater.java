/*
 * Applies a pair of progress values, captured when it is built, to the secondary and then the
 * primary progress bar of its CallMediaControl whenever it is run.
 */
package com.ixrozo.voip;

final class ProgressUpdater implements Runnable {
    private final int primaryProgress;
    private final int secondaryProgress;
    final CallMediaControl owner;

    ProgressUpdater(CallMediaControl control, int primaryProgress,
            int secondaryProgress) {
        owner = control;
        this.primaryProgress = primaryProgress;
        this.secondaryProgress = secondaryProgress;
    }
    @Override
    public final void run() {
        owner.secondaryProgressBar.setProgress(this.secondaryProgress);
        owner.primaryProgressBar.setProgress(this.primaryProgress);
    }
}
