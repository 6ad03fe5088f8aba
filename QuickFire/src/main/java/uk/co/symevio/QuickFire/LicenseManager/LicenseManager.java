package uk.co.symevio.QuickFire.LicenseManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;

/**
 * Reads the licence file, a java.util.Properties file with the fields name, email, issue and
 * expiry (milliseconds since 1970; absent for none), major and minor, and signature: the
 * base64 SHA256withECDSA signature of the other six values, as written, joined by newlines.
 * A licence counts only if that signature verifies against PUBLIC_KEY and it has not expired.
 */
public class LicenseManager
{
	// X.509 encoded EC (P-256) public key; its private half was thrown away when it was made.
	private static final String PUBLIC_KEY =
		"MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE2CoVhKD61kUVAJy8Gt7lJudHRrlO4eIB3TN3umzZ/lpr7sPpLckAxy5eLUCHw3tHAOnXEopGb+c0GVjrfLt8Qg==";

	private static boolean installed;
	private static boolean signed;
	private static String name;
	private static String eMail;
	private static long issueTime;
	private static long expiryTime;
	private static int majorVersion;
	private static int minorVersion;

	// The default licence file is QuickFire.license in the user's home directory.
	static
	{
		setLicenseFile(System.getProperty("user.home") + "/QuickFire.license");
	}

	public static void setLicenseFile(String path)
	{
		installed = false;
		signed = false;

		Properties p = new Properties();

		try (FileInputStream in = new FileInputStream(path))
		{
			p.load(in);
		}
		catch (IOException | IllegalArgumentException e)
		{
			// A file that is missing, or that Properties can not read, is not a licence.
			return;
		}

		installed = true;
		name = p.getProperty("name", "");
		eMail = p.getProperty("email", "");
		issueTime = number(p, "issue", 0);
		expiryTime = number(p, "expiry", Long.MAX_VALUE);
		majorVersion = (int)number(p, "major", 0);
		minorVersion = (int)number(p, "minor", 0);

		String text = name + "\n" + eMail + "\n" + p.getProperty("issue", "") + "\n" + p.getProperty("expiry", "")
			+ "\n" + p.getProperty("major", "") + "\n" + p.getProperty("minor", "");

		try
		{
			Signature signature = Signature.getInstance("SHA256withECDSA");
			signature.initVerify(KeyFactory.getInstance("EC").generatePublic(
				new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY))));
			signature.update(text.getBytes("UTF-8"));
			signed = signature.verify(Base64.getDecoder().decode(p.getProperty("signature", "")));
		}
		catch (Exception e)
		{
			// A missing or malformed signature leaves the licence unsigned.
		}
	}

	// A missing or non-numeric field reads as none.
	private static long number(Properties p, String key, long none)
	{
		try
		{
			return Long.parseLong(p.getProperty(key));
		}
		catch (NumberFormatException e)
		{
			return none;
		}
	}

	public static boolean isLicensed()
	{
		return signed && System.currentTimeMillis() < expiryTime;
	}

	public static boolean licenseInstalled()
	{
		return installed;
	}

	public static String getName()
	{
		return name;
	}

	public static String getEMail()
	{
		return eMail;
	}

	public static long getIssueTime()
	{
		return issueTime;
	}

	public static long getExpiryTime()
	{
		return expiryTime;
	}

	public static int getMajorVersion()
	{
		return majorVersion;
	}

	public static int getMinorVersion()
	{
		return minorVersion;
	}
}
