package theme_engine.script.binscript;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import theme_engine.script.ScriptParserState;

/**
 * Prepares a theme XML stream for the parser: a Script element whose body is a line script in a
 * CDATA section is converted, line by line, into the XML commands the parser reads.
 */
public class ScriptStreamDecoder {
    private static final Pattern LINE_SCRIPT =
            Pattern.compile("(<Script[^>]*>)\\s*<!\\[CDATA\\[(.*?)]]>\\s*(</Script>)", Pattern.DOTALL);

    /**
     * Streams without a line script pass unchanged. A line the converter rejects fails the whole
     * file with an IOException naming the line of its script.
     */
    public static InputStream decode(InputStream in, String themeRoot) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        String text = out.toString("UTF-8");
        Matcher matcher = LINE_SCRIPT.matcher(text);
        StringBuffer decoded = new StringBuffer();
        ScriptParserState state = ScriptParserState.getInstance();
        while (matcher.find()) {
            // Each script starts outside any function, whatever an earlier, failed one left open.
            while (state.hasBrackets()) {
                state.popBracket();
            }
            state.clearLineFlag();
            StringBuilder xml = new StringBuilder(matcher.group(1)).append('\n');
            String[] lines = matcher.group(2).split("\r?\n");
            for (int i = 0; i < lines.length; i++) {
                String converted = BinScriptConverter.convertLine(lines[i].trim(), i + 1);
                if (converted == null) {
                    throw new IOException("script line " + (i + 1) + ": " + lines[i].trim());
                }
                xml.append(converted).append('\n');
            }
            matcher.appendReplacement(decoded, Matcher.quoteReplacement(xml.append(matcher.group(3)).toString()));
        }
        matcher.appendTail(decoded);
        return new ByteArrayInputStream(decoded.toString().getBytes(StandardCharsets.UTF_8));
    }
}
