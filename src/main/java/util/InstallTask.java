package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Work that runs off the main thread on the one executor, in the order it is submitted. A task
 * that is cancelled reports nothing.
 */
public abstract class InstallTask {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final AtomicBoolean running = new AtomicBoolean(false);
    public final AtomicBoolean cancelled = new AtomicBoolean(false);

    public abstract void execute();
}
