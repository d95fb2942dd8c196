/*
 * Keeps one process-wide map of named ParameterObjects that scripts and code read and write, and
 * tells listeners which name changed. register only sets a default and notifies no one. set, the
 * typed setters and load replace the value and notify every listener in the order added. get and
 * getValue return null for an unknown name.
 */
package com.elbelix.engine.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptFunction;

public class VariableStore implements ScriptFunction {
  private static final String REGISTER_CMD = "register";
  private static final String SET_CMD = "set";
  private static final String GET_CMD = "get";
  private Map<String, ParameterObject> values = new HashMap<String, ParameterObject>();
  private List<VariableListener> listeners = new ArrayList<VariableListener>();
  private static VariableStore instance;

  private VariableStore() {
  }

  /**
   * Created on the first call; every later call returns the same instance.
   */
  public static VariableStore getInstance() {
    if (instance == null) {
      instance = new VariableStore();
    }
    return instance;
  }

  private void register(ParameterObject... params) {
    String name = params[0].mSValue;
    // The first registered value wins; later registers of the name are ignored.
    if(!values.containsKey(name)){
      values.put(name, params[1]);
    }
  }

  private void set(ParameterObject... params) {
    String name = params[0].mSValue;
    // Notifies even when the new value equals the old one.
    values.put(name, params[1]);
    notifyListeners(name);
  }

  private ParameterObject get(ParameterObject... params) {
    String name = params[0].mSValue;
    return values.get(name);
  }

  private void notifyListeners(String name) {
    // The size is read on each pass, so a listener added inside onChanged is also called in this
    // pass.
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onChanged(name);
    }
  }

  public ParameterObject getValue(String name) {
    return values.get(name);
  }
  @Override
  public ParameterObject invoke(String name, ParameterObject... params) {

    if (REGISTER_CMD.equals(name)) {
      register(params);
    } else if (GET_CMD.equals(name)) {
      return get(params);
    } else if (SET_CMD.equals(name)) {
      set(params);
    }
    return null;
  }

  public void addListener(VariableListener listener) {
    // The same listener can be added twice and is then called twice per change.
    listeners.add(listener);
  }
  
  public void setFloat(String name, float v) {
    values.put(name, new ParameterObject(v));
    notifyListeners(name);
  }

  public void setInt(String name, int v) {
    values.put(name, new ParameterObject(v));
    notifyListeners(name);
  }

  public void setObject(String name, ParameterObject o) {
    values.put(name, o);
    notifyListeners(name);
  }

  /**
   * Takes a theme's launcher config values as strings; values of other kinds are left out.
   */
  public void load(java.util.Map<String, Object> config) {
    if (config == null) {
      return;
    }
    for (java.util.Map.Entry<String, Object> entry : config.entrySet()) {
      try {
        // Each value goes through getThemeStringValue. An entry whose conversion throws is
        // skipped, and each stored entry notifies listeners.
        setObject(entry.getKey(), new ParameterObject(
            com.welrovan.theme.resource.ThemeConfigUtil.getThemeStringValue(entry.getValue())));
      } catch (Exception e) {
        // a group of values, not a single one
      }
    }
  }

  public void setBoolean(String name, boolean b) {
    values.put(name, new ParameterObject(b));
    notifyListeners(name);
  }

  public void removeListener(VariableListener listener) {
    // remove drops one matching entry, so a listener added twice needs two removals.
    if (listeners.contains(listener)) {
      listeners.remove(listener);
    }
  }

  public interface VariableListener {
    void onChanged(String name);
  }

}
