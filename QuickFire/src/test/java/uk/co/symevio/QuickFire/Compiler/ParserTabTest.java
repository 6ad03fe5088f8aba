/*
 * Drives the parser and interpreter end to end: compileAndRun captures everything printed while
 * compiling and running, and the tests compare it with expected output files, with error reports
 * and counts, with the offsets handed to a CompilerCallback, and with the offsets carried by
 * runtime errors. The parser field holds the last parser so a test can read its ErrorCount
 * afterwards.
 */
package uk.co.symevio.QuickFire.Compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import uk.co.symevio.QuickFire.Runtime.GetRuntime;

/**
 * Parses and runs programs on the interpreter as Compile does: ParserTab, then the backend's
 * InstallSystemCalls, Parse, GenerateProgram and ExecuteProgram.
 */
public class ParserTabTest {

    /**
     * Runtime class name also used by CompileTest and JvmBackendTest.
     */
    static final String RUNTIME = "uk.co.symevio.QuickFire.Runtime.QuickFireStandardRuntime";

    /** Programs in src/test/resources/programs: NAME.qf and its expected output NAME.out. */
    static final String[] PROGRAMS = {"hello", "operators", "control", "functions", "semantics"};

    /**
     * Set by compileAndRun, or directly, so error counts can be read afterwards.
     */
    private ParserTab parser;

    /** Everything printed while compiling (and running, if there were no errors). */
    private String compileAndRun(String source) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Parse(null) prints errors to System.out, so they land in the buffer too.
        System.setOut(new PrintStream(buffer, true));
        try {
            parser = new ParserTab(new ByteArrayInputStream(source.getBytes()));
            Backend backend = new InterpreterBackend();
            backend.InstallSystemCalls(parser, RUNTIME);
            parser.Parse(null);
            // Generation and execution happen only after an error-free parse.
            if (parser.ErrorCount() == 0) {
                backend.GenerateProgram("test", parser);
                backend.ExecuteProgram(GetRuntime.getRuntime(RUNTIME));
            }
        } finally {
            // Restored even when execution throws, which the runtime error test relies on.
            System.setOut(out);
        }
        return buffer.toString();
    }

    static String resource(String name) throws Exception {
        // Loaded from the classpath under /programs/ and decoded with the platform's default
        // charset.
        InputStream in = ParserTabTest.class.getResourceAsStream("/programs/" + name);
        return new String(in.readAllBytes());
    }

    @Test
    public void programsPrintTheirExpectedOutput() throws Exception {
        for (String name : PROGRAMS) {
            assertEquals(name, resource(name + ".out"), compileAndRun(resource(name + ".qf")));
        }
    }

    @Test
    public void textBeyondAsciiIsScannedInCommentsAndStrings() throws Exception {
        assertEquals("na\u00efve\n", compileAndRun("// caf\u00e9\nvoid main() {\n  print(\"na\u00efve\");\n}\n"));
    }

    @Test
    public void errorsAreReportedWithTheirLineAndCounted() throws Exception {
        String[][] cases = {
            // source, expected report, error count
            {"void main() {\n  int i;\n  i = 3 +;\n  i = 2;\n}\n", "Line 3: Syntax error at ';'\n", "1"},
            {"void main() {\n  j = 3;\n}\n", "Line 2: j has not been declared\n", "1"},
            {"void main() {\n  print(3);\n}\n",
                "Line 2: Incorrect parameter type for argument 1: passed=int $3_3 expected=string arg0\n", "1"},
            {"void main() {\n  f();\n}\nvoid f() { }\n", "Line 2: f has not been declared (No forward references allowed)\n", "1"},
            {"int g;\nvoid f() {\n}\n", "Line 4: main() function has not been declared\n", "1"},
            // recovery: each error is reported and parsing goes on; loop state is restored
            {"void main() {\n  int i\n  i = 1;\n  while (i < 3) i++\n  k = 2;\n  do ; while (0 +);\n  break;\n}\n",
                "Line 3: Syntax error at 'i'\nLine 5: Syntax error at 'k'\nLine 6: Syntax error at ')'\n"
                + "Line 7: break not valid here!\n", "4"},
            {"void f(int a b) {\n  int i;\n  i = a;\n}\nvoid main() { f(1); }\n", "Line 1: Syntax error at 'b'\n", "1"},
            {"void main() {\n  print(\"x\");\n", "Line 3: Syntax error at end of input\n", "1"},
        };
        for (String[] c : cases) {
            assertEquals(c[0], c[1], compileAndRun(c[0]));
            assertEquals(c[0], Integer.parseInt(c[2]), parser.ErrorCount());
        }
    }

    @Test
    public void callbackGetsTheErrorsLineToTheBadToken() throws Exception {
        final List<String> errors = new ArrayList<String>();
        String source = "void main() {\n  int i;\n  i = 3 +;\n}\n";
        parser = new ParserTab(new ByteArrayInputStream(source.getBytes()));
        parser.Parse(new CompilerCallback() {
            public void CompilerWarning(String message, int start, int finish) {
            }
            public void CompilerError(String message, int start, int finish) {
                errors.add(message + " " + start + " " + finish);
            }
        });
        int start = source.indexOf("  i = 3");
        assertEquals("[Syntax error at ';' " + start + " " + (source.indexOf(";\n}") + 1) + "]", errors.toString());
        assertEquals(1, parser.ErrorCount());
    }

    @Test
    public void runtimeErrorsCarryTheirSourceOffset() throws Exception {
        String[][] cases = {
            {"void main() {\n  int a[3];\n  a[3] = 1;\n}\n", "a: Array out of bounds, index=3, valid=[0 ... 2]", "a[3] = 1"},
            {"void main() {\n  int i, j;\n  j = i + 1;\n}\n", "i: Not initialised", "j = i + 1"},
        };
        for (String[] c : cases) {
            try {
                compileAndRun(c[0]);
                fail(c[0]);
            } catch (QuickFireRuntimeError e) {
                // The runtime error's offset must lie strictly inside the offending statement, and
                // its message ends with that offset.
                int statement = c[0].indexOf(c[2]);
                assertTrue(c[0], e.getOffset() > statement && e.getOffset() < statement + c[2].length());
                assertEquals(c[1] + " at offset " + e.getOffset(), e.getMessage());
            }
        }
    }
}
