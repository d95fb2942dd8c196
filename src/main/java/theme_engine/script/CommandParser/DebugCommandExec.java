/*
 * Adds failure logging to command execution. exec and register copy the command index and type,
 * and the name and fun they receive, into mDebugInfo before delegating. When call catches an
 * exception, that data shows which command was running. The log goes to exception.txt in a theme3d
 * folder on external storage: a timestamped name/fun/index line, then the stack trace. The
 * exception is then rethrown with that line attached.
 */
package theme_engine.script.CommandParser;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import theme_engine.script.CommandRegistry;

public final class DebugCommandExec extends CommandExec {
	private final static String TEST_CMT_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/theme3d";
	private final static String TEST_CMT_FILES = TEST_CMT_DIR
			+ "/exception.txt";

	/**
	 * The pattern starts with two CRLF pairs, so each appended entry follows a blank line, and Z
	 * adds the zone offset.
	 */
	private static SimpleDateFormat DATA_FORMAT = new SimpleDateFormat(
			"\r\n\r\nyyyy-MM-dd HH:mm:ss.Z : ");

	class DebugInfo{
		public int mIndex;
		public int mType;
		public String mName;
		public String mFun;
	};
	
	private DebugInfo mDebugInfo = new DebugInfo();

	public DebugCommandExec(CommandRegistry registry, CallFunListener listener) {
		super(registry, listener);
	}

	public DebugCommandExec(CommandRegistry registry, CallFunListener listener,
			Map<String, ParameterObject> parentMethodGlobalValue) {
		super(registry, listener, parentMethodGlobalValue);
	}

	/**
	 * Opens the file in append mode and writes the timestamp prefix, then the content. It returns
	 * false if any of these steps throws, and it ignores errors from close.
	 */
	private static boolean appendContent2File(String content, String savePath) {
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(savePath, true)));
			writer.write(DATA_FORMAT.format(new Date()));
			writer.write(content);
			writer.flush();

		} catch (Exception e) {
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					// do nothing
				}
			}
		}
		return true;
	}

	/**
	 * Appends to the same file in append mode, so the trace lands right after the message line
	 * that call writes just before it.
	 */
	private static void writeStackTrace(Exception ex) {
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(TEST_CMT_FILES, true);
			PrintStream ps = new PrintStream(output);
			ex.printStackTrace(ps);
			ps.flush();
			ps.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public ParameterObject call() {
		try {
			return super.call();
		} catch (Exception e) {
            e.printStackTrace();
			// The folder is created first because a FileOutputStream cannot open a file in a
			// folder that does not exist.
			File file = new File(TEST_CMT_DIR);
			if(!file.exists())
				file.mkdirs();
			String msg = String.format("name=%s,fun=%s,index=%d\n",
					mDebugInfo.mName, mDebugInfo.mFun, mDebugInfo.mIndex);
			appendContent2File(msg, TEST_CMT_FILES);
			writeStackTrace(e);
			// The exception is rethrown unchecked with the name/fun/index line attached, so the
			// caller still sees the failure along with its location.
			RuntimeException m = new RuntimeException(e.toString() + "\nmsg=" + msg);
			throw m;
		}
	}

	@Override
	protected Return exec(Command command) {
		// These are recorded before delegating, so if super.exec throws, the index is that of the
		// failing command.
		mDebugInfo.mIndex = command.mIndex;
		mDebugInfo.mType = command.mType;
		Return ret = super.exec(command);
		return ret;
	}
	
	@Override
	public void register(String name, String fun, List<Command> commands) {
		mDebugInfo.mName = name;
		mDebugInfo.mFun = fun;
		super.register(name, fun, commands);
	}
}
