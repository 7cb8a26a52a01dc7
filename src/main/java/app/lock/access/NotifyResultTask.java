/*
 * Posted to the UI side by SetProtectionTask, it reports the task's requested active state to the
 * task's callback.
 */
package app.lock.access;

class NotifyResultTask implements Runnable {
    final SetProtectionTask task;

    NotifyResultTask(SetProtectionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onResult(task.active);
    }
}
