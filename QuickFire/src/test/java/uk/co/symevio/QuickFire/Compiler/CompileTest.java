/*
 * Runs the Compile command in a child JVM on source written to prog.qf, capturing its combined
 * output and exit code, and checks running, error reporting, dumping, saving with the interpreter
 * and the JVM backend's licence refusal.
 */
package uk.co.symevio.QuickFire.Compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Compile command as a user runs it, in its own JVM (it ends with System.exit).
 */
public class CompileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private int exitCode;

    /**
     * Builds the command: the source path, a backend class of this package by simple name, the
     * standard runtime, then extra options. Stderr is merged into the returned text and exitCode
     * is set before returning. newFile fails if prog.qf already exists, so each test calls this
     * once.
     */
    private String compile(String source, String backend, String... options) throws Exception {
        File file = folder.newFile("prog.qf");
        Files.write(file.toPath(), source.getBytes());
        List<String> command = new ArrayList<String>(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"),
            "uk.co.symevio.QuickFire.Compiler.Compile", file.getPath(),
            "-backend", "uk.co.symevio.QuickFire.Compiler." + backend,
            "-runtime", ParserTabTest.RUNTIME));
        command.addAll(Arrays.asList(options));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        exitCode = process.waitFor();
        return output;
    }

    @Test
    public void runPrintsTheOutputAndExitsZero() throws Exception {
        String output = compile(ParserTabTest.resource("hello.qf"), "InterpreterBackend", "-run");
        assertEquals(ParserTabTest.resource("hello.out"), output);
        assertEquals(0, exitCode);
    }

    @Test
    public void errorsPrintTheirCountAndExitNonZero() throws Exception {
        String output = compile("void main() {\n  x = 1;\n  print(2);\n}\n", "InterpreterBackend", "-run");
        assertEquals("Line 2: x has not been declared\n"
            + "Line 3: Incorrect parameter type for argument 1: passed=int $3_2 expected=string arg0\n"
            + "Errors = 2\n", output);
        assertEquals(1, exitCode);
    }

    @Test
    public void dumpPrintsTheIntermediateCode() throws Exception {
        String output = compile("void main() {\n  print(\"hi\");\n}\n", "InterpreterBackend", "-dump", "-run");
        assertTrue(output, output.startsWith("*** Dumping Program ***\nENTRY main()\n"));
        assertTrue(output, output.endsWith("hi\n"));
        assertEquals(0, exitCode);
    }

    @Test
    public void interpreterCannotSave() throws Exception {
        String output = compile(ParserTabTest.resource("hello.qf"), "InterpreterBackend");
        // Without -run a save is tried to the source path minus '.qf'; the interpreter refuses it,
        // yet the exit code is 0.
        assertEquals(new File(folder.getRoot(), "prog").getPath() + ": SaveAs unsupported\n", output);
        assertEquals(0, exitCode);
    }

    @Test
    public void jvmBackendNeedsALicence() throws Exception {
        // The licence refusal is printed as an exception and the exit code is 1.
        String output = compile(ParserTabTest.resource("hello.qf"), "JvmBackend", "-run");
        assertEquals("Exception: License not installed or not valid\n", output);
        assertEquals(1, exitCode);
    }
}
