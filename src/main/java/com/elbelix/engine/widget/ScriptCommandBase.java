/*
 * An empty class holding no state, with only a no-argument constructor.
 */
package com.elbelix.engine.widget;

public class ScriptCommandBase {

    public ScriptCommandBase() {
    }
}
