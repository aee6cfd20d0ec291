/*
 * Runnable whose kind selects one action on a ComposeOwnerView. Kind 0 drains the out-of-frame
 * action queue, kind 1 dispatches a stored hover-exit event, and every other kind invalidates the
 * layers under the root.
 */
package unnamed;

import android.os.Trace;
import android.view.MotionEvent;

public final class OwnerTask implements Runnable {
    public final byte kind;
    public final ComposeOwnerView owner;

    public OwnerTask(ComposeOwnerView owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ListDeque queue = this.owner.outOfFrameQueue;
                // endSection sits in finally, so the trace section is closed even if an action
                // throws.
                Trace.beginSection("AndroidOwner:outOfFrameExecutor");
                try {
                    // Actions run from the tail of the queue. Because the loop re-checks isEmpty,
                    // actions queued while draining also run in this pass.
                    while (!queue.isEmpty()) {
                        ((ComposeAction) queue.removeLast()).invoke();
                    }
                } finally {
                    Trace.endSection();
                }
                return;
            }
            case 1: {
                // The flag is cleared before dispatch, whether or not the event turns out to be
                // valid.
                this.owner.hoverExitReceived = false;
                MotionEvent event = this.owner.previousMotionEvent;
                // 10 is MotionEvent.ACTION_HOVER_EXIT; any other stored action is treated as an
                // illegal state.
                if (event.getActionMasked() == 10) {
                    this.owner.sendMotionEvent(event);
                } else {
                    Checks.throwIllegalState("The ACTION_HOVER_EXIT event was not cleared.");
                }
                return;
            }
            case 2:
                ComposeOwnerView.invalidateLayers(this.owner.getRoot());
                return;
            default:
                ComposeOwnerView.invalidateLayers(this.owner.getRoot());
                break;
        }
    }
}
