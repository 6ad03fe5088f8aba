/*
 * Each test writes licence text to temporary files with the write helper, points LicenseManager at
 * them through setLicenseFile, and checks what it reports: whether a licence is installed, whether
 * it is licensed, and the fields it read.
 */
package uk.co.symevio.QuickFire.LicenseManager;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;

public class LicenseManagerTest
{
	private String write(String text) throws Exception
	{
		File file = File.createTempFile("QuickFire", ".license");
		// The files are removed when the JVM exits, so repeated runs leave nothing behind.
		file.deleteOnExit();
		try (FileWriter out = new FileWriter(file))
		{
			out.write(text);
		}
		return file.getPath();
	}

	// An unsigned file, and one signed by a key other than the product's, are read (View License
	// shows them) but license nothing.
	@Test
	public void licenseNotSignedByProductKeyIsReadButNotLicensed() throws Exception
	{
		String fields = "name=Ann\nemail=ann@example.org\nissue=1000\nmajor=1\nminor=2\n";

		Signature other = Signature.getInstance("SHA256withECDSA");
		other.initSign(KeyPairGenerator.getInstance("EC").generateKeyPair().getPrivate());
		// The signed text is the field values joined by newlines, with an empty line after the
		// issue time, so only the key differs from a genuine signature.
		other.update("Ann\nann@example.org\n1000\n\n1\n2".getBytes("UTF-8"));
		String otherSigned = "signature=" + Base64.getEncoder().encodeToString(other.sign()) + "\n";

		for (String signature : new String[] { "", otherSigned })
		{
			LicenseManager.setLicenseFile(write(fields + signature));
			assertTrue(LicenseManager.licenseInstalled());
			assertFalse(LicenseManager.isLicensed());
			assertEquals("Ann", LicenseManager.getName());
			assertEquals("ann@example.org", LicenseManager.getEMail());
			assertEquals(1000, LicenseManager.getIssueTime());
			// No expiry field is written, so the expiry reads as Long.MAX_VALUE.
			assertEquals(Long.MAX_VALUE, LicenseManager.getExpiryTime());
			assertEquals(2, LicenseManager.getMinorVersion());
		}
	}

	// A missing file, or one Properties can't read (picked by mistake in Locate License), is no licence.
	@Test
	public void missingOrUnreadableFileIsNotInstalled() throws Exception
	{
		LicenseManager.setLicenseFile(write("name=Ann\n"));
		assertTrue(LicenseManager.licenseInstalled());
		LicenseManager.setLicenseFile(new File(System.getProperty("java.io.tmpdir"), "QuickFire-none.license").getPath());
		assertFalse(LicenseManager.licenseInstalled());
		LicenseManager.setLicenseFile(write("name=\\uZZZZ\n"));
		assertFalse(LicenseManager.licenseInstalled());
	}
}
