/*
 * Drives the virtual disk manager console through its main method, feeding commands as lines on
 * standard input and capturing what it prints. One test builds a disk by importing, renaming,
 * deleting, exporting and saving, then a second run loads the saved disk and lists it. The other
 * test checks the messages for a missing disk and an unknown command.
 */
package uk.co.symevio.QuickFire.VirtualDisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VirtualDiskManagerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String run(String commands)
	{
		// The real streams are kept here and put back in finally, so later tests use them even if
		// main throws.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try
		{
			System.setIn(new ByteArrayInputStream(commands.getBytes()));
			System.setOut(new PrintStream(output));
			VirtualDiskManager.main(new String[0]);
		}
		finally
		{
			System.setIn(in);
			System.setOut(out);
		}
		return output.toString();
	}

	private String path(String name)
	{
		// Entries on the disk carry the paths given to import, so the listings are checked for
		// these same full paths.
		return new File(folder.getRoot(), name).getPath();
	}

	@Test
	public void managesADiskAcrossTwoRuns() throws Exception
	{
		Files.write(new File(path("a.txt")).toPath(), "first file".getBytes());
		Files.write(new File(path("b.txt")).toPath(), "second".getBytes());
		String disk = path("disk.vd");

		// Exporting c.txt writes the renamed entry's bytes to the file at that path, so it holds
		// the contents of a.txt.
		String output = run("create " + disk + "\nimport " + path("a.txt") + " " + path("b.txt")
			+ "\ndir\nrename " + path("a.txt") + " " + path("c.txt") + "\ndelete " + path("b.txt")
			+ "\nexport " + path("c.txt") + "\nsave\nquit\n");
		assertTrue(output.contains("Creating new disk: " + disk));
		assertTrue(output.contains(path("a.txt")) && output.contains(path("b.txt")));
		assertArrayEquals("first file".getBytes(), Files.readAllBytes(new File(path("c.txt")).toPath()));

		output = run("load " + disk + "\ndir\nquit\n");
		assertTrue(output.contains("Loading virtual disk: " + disk));
		// Starting at the first prompt after the loading message limits the checks to what comes
		// after the load.
		String listing = output.substring(output.indexOf("> ", output.indexOf("Loading")));
		assertTrue(listing.contains(path("c.txt")));
		assertFalse(listing.contains(path("a.txt")));
		assertFalse(listing.contains(path("b.txt")));
	}

	@Test
	public void missingDiskAndUnknownCommand()
	{
		String output = run("load " + path("none.vd") + "\ndir\nfrobnicate\nquit\n");
		assertTrue(output.contains("Virtual disk not found: " + path("none.vd")));
		assertTrue(output.contains("No virtual disks loaded!"));
		assertTrue(output.contains("quit                           - Leave Program"));
		// Trying to load a disk that does not exist does not create the file.
		assertEquals(false, new File(path("none.vd")).exists());
	}
}
