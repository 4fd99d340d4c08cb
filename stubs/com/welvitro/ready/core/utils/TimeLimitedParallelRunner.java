package com.welvitro.ready.core.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: runs tasks side by
 * side on an executor and waits for them at most the given number of milliseconds; tasks that have
 * not finished by then are told apart from those that have.
 */
public class TimeLimitedParallelRunner {
    private final List<? extends Runnable> tasks;
    private final ExecutorService executor;
    private final long timeoutMillis;
    private final List<Runnable> completedTasks = new ArrayList<>();
    private final List<Runnable> unfinishedTasks = new ArrayList<>();

    public TimeLimitedParallelRunner(Collection<? extends Runnable> tasks, ExecutorService executor, long timeoutMillis) {
        this.tasks = new ArrayList<>(tasks);
        this.executor = executor;
        this.timeoutMillis = timeoutMillis;
    }

    public void runAllWithTimeOut() {
        completedTasks.clear();
        unfinishedTasks.clear();
        List<Future<?>> futures = new ArrayList<>();
        for (Runnable task : tasks) {
            futures.add(executor.submit(task));
        }
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
        for (int i = 0; i < futures.size(); i++) {
            Future<?> future = futures.get(i);
            try {
                future.get(Math.max(0, deadline - System.nanoTime()), TimeUnit.NANOSECONDS);
                completedTasks.add(tasks.get(i));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                unfinishedTasks.add(tasks.get(i));
            } catch (Exception e) {
                unfinishedTasks.add(tasks.get(i));
            }
        }
    }

    public Collection<Runnable> getCompletedTasks() {
        return completedTasks;
    }

    public Collection<Runnable> getUnfinishedTasks() {
        return unfinishedTasks;
    }
}
