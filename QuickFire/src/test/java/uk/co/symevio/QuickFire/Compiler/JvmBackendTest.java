/*
 * Compiles programs in this JVM with the JVM backend and checks both running them in process and
 * the class and HTML page that SaveAs writes. InstallSystemCalls may throw the licence refusal;
 * the helper accepts only that message, then goes on to Parse and GenerateProgram, after which a
 * test calls ExecuteProgram or SaveAs.
 */
package uk.co.symevio.QuickFire.Compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.co.symevio.QuickFire.Runtime.GetRuntime;
import uk.co.symevio.QuickFire.Runtime.JvmBase;

/**
 * The JVM backend behind its licence check: InstallSystemCalls installs the system calls, then
 * refuses; the program is compiled all the same.
 */
public class JvmBackendTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Parse must report no errors (they would print, the callback being null) before the program
     * is generated under the given class name.
     */
    private JvmBackend compile(String source, String name, String... args) throws Exception {
        ParserTab parser = new ParserTab(new ByteArrayInputStream(source.getBytes()));
        JvmBackend backend = new JvmBackend();
        backend.parseArgs(args);
        try {
            backend.InstallSystemCalls(parser, ParserTabTest.RUNTIME);
        } catch (Exception e) {
            assertEquals("License not installed or not valid", e.getMessage());
        }
        parser.Parse(null);
        assertEquals(0, parser.ErrorCount());
        backend.GenerateProgram(name, parser);
        return backend;
    }

    /** What the program prints while run. */
    private static String output(Runnable program) {
        // Swaps System.out for a buffer and restores it in finally, even if the program throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            program.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void programsPrintWhatTheInterpreterPrints() throws Exception {
        // The expected outputs are the same files the interpreter test uses.
        for (String name : ParserTabTest.PROGRAMS) {
            final JvmBackend backend = compile(ParserTabTest.resource(name + ".qf"), "Program");
            assertEquals(name, ParserTabTest.resource(name + ".out"),
                output(() -> backend.ExecuteProgram(GetRuntime.getRuntime(ParserTabTest.RUNTIME))));
        }
    }

    @Test
    public void savedClassLoadsAndRunsAndItsPageNamesIt() throws Exception {
        String path = new File(folder.getRoot(), "Hello").getPath();
        // -html makes SaveAs write path + '.html' beside the class file.
        compile(ParserTabTest.resource("hello.qf"), "Hello", "-html").SaveAs(path);
        String page = new String(Files.readAllBytes(new File(path + ".html").toPath()));
        assertTrue(page, page.contains("<param name=\"archive\" value=\"QuickFireRuntime.jar\">"));
        assertTrue(page, page.contains("<param name=\"QuickFireClass\" value=\"Hello\">"));
        // Loads the saved class from the folder; try-with-resources closes the loader afterwards.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {folder.getRoot().toURI().toURL()})) {
            final JvmBase program = (JvmBase) loader.loadClass("Hello").getDeclaredConstructor().newInstance();
            // The runtime is set before main runs.
            program.setRuntime(GetRuntime.getRuntime(ParserTabTest.RUNTIME));
            assertEquals(ParserTabTest.resource("hello.out"), output(program::main));
        }
    }
}
