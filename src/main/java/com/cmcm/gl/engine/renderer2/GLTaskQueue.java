/*
 * Holds GL tasks and runs them in insertion order when runTasks is called, then calls the
 * overridable onBatchEnd hook.
 */
package com.cmcm.gl.engine.renderer2;

import java.util.ArrayList;

public class GLTaskQueue {
    private ArrayList<GLTask> tasks = new ArrayList<GLTask>();

    public void addTask(GLTask task) {
        tasks.add(task);
    }

    public void onBatchEnd() {
    }

    public void runTasks() {
        for (int i = 0; i < tasks.size(); i++) {
            tasks.get(i).execute();
        }
        onBatchEnd();
    }
}
