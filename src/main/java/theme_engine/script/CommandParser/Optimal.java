/*
 * Turns bracketed command names in command text into list positions. optimalJump first sets each
 * command's mIndex to its position and maps each non-empty mName to its command. It then tokenizes
 * the expression of type-2 commands and the arguments of type-3 and type-5 commands with split.
 * Each bracketed name found in the map is replaced by its position. The nested Stack keeps its top
 * at the end of a LinkedList.
 */
package theme_engine.script.CommandParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Function Desc: 优化跳转指令
 */

public class Optimal {
	private static final ArrayList<String> mSymbol = new ArrayList<String>(
			Arrays.asList("+", "-", "*", "/", "(", ")"));
	private static final ArrayList<String> mSpecialSymbol = new ArrayList<String>(
			Arrays.asList("[", "]"));

	/**
	 * A bracketed name that no command in the list carries is left as written.
	 * Example: with "loop" at position 4, "[loop]+1" becomes "[4]+1".
	 */
	public static void optimalJump(List<Command> commands) {
		Map<String, Command> ifMap = new HashMap<String, Command>();
		for (int i = 0; i < commands.size(); i++) {
			Command command = commands.get(i);

            // The position overwrites the parsed indent, so after this loop mIndex is the list
            // position; a repeated name maps to its last command.
            command.mIndex = i;
			if (command.mName != null && !command.mName.isEmpty()) {
				ifMap.put(command.mName, command);
			}
		}

		int t;
		for (int k = 0; k < commands.size(); ++k) {
			Command command = commands.get(k);
			if (command.mType == 2) {
				ExpCommand cmd = (ExpCommand) command;
				ArrayList<String> list = split(cmd.mExp);
				for (t = 0; t < list.size(); t++) {
					// The first character decides: a token starting with [ is taken as a bracketed
					// name, and its outer characters are stripped for the lookup.
					String symbol = list.get(t).substring(0, 1);
					String word = list.get(t);
					if (mSpecialSymbol.contains(symbol)) {
						Command jcmd = ifMap.get(word.substring(1,
								word.length() - 1));
						if (jcmd == null) continue;
						int jn = jcmd.mIndex;
						// String.replace swaps every occurrence of the token in the expression,
						// not only this one.
						cmd.mExp = cmd.mExp.replace(word,
								String.format(Locale.ENGLISH, "[%d]", jn));
					}
				}
			} else if (command.mType == 5
					|| command.mType == 3) {
				ArgsCommand cmd = (ArgsCommand) command;
				String[] args = cmd.mArgs;
				if (args != null && args.length > 0) {
					for (t = 0; t < args.length; t++) {
						String cdtArg = args[t];
						ArrayList<String> list = split(cdtArg);
						for (int l = 0; l < list.size(); l++) {
							String symbol = list.get(l).substring(0, 1);
							String word = list.get(l);
							if (mSpecialSymbol.contains(symbol)) {
								Command jcmd = ifMap.get(word.substring(1,
										word.length() - 1));
								if (jcmd == null) continue;
								int jn = jcmd.mIndex;
								cdtArg = cdtArg.replace(word, String.format(
										Locale.ENGLISH, "[%d]", jn));
							}
						}
						cmd.mArgs[t] = cdtArg;
					}
				}
			}
		}

		ifMap.clear();
	}

	/**
	 * Each of + - * / ( ) becomes its own token and ends the pending text, a ] closes the pending
	 * text into a token, and other characters accumulate. Example: "[loop]+1" gives "[loop]", "+",
	 * "1".
	 */
	private static ArrayList<String> split(String arg) {
		char[] array = arg.toCharArray();
		String[] cutStr = new String[array.length];
		for (int il = 0; il < array.length; il++) {
			cutStr[il] = String.valueOf(array[il]);
		}

		ArrayList<String> stringArrayList = new ArrayList<String>();

		String ss = "";
		for (int i = 0; i < cutStr.length; i++) {
			if (mSymbol.contains(cutStr[i])) {
				if (ss != "") {
					stringArrayList.add(ss);
				}
				stringArrayList.add(cutStr[i]);
				ss = "";
			} else {
				if (mSpecialSymbol.contains(cutStr[i]) && mSpecialSymbol.indexOf(cutStr[i]) % 2 == 1) {
					ss += cutStr[i];
					stringArrayList.add("" + ss);
					ss = "";
				} else {
					ss += cutStr[i];
					if (i == cutStr.length - 1) {
						stringArrayList.add(ss);
					}
				}
			}
		}
		return stringArrayList;
	}

	public static final class Stack<E> {

		LinkedList<E> list = new LinkedList<E>();

		public boolean empty() {
			return list.isEmpty();
		}

		public E peek() {
			return list.getLast();
		}

		public E pop() {
			return list.removeLast();
		}

		public E push(E o) {
			list.add(o);
			return o;
		}
	}
}
