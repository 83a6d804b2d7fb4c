package belvira;

/**
 * The licence gate: every feature is locked, and the kernel counts as expired, until the kernel's
 * licence check accepts a licence.
 */
public class RasterSupport {
	private static boolean _licenseAccepted = false;

	public static boolean isLocked(RasterSupportType type) {
		return !_licenseAccepted;
	}

	public static boolean isKernelExpired() {
		return !_licenseAccepted;
	}

	/**
	 * Hands the licence and the developer key to the kernel's check (the kernel library must be
	 * loaded); a refused licence throws and leaves everything locked.
	 */
	public static void setLicense(byte[] license, String developerKey) {
		int ret = ltkrn_2.SetLicenseBuffer(license, license != null ? license.length : 0, developerKey);
		RasterException.checkErrorCode(ret);
		_licenseAccepted = true;
	}
}
