/*
 * Stand-in for the GL view toolkit's display list.
 */
package com.cmcm.gl.engine.renderer;

import com.cmcm.gl.engine.draw.DrawCommands;

import java.util.ArrayList;

/**
 * The recorded draw commands of a node, with the size they were recorded at.
 */
public class DisplayList {
    private final ArrayList<DrawCommands.Command> commands = new ArrayList<DrawCommands.Command>();
    private final int width;
    private final int height;
    private boolean valid = true;
    private int order;

    public DisplayList(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static RenderProperties createProps(int width, int height) {
        RenderProperties props = new RenderProperties();
        props.setSize(width, height);
        return props;
    }

    public void add(DrawCommands.Command command) {
        commands.add(command);
    }

    public int size() {
        return commands.size();
    }

    public DrawCommands.Command get(int i) {
        return commands.get(i);
    }

    public void set(int i, DrawCommands.Command command) {
        commands.set(i, command);
    }

    public void prepare(RenderProperties props) {
        props.setSize(width, height);
    }

    public boolean isValid() {
        return valid;
    }

    public boolean hasContent() {
        return !commands.isEmpty();
    }

    public boolean needsRecording() {
        return false;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOrder() {
        return order;
    }

    public void release() {
        valid = false;
    }

    public void recycle() {
        commands.clear();
        valid = false;
    }
}
