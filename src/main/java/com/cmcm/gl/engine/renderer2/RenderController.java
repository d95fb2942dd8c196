package com.cmcm.gl.engine.renderer2;

public class RenderController {
    private GLTaskRunner runner = new GLTaskRunner();

    public RenderController() {
        super();
    }

    public void submit(GLTaskQueue taskQueue) {
        // A runner only renders once; replace it when it has already been used.
        if (!runner.enqueue(taskQueue)) {
            runner = new GLTaskRunner();
            submit(taskQueue);
        }
    }
}
