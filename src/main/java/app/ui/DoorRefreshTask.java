/*
 * TimerTask for the door screen: each tick runs on the Timer's thread and only posts UiRunnable
 * kind 15 to the activity's handler, which runs it on that handler's thread.
 */
package app.ui;

import app.runnables.UiRunnable;

import com.vellalor.app.DoorActivity;

import java.util.TimerTask;

public final class DoorRefreshTask extends TimerTask {
    public final DoorActivity activity;

    public DoorRefreshTask(DoorActivity doorActivity) {
        this.activity = doorActivity;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        this.activity.handler.post(new UiRunnable(15, this.activity));
    }
}
