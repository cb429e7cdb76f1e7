/*
 * Runs submitted Runnables one at a time on a single shared background thread and keeps their
 * Futures so that stopAll can cancel them. Each submit first drops Futures that are already done,
 * so the list holds only pending or running work. Both methods are synchronized on the class.
 */
package com.calrolix.ffb.basemapdesn.core.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 地图模块的后台任务(逆地理编码), 依次在一个线程上执行
 */
public class TaskManager {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final List<Future<?>> tasks = new ArrayList<Future<?>>();

    public static synchronized void submit(Runnable task) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i).isDone()) {
                tasks.remove(i);
            }
        }
        tasks.add(executor.submit(task));
    }

    /**
     * 取消还在排队的任务; 正在执行的那个会执行完
     */
    public static synchronized void stopAll() {
        for (Future<?> task : tasks) {
            task.cancel(false);
        }
        tasks.clear();
    }
}
