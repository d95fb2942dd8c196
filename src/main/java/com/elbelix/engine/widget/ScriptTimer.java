/*
 * Drives repeated or one-shot calls of a named theme script function through the engine task
 * manager rather than java.util.Timer scheduling, whose overridden methods here all throw. A start
 * command posts scheduleRunnable after the delay; each run queues taskRunnable on the host's event
 * queue under this timer's hashCode and reposts itself after the period. taskRunnable then calls
 * the script function through the runner and drops its queue entry. No script call happens until
 * setHost and setRunner have both been given non-null values.
 */
package com.elbelix.engine.widget;

import android.text.TextUtils;

import com.cmcm.gl.engine.c3dengine.EngineBase;
import com.elbelix.camera.EffectContext;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import theme_engine.model.ThemeNode;
import theme_engine.script.ScriptEngine;
import theme_engine.script.ScriptFunction;
import theme_engine.script.CommandParser.ParameterObject;

public final class ScriptTimer extends Timer implements ScriptFunction {

    private static final String CMD_START_ONCE = "startOnce";
    private static final String CMD_STOP = "stop";
    private static final String CMD_START = "start";
    private static final String CMD_SET_DELAY = "setDelay";
    private static final String CMD_SET_PERIOD = "setPeriod";
    private static final String KEY_PERIOD = "period";
    private static final String KEY_DELAY = "delay";

    private EffectContext host;
    private ScriptEngine scriptRunner;
    private boolean running = false;
    private long delayMs;
    private Runnable scheduleRunnable = null;
    private Runnable taskRunnable;
    private long periodMs;
    /**
     * Executor id from the runner's createExecutor, passed to each script call.
     */
    private int targetId;
    private boolean once;
    private String targetName;

    /**
     * Uses the node's name as the script target; delay and period attributes are parsed as longs
     * and throw on non-numeric text.
     */
    public static ScriptTimer applyAttributes(ScriptTimer timer, ThemeNode node) {
        timer.targetName = node.getName();
        String delay = (String) node.getAttrs().get(KEY_DELAY);
        if (!TextUtils.isEmpty(delay)) timer.delayMs = Long.parseLong(delay);
        String period = (String) node.getAttrs().get(KEY_PERIOD);
        if (!TextUtils.isEmpty(period)) timer.periodMs = Long.parseLong(period);
        return timer;
    }

    /**
     * Nulling scheduleRunnable is what ends the repost chain, since scheduleRunnable reposts
     * itself only while the field is non-null.
     */
    private void cancelScheduled() {
        if (scheduleRunnable != null) {
            EngineBase.getTaskManager().cancelTask(scheduleRunnable);
            scheduleRunnable = null;
        }
        super.purge();
    }

    private void scheduleTask(final String name) {
        taskRunnable = new Runnable() {
            @Override
            public void run() {
                if (host != null && scriptRunner != null) {
                    // A null targetName lets the runner look the function up anywhere;
                    // applyAttributes sets it from the node name.
                    if (targetName == null) {
                        scriptRunner.runAnyFunction(targetId, name);
                    } else {
                        scriptRunner.runFunctionIn(targetId, targetName, name);
                    }
                    host.getEventQueue().removeRunnable(ScriptTimer.this.hashCode());
                }
                // For startOnce, the first fired task cancels further scheduling.
                if (once) {
                    cancelScheduled();
                }
            }
        };

        scheduleRunnable = new Runnable() {
            @Override
            public void run() {
                if (host != null && taskRunnable != null) {
                    host.getEventQueue().putRunnable(ScriptTimer.this.hashCode(), taskRunnable);
                }
                if (scheduleRunnable != null) {
                    EngineBase.getTaskManager().postTaskDelayed(scheduleRunnable, periodMs);
                }
            }
        };
        EngineBase.getTaskManager().postTaskDelayed(scheduleRunnable, delayMs);
    }

    private void throwUnsupported() {
        throw new RuntimeException("com.telbenex.launcher.theme.lib.utils.Timer not support this method");
    }

    /**
     * Timer's schedule, scheduleAtFixedRate, cancel and purge overrides all throw; this class
     * schedules only through invoke.
     */
    @Override
    public void cancel() {
        throwUnsupported();
    }

    @Override
    public int purge() {
        throwUnsupported();
        return 0;
    }

    @Override
    public void schedule(TimerTask timerTask, long when) {
        throwUnsupported();
    }

    @Override
    public void schedule(TimerTask timerTask, long delay, long period) {
        throwUnsupported();
    }

    @Override
    public void schedule(TimerTask timerTask, Date when) {
        throwUnsupported();
    }

    @Override
    public void schedule(TimerTask timerTask, Date when, long period) {
        throwUnsupported();
    }

    @Override
    public void scheduleAtFixedRate(TimerTask timerTask, long delay, long period) {
        throwUnsupported();
    }

    @Override
    public void scheduleAtFixedRate(TimerTask timerTask, Date when, long period) {
        throwUnsupported();
    }

    @Override
    public ParameterObject invoke(String methodName, ParameterObject... args) {
        // Teardown stops scheduling, ends the underlying Timer, and clears host, runner and both
        // runnables so the timer holds no references to them.
        if ("unint".equals(methodName)) {
            cancelScheduled();
            // Calls Timer's own cancel, because the override here throws.
            super.cancel();
            setHost(null);
            setRunner(null);
            taskRunnable = null;
            scheduleRunnable = null;
            return null;
        }
        if (CMD_START.equals(methodName)) {
            // Without arguments the function name defaults to "task"; a start while already
            // running is ignored, so stop is needed before a new function name takes effect.
            once = false;
            if (args != null) {
                if (!running) {
                    running = true;
                    scheduleTask(args[0].mSValue);
                }
            } else if (!running) {
                running = true;
                scheduleTask("task");
            }
        } else if (CMD_START_ONCE.equals(methodName)) {
            once = true;
            if (args != null) {
                if (!running) {
                    running = true;
                    scheduleTask(args[0].mSValue);
                }
            } else if (!running) {
                running = true;
                scheduleTask("task");
            }
        } else if (CMD_STOP.equals(methodName)) {
            if (running) {
                cancelScheduled();
                running = false;
            }
        } else if (CMD_SET_DELAY.equals(methodName)) {
            // Float arguments are truncated, so 250.7 becomes 250; a new delay applies at the next
            // start, while a new period is read at the next repost.
            delayMs = (long) args[0].mFValue;
        } else if (CMD_SET_PERIOD.equals(methodName)) {
            periodMs = (long) args[0].mFValue;
        }
        return null;
    }

    public void setHost(EffectContext host) {
        this.host = host;
    }

    public void setRunner(ScriptEngine runner) {
        this.scriptRunner = runner;
        // A null runner leaves the previous targetId in place.
        if (this.scriptRunner != null) {
            targetId = this.scriptRunner.createExecutor();
        }
    }
}
