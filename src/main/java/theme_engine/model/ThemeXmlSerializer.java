/*
 * Writes a ThemeNode tree and the script attached to it back out as indented UTF-8 XML.
 * writeDocument opens the root element, then writeNode recurses through the children, naming each
 * element after its node's class and writing attributes before any child content. For each
 * non-root node, the engine's functions for that node's name become a Script block of Function
 * elements, with every command going through writeCommand and writeParameterValue. writeFunctions
 * sets currentBody before a function's commands are written, because namePositions resolves
 * bracketed positions against that body. The root closes with a Script block of the engine's
 * globals, minus the reserved names.
 */
package theme_engine.model;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlSerializer;

import theme_engine.script.CommandParser.CallFunCommand;
import theme_engine.script.CommandParser.CallMethodCommand;
import theme_engine.script.CommandParser.Command;
import theme_engine.script.CommandParser.ElseCommand;
import theme_engine.script.CommandParser.ElseIfCommand;
import theme_engine.script.CommandParser.EndIfCommand;
import theme_engine.script.CommandParser.ExpCommand;
import theme_engine.script.CommandParser.ExperimentCallMethodCommnad;
import theme_engine.script.CommandParser.ExperimentVarCommand;
import theme_engine.script.CommandParser.IFCommand;
import theme_engine.script.CommandParser.MethodCommand;
import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.CommandParser.ReturnCommand;
import theme_engine.script.CommandParser.VarCommand;
import theme_engine.script.ScriptEngine;

public class ThemeXmlSerializer{
	
	// Globals provided by the engine itself; they are not written as GlobalVar entries.
	private static final List<String> RESERVED_GLOBAL_NAMES;

	static
	{
		// Checked with List.contains, so matching is exact and case-sensitive; that is why both
		// the upper-case and the camel-case spellings are listed.
		RESERVED_GLOBAL_NAMES = new ArrayList();
		RESERVED_GLOBAL_NAMES.add("CANVAS_WIDTH");
		RESERVED_GLOBAL_NAMES.add("CANVAS_HEIGHT");
		RESERVED_GLOBAL_NAMES.add("CANVAS_SCALEXXHDPI");
		RESERVED_GLOBAL_NAMES.add("CANVAS_SCALE_FROM540");
		RESERVED_GLOBAL_NAMES.add("CORE_ALPHA");
		RESERVED_GLOBAL_NAMES.add("canvasWidth");
		RESERVED_GLOBAL_NAMES.add("canvasHeight");
		RESERVED_GLOBAL_NAMES.add("canvasScaleXXHDPI");
		RESERVED_GLOBAL_NAMES.add("coreCurrentAlpha");
	}

	/**
	 * Matches a bracketed run of digits such as "[12]" and captures the digits as group 1. Text
	 * like "[a1]" or "[]" does not match and is left unchanged.
	 */
	private static final Pattern BODY_POSITION = Pattern.compile("\\[(\\d+)\\]");

	// The body of the function being written, whose commands the positions in it point at.
	private List<Command> currentBody;

	/**
	 * Optimal.optimalJump stored each bracketed command name as that command's position in the
	 * function body; the name goes back in its place, so "[0]*2" becomes "[mabs]*2".
	 */
	private String namePositions(String value) {
		Matcher matcher = BODY_POSITION.matcher(value);
		StringBuffer named = new StringBuffer();
		while (matcher.find()) {
			// The index must lie inside currentBody, which writeFunctions must already have set;
			// "[7]" in a five-command body throws IndexOutOfBoundsException.
			Command command = currentBody.get(Integer.parseInt(matcher.group(1)));
			// quoteReplacement stops a '$' or '\' in a command name from being read as a group
			// reference by appendReplacement.
			matcher.appendReplacement(named, Matcher.quoteReplacement("[" + command.mName + "]"));
		}
		// Copies the text after the last match; a value with no match comes back unchanged.
		matcher.appendTail(named);
		return named.toString();
	}
	
	// Knuth-Morris-Pratt search; returns the index of j in s, or -1.
	private int kmpIndexOf(String s, String j) {
	    int i = s.length();
	    int ri = j.length();
	    int[] f = new int[ri];
	    buildFailureTable(j, f);
	    int stringIndex = 0;
	    int patternIndex = 0;
	    while (stringIndex < i && patternIndex < ri) {
	      if (s.charAt(stringIndex) == j.charAt(patternIndex)) {
	        stringIndex++;
	        patternIndex++;
	      } else if (f[patternIndex] == -1) {
	        stringIndex++;
	        patternIndex = 0;
	      } else {
	        patternIndex = f[patternIndex];
	      }
	      if (patternIndex == ri) {
	        return stringIndex - patternIndex;
	      }
	    }

	    return -1;
	  }
	
	/**
	 * Builds "0x" followed by alpha, red, green and blue, each as two lower-case hex digits,
	 * padding values below 16 with a zero. For example, 0x0A00FF80 gives "0a", "00", "ff" and
	 * "80", so the result is "0x0a00ff80".
	 */
	private String toHexColor(int argb){
		int alpha = Color.alpha(argb);
		String color = "0x";
		if (alpha < 16){
			color = color + "0";
		}
		color = color + Integer.toHexString(alpha);
		if (Color.red(argb) < 16){
			color = color + "0";
		}
		color = color + Integer.toHexString(Color.red(argb));
		if (Color.green(argb) < 16){
			color = color + "0";
		}
		color = color + Integer.toHexString(Color.green(argb));
		if (Color.blue(argb) < 16){
			color = color + "0";
		}
		color = color + Integer.toHexString(Color.blue(argb));
		return color;
	}
	
	/**
	 * Keeps what follows the last dot, so "theme_engine.model.ThemeDocument" gives
	 * "ThemeDocument". A name with no dot has lastIndexOf -1 and comes back whole, and a nested
	 * class keeps its "Outer$Inner" form.
	 */
	private String toSimpleName(String className){
		return className.substring(1 + className.lastIndexOf('.'), className.length());
	}

	/**
	 * Takes the table's value for the node name as a map from action name to function definition,
	 * through an unchecked raw cast. writeNode treats a null result as a node without script.
	 */
	private Map<String, ScriptEngine.FunctionDef> getFunctionsFor(ScriptEngine scriptEngine, String nodeName){
		return (Map)scriptEngine.getFunctionTable().get(nodeName);
	}
	
	private void buildFailureTable(String pattern, int[] failure)
	  {
	    int k = pattern.length();
	    failure[0] = -1;
	    
	    int i = 0;
	    for (int j = -1; i < k - 1; ) {
	      if ((j == -1) || (pattern.charAt(j) == pattern.charAt(i)))
	      {
	        j++;
	        i++;
	        failure[i] = j;
	      }
	      else {
	        j = failure[j];
	      }
	    }
	  }
	
	/**
	 * Writes one body command as an element chosen by its type code: 1 Var, 2 Command, 3 Method, 4
	 * CallFunc, 5 CallMethod, 6 IF, 7 ELSE, 8 ELSEIF, 9 ENDIF, 10 ExperimentCallMethod, 11
	 * ExperimentVar, 12 Return. The switch opens the tag and adds attributes, and the chain after
	 * it closes the same tag; type 1 instead closes its own tag and returns. Type 0, or any code
	 * no case lists, writes nothing. Each cast throws ClassCastException if object is not the
	 * class its code names.
	 */
	private void writeCommand(XmlSerializer xmlSerializer, int type, Object object) throws IOException{
		  switch (type){
		  case 0:
			  return;
		  case 1:
			  VarCommand varCommand = (VarCommand)object;
			  xmlSerializer.startTag((String)null, "Var");
			  xmlSerializer.attribute((String)null, "name", varCommand.mName);
			  // The type goes out as text through TypetoString, and the value through
			  // writeParameterValue under the same numeric code.
			  xmlSerializer.attribute((String)null, "type", ParameterObject.TypetoString(varCommand.mParameterObject.mType));
			  writeParameterValue(xmlSerializer, varCommand.mParameterObject.mType, varCommand.mParameterObject);
			  xmlSerializer.endTag((String)null, "Var");
			  return;
		  case 2:
			  ExpCommand expCommand = (ExpCommand)object;
	  	      xmlSerializer.startTag((String)null, "Command");
	  	      xmlSerializer.attribute((String)null, "target", expCommand.mResultName);
	  	      // Bracketed body positions in the expression are turned back into command names
	  	      // before writing.
	  	      xmlSerializer.attribute((String)null, "value", namePositions(expCommand.mExp));
	  	      break;
		  case 3:
			MethodCommand methodCommand = (MethodCommand)object;
	  	    xmlSerializer.startTag((String)null, "Method");
	  	    xmlSerializer.attribute((String)null, "name", methodCommand.mName);
	  	    if (methodCommand.mResultName != null) {
	  	      xmlSerializer.attribute((String)null, "target", methodCommand.mResultName);
	  	    }
	  	    xmlSerializer.attribute((String)null, "model", methodCommand.mModelName);
	  	    xmlSerializer.attribute((String)null, "method", methodCommand.mFuncName);
	  	    // Each argument passes through namePositions and they are joined with commas, so
	  	    // ["[0]", "5"] becomes "[mabs],5" when body command 0 is named mabs. Null mArgs leaves
	  	    // out the attribute, while an empty array writes args="".
	  	    String args = "";
	  	    if (methodCommand.mArgs != null) {
	  	      for (int j = 0; j < methodCommand.mArgs.length; j++)
	  	      {
	  	        args = args + namePositions(methodCommand.mArgs[j]);
	  	        if (j != -1 + methodCommand.mArgs.length) {
	  	          args = args + ",";
	  	        }
	  	      }
	  	      xmlSerializer.attribute((String)null, "args", args);
	  	    }
	  	    if (methodCommand.mArgsType != null) {
	  	      xmlSerializer.attribute((String)null, "argsType", methodCommand.mArgsType);
	  	    }
	  	    break;
		  case 4:
			CallFunCommand callFunCommand= (CallFunCommand)object;
	  	    xmlSerializer.startTag((String)null, "CallFunc");
	  	    if (callFunCommand.mResultName != null) {
	  	      xmlSerializer.attribute((String)null, "target", callFunCommand.mResultName);
	  	    }
	  	    xmlSerializer.attribute((String)null, "method", callFunCommand.mFuncName);
	  	    String s1 = "";
	  	    if (callFunCommand.mArgs != null) {
	  	      for (int j = 0; j < callFunCommand.mArgs.length; j++)
	  	      {
	  	        // CallFunc arguments are joined exactly as stored, with no position naming.
	  	        s1 = s1 + callFunCommand.mArgs[j];
	  	        if (j != -1 + callFunCommand.mArgs.length) {
	  	          s1 = s1 + ",";
	  	        }
	  	      }
	  	      xmlSerializer.attribute((String)null, "args", s1);
	  	    }
	  	    break;
		  case 5:
			CallMethodCommand callMethodCommand = (CallMethodCommand)object;
	  	    xmlSerializer.startTag((String)null, "CallMethod");
	  	    xmlSerializer.attribute((String)null, "model", callMethodCommand.mModelName);
	  	    xmlSerializer.attribute((String)null, "method", callMethodCommand.mFuncName);
	  	    // The target, like each optional attribute, is left out when null.
	  	    if (callMethodCommand.mResultName != null) {
	  	      xmlSerializer.attribute((String)null, "target", callMethodCommand.mResultName);
	  	    }
	  	    String args2 = "";
	  	    if (callMethodCommand.mArgs != null) {
	  	      for (int j = 0; j < callMethodCommand.mArgs.length; j++)
	  	      {
	  	    	  args2 = args2 + namePositions(callMethodCommand.mArgs[j]);
	  	        if (j != -1 + callMethodCommand.mArgs.length) {
	  	        	args2 = args2 + ",";
	  	        }
	  	      }
	  	      xmlSerializer.attribute((String)null, "args", args2);
	  	    }
	  	    if (callMethodCommand.mArgsType != null) {
	  	      xmlSerializer.attribute((String)null, "argsType", callMethodCommand.mArgsType);
	  	    }
	  	    break;
	  
		  case 6:
			  IFCommand ifCommand = (IFCommand)object;
		  	    xmlSerializer.startTag((String)null, "IF");
		  	    // The judge text is written unchanged. IF, ELSEIF, ELSE and ENDIF are each closed
		  	    // at once, so a branch's commands become flat siblings, not nested children.
		  	    xmlSerializer.attribute((String)null, "judge", ifCommand.mJudge);
		  	    break;
		  
		  case 7:
			  // ELSE and ENDIF carry no attributes; the cast only checks the object's class.
			  ElseCommand elseCommand = (ElseCommand)object;
			  xmlSerializer.startTag((String)null, "ELSE");
			  break;
			  
		  case 8:
			  ElseIfCommand elseifCommand = (ElseIfCommand)object;
			  xmlSerializer.startTag((String)null, "ELSEIF");
			  xmlSerializer.attribute((String)null, "judge", elseifCommand.mJudge);
			  break;
			  
		  case 9:
			  EndIfCommand endifCommand = (EndIfCommand)object;
			  xmlSerializer.startTag((String)null, "ENDIF");
			  break;
	  	    
			  
		  case 10:
			// target, model and modelRef are each optional, method is always written, and args are
			// joined as stored.
			ExperimentCallMethodCommnad commnad = (ExperimentCallMethodCommnad)object;
		    xmlSerializer.startTag((String)null, "ExperimentCallMethod");
		    if (commnad.mResultName != null) {
		      xmlSerializer.attribute((String)null, "target", commnad.mResultName);
		    }
		    if (commnad.mModelName != null) {
		      xmlSerializer.attribute((String)null, "model", commnad.mModelName);
		    }
		    if (commnad.mModelRefName != null) {
		      xmlSerializer.attribute((String)null, "modelRef", commnad.mModelRefName);
		    }
		    xmlSerializer.attribute((String)null, "method", commnad.mFuncName);
		    String s2 = "";
		    if (commnad.mArgs != null) {
		      for (int j = 0; j < commnad.mArgs.length; j++)
		      {
		        s2 = s2 + commnad.mArgs[j];
		        if (j != -1 + commnad.mArgs.length) {
		          s2 = s2 + ",";
		        }
		      }
		      xmlSerializer.attribute((String)null, "args", s2);
		    }
		    break;
		  case 11:
		    ExperimentVarCommand experimentVarCommand = (ExperimentVarCommand)object;
		    xmlSerializer.startTag((String)null, "ExperimentVar");
		    xmlSerializer.attribute((String)null, "name", experimentVarCommand.mName);
		    xmlSerializer.attribute((String)null, "type", experimentVarCommand.mType);
		    // A typed literal writes its value itself; without a type the value names a variable.
		    if (!TextUtils.isEmpty(experimentVarCommand.mType)) {
		      writeParameterValue(xmlSerializer, experimentVarCommand.mParameterObject.mType, experimentVarCommand.mParameterObject);
		    } else {
		      xmlSerializer.attribute((String)null, "value", experimentVarCommand.mValue);
		    }
		    break;
		  case 12:
		    ReturnCommand returnCommand = (ReturnCommand)object;
		    xmlSerializer.startTag((String)null, "Return");
		    xmlSerializer.attribute((String)null, "target", returnCommand.mResultName);
		    break;
		  }
		  // Type 2 closes and returns at once, types 3 and 4 close and fall off the end of the
		  // chain, and the others close and return.
		  if (type == 2) {
			  xmlSerializer.endTag((String)null, "Command");
			  return;
		  }
		  if (type == 3){
		    xmlSerializer.endTag((String)null, "Method");
		  
		  }
		  else if (type == 4) {
		    xmlSerializer.endTag((String)null, "CallFunc");
		  
		  }
		  else if (type == 5){
			    xmlSerializer.endTag((String)null, "CallMethod");
			  return;
		  }
		  else if (type == 6) {
			    xmlSerializer.endTag((String)null, "IF");
			  return;
		  }
		  else if (type == 7) {
			    xmlSerializer.endTag((String)null, "ELSE");
			  return;
		  }
		  else if (type == 8) {
			    xmlSerializer.endTag((String)null, "ELSEIF");
			  return;
		  }
		  else if (type == 9) {
			    xmlSerializer.endTag((String)null, "ENDIF");
			  return;
		  }
		  else if (type == 10) {
		    xmlSerializer.endTag((String)null, "ExperimentCallMethod");
		    return;
		  }
		  else if (type == 11) {
		    xmlSerializer.endTag((String)null, "ExperimentVar");
		    return;
		  }
		  else if (type == 12){
		    xmlSerializer.endTag((String)null, "Return");
		    return;
		  }
	  }
	
	/**
	 * Writes the value attribute, choosing the field by type code: 1 mOriginBValue, 0 and 2
	 * mOriginFValue, 4 and 7 mOriginSValue, 8 mOriginLValue, 5 the comma-joined mOriginFAValue and
	 * 6 the comma-joined mOriginIAValue as hex colors. Any other code, 3 included, throws a
	 * RuntimeException. That is not an IOException, so it escapes writeDocument's catch instead of
	 * making it return false.
	 */
	private void writeParameterValue(XmlSerializer xmlSerializer, int type, ParameterObject parameterObject) throws IOException{
		switch (type){
		case 1:
			xmlSerializer.attribute((String)null, "value", String.valueOf(parameterObject.mOriginBValue));
			return;
		case 6:
			String color = "";
			// The array must be non-null; colors 0xFF000000 and 0xFFFFFFFF give
			// "0xff000000,0xffffffff", and an empty array writes an empty value.
			for (int i = 0; i < parameterObject.mOriginIAValue.length; i++){
				color = color + toHexColor(parameterObject.mOriginIAValue[i]);
				if (i != -1 + parameterObject.mOriginIAValue.length) {
					color = color + ",";
				}
			}
			xmlSerializer.attribute((String)null, "value", color);
			return;
		case 5:
			String floatStr = "";
			for (int i = 0; i < parameterObject.mOriginFAValue.length; i++){
				floatStr = floatStr + String.valueOf(parameterObject.mOriginFAValue[i]);
				if (i != -1 + parameterObject.mOriginFAValue.length) {
					floatStr = floatStr + ",";
				}
			}
			xmlSerializer.attribute((String)null, "value", floatStr);
			return;
		case 4:
			xmlSerializer.attribute((String)null, "value", parameterObject.mOriginSValue);
			return;
		case 7:
			xmlSerializer.attribute((String)null, "value", parameterObject.mOriginSValue);
			return;
		case 0:
		case 2:
			xmlSerializer.attribute((String)null, "value", String.valueOf(parameterObject.mOriginFValue));
			return;
		case 8:
			xmlSerializer.attribute((String)null, "value", String.valueOf(parameterObject.mOriginLValue));
			return;
		default:
			throw new RuntimeException("TypetoString fail!");
		}
	}
	
	/**
	 * Writes one Function element per entry, in the map's own iteration order, with the entry key
	 * as its action attribute.
	 */
	private void writeFunctions(XmlSerializer xmlSerializer, Map<String, ScriptEngine.FunctionDef> map) throws IOException{
		for (Map.Entry entry : map.entrySet()) {
			xmlSerializer.startTag((String)null, "Function");
			xmlSerializer.attribute((String)null, "action", (String)entry.getKey());
			ScriptEngine.FunctionDef functionDef = (ScriptEngine.FunctionDef)entry.getValue();
			// Set before this function's commands are written, because namePositions resolves
			// positions only against the current body.
			currentBody = functionDef.body;
			// The parameter names go back as the parser reads them, joined with commas.
			if (functionDef.paramNames != null) {
				xmlSerializer.attribute((String)null, "args", TextUtils.join(",", functionDef.paramNames));
			}
			// A null body still yields an empty Function element.
			if (functionDef.body != null){
				for (int i = 0; i < functionDef.body.size(); i++){
					writeCommand(xmlSerializer, ((Command)functionDef.body.get(i)).mType,functionDef.body.get(i));
				}	
			}
			xmlSerializer.endTag((String)null, "Function");
		}
	}
	
	/**
	 * The caller must have just opened this node's start tag, because XmlSerializer accepts
	 * attributes only before any child content. Each child becomes an element named after its
	 * class and is written recursively, so recursion depth follows tree depth. The node's own
	 * Script block comes last.
	 */
	private void writeNode(XmlSerializer xmlSerializer, ThemeNode themeNode, ScriptEngine scriptEngine) throws IOException{
		for (Map.Entry<String, String> attr : themeNode.getAttrs().entrySet()) {
			xmlSerializer.attribute((String)null, (String)attr.getKey(), (String)attr.getValue());
		}
		for (ThemeNode child : themeNode.getChildren())
		{
			String tag = toSimpleName(child.getClass().getName());
			xmlSerializer.startTag((String)null, tag);
			writeNode(xmlSerializer, child, scriptEngine);
			xmlSerializer.endTag((String)null, tag);
		}
		// Functions are found by node name, so nodes that share a name get the same Script block.
		Map<String, ScriptEngine.FunctionDef> functions = getFunctionsFor(scriptEngine, themeNode.getName());
		if (functions != null) {
			xmlSerializer.startTag((String)null, "Script");
			writeFunctions(xmlSerializer, functions);
			xmlSerializer.endTag((String)null, "Script");
		}
	}
	
	/**
	 * Returns true once the whole document is written and flushed. After an IOException it prints
	 * the stack trace and returns false. The method flushes but never calls close on the stream.
	 */
	public boolean writeDocument(OutputStream outputStream, ThemeNode themeNode, ScriptEngine scriptEngine){
		XmlSerializer xmlSerializer = Xml.newSerializer();
		try {
			// The root element is named after the node's class, such as ThemeDocument.
			String rootTag = toSimpleName(themeNode.getClass().getName());
			xmlSerializer.setOutput(outputStream, "UTF-8");
			xmlSerializer.startDocument("UTF-8", Boolean.valueOf(false));
			xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			xmlSerializer.startTag(null, rootTag);
			Iterator<Map.Entry<String, String>> attrIterator;
			// The root's attributes must follow its start tag directly, before any child element.
			for (attrIterator = themeNode.getAttrs().entrySet().iterator(); attrIterator.hasNext(); )
			{
				Map.Entry<String, String> attr = attrIterator.next();
				xmlSerializer.attribute((String)null, (String)attr.getKey(), (String)attr.getValue());
			}
			Iterator<ThemeNode> childIterator;
			for (childIterator = themeNode.getChildren().iterator(); childIterator.hasNext(); )
			{
			ThemeNode child = childIterator.next();
			String childTag = toSimpleName(child.getClass().getName());
			xmlSerializer.startTag((String)null, childTag);
			writeNode(xmlSerializer, child, scriptEngine);
			xmlSerializer.endTag((String)null, childTag);
			}
			// The root's Script block holds globals only; no functions are looked up for the
			// root's own name.
			Map<String, ParameterObject> globals = scriptEngine.getGlobalParameters();
			if (globals != null)
			{
			xmlSerializer.startTag((String)null, "Script");
			Iterator<Map.Entry<String, ParameterObject>> globalIterator;
			for (globalIterator = globals.entrySet().iterator(); globalIterator.hasNext(); )
			{
			Map.Entry<String, ParameterObject> global = globalIterator.next();
			String name = (String)global.getKey();
			// Engine-provided names are skipped, so globals {CANVAS_WIDTH, speed} write a
			// GlobalVar only for speed. An empty or all-reserved map still writes an empty Script
			// element.
			if (RESERVED_GLOBAL_NAMES.contains(name))
			continue;
			ParameterObject parameter = (ParameterObject)global.getValue();
			xmlSerializer.startTag((String)null, "GlobalVar");
			xmlSerializer.attribute((String)null, "name", name);
			xmlSerializer.attribute((String)null, "type", ParameterObject.TypetoString(parameter.mType));
			// Globals use the same typed value encoding as Var commands, so an unlisted type code
			// throws past the IOException catch.
			writeParameterValue(xmlSerializer, parameter.mType, parameter);
			xmlSerializer.endTag((String)null, "GlobalVar");
			}
			xmlSerializer.endTag((String)null, "Script");
			}
			xmlSerializer.endTag((String)null, rootTag);
			xmlSerializer.endDocument();
			xmlSerializer.flush();
			return true;
			}
			catch (IOException e)
			{
			e.printStackTrace();
			}
			return false;
	}
}
