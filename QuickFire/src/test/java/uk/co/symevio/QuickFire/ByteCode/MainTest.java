/*
 * Runs the ByteCode Main program in a child JVM inside a temporary folder, then loads the class
 * file it wrote and checks that constructing it sets the field i to 5.
 */
package uk.co.symevio.QuickFire.ByteCode;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Main writes TestClass.class to the working directory, so it runs in its own JVM in a
 * temporary folder.
 */
public class MainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writtenClassLoadsAndItsConstructorSetsIToFive() throws Exception {
        // The same java binary and classpath as the test, with the folder as working directory.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), "uk.co.symevio.QuickFire.ByteCode.Main")
            .directory(folder.getRoot()).start();
        // A non-zero exit fails before any file is read.
        assertEquals(0, process.waitFor());
        final byte[] bytes = Files.readAllBytes(new File(folder.getRoot(), "TestClass.class").toPath());
        // findClass defines whatever is asked from the written bytes; asked for 'test', it
        // succeeds only if that is the name inside the file, since the parent loader cannot find
        // it.
        Class<?> c = new ClassLoader() {
            protected Class<?> findClass(String name) {
                return defineClass(name, bytes, 0, bytes.length);
            }
        }.loadClass("test");
        // Made accessible so it can be read whatever its access.
        Field i = c.getDeclaredField("i");
        i.setAccessible(true);
        assertEquals(5, i.getInt(c.getDeclaredConstructor().newInstance()));
    }
}
