/*
 * Holds two static lookup tables for script command tags, shared by subclasses. One is the set of
 * the twelve accepted tag names, and the other maps each of those same tags to a command class
 * simple name. Both are filled once, when the class is first initialized.
 */
package theme_engine.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import theme_engine.ScriptTags;

public abstract class CommandTypes implements ScriptTags{

  /**
   * Raw map from tag to class simple name, for example "Command" to "ExpCommand". Its keys match
   * COMMAND_TAGS one for one.
   */
  protected static final HashMap COMMAND_CLASS_NAMES;
  /**
   * Membership is an exact, case-sensitive string match, so "If" or "else" are not command tags.
   */
  protected static final Set COMMAND_TAGS;

  static
  {
    COMMAND_TAGS = new HashSet();
    COMMAND_TAGS.add("Var");
    COMMAND_TAGS.add("ExperimentVar");
    COMMAND_TAGS.add("Command");
    COMMAND_TAGS.add("CallMethod");
    COMMAND_TAGS.add("ExperimentCallMethod");
    COMMAND_TAGS.add("CallFunc");
    COMMAND_TAGS.add("Method");
    COMMAND_TAGS.add("Return");
    COMMAND_TAGS.add("IF");
    COMMAND_TAGS.add("ELSE");
    COMMAND_TAGS.add("ELSEIF");
    COMMAND_TAGS.add("ENDIF");
  }
  
  static
  {
    COMMAND_CLASS_NAMES = new HashMap();
    COMMAND_CLASS_NAMES.put("Var", "VarCommand");
    COMMAND_CLASS_NAMES.put("ExperimentVar", "ExperimentVarCommand");
    COMMAND_CLASS_NAMES.put("Command", "ExpCommand");
    COMMAND_CLASS_NAMES.put("CallMethod", "CallMethodCommand");
    COMMAND_CLASS_NAMES.put("CallFunc", "CallFunCommand");
    COMMAND_CLASS_NAMES.put("ExperimentCallMethod", "ExperimentCallMethodCommnad");
    COMMAND_CLASS_NAMES.put("Method", "MethodCommand");
    COMMAND_CLASS_NAMES.put("Return", "ReturnCommand");
    COMMAND_CLASS_NAMES.put("IF", "IFCommand");
    COMMAND_CLASS_NAMES.put("ELSE", "ElseCommand");
    COMMAND_CLASS_NAMES.put("ELSEIF", "ElseIfCommand");
    COMMAND_CLASS_NAMES.put("ENDIF", "EndIfCommand");
    
  }
}
