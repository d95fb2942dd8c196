/*
 * Stand-in for the GL renderer's job-queue task type.
 */
package com.cmcm.gl.engine.c3dengine.task;

/**
 * Work a Job queue runs.
 */
public interface Task {
}
