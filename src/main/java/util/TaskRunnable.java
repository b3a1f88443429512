package util;

/**
 * Runs a task on the executor and clears its running flag when it ends, however it ends.
 */
public final class TaskRunnable implements Runnable {
    private final InstallTask task;

    public TaskRunnable(InstallTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.execute();
        } finally {
            task.running.set(false);
        }
    }
}
