/*
 * With the raw licence resource and the key given here, the kernel reports expired and BASIC and
 * FORMS stay locked. A blank 64-byte licence is refused with LICENSE_INVALID. Creating a
 * CreditCardScanner fails with FORMS_LOCKED.
 */
package belvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belvira.creditcarddemo.R;
import belvira.creditcards.CreditCardScanner;
import belvira.demos.Support;

@RunWith(RobolectricTestRunner.class)
public class LicenceGateTest {
	@Test
	public void theShippedLicenceLeavesEverythingLocked() {
		// The native library is loaded from the native.dir system property before any licence
		// call.
		Platform.setLibPath(System.getProperty("native.dir"));
		Platform.loadLibrary(LTLibrary.BELVIRA);
		// Support.setLicense logs a refused licence instead of throwing, so only the state checks
		// below can tell.
		Support.setLicense(RuntimeEnvironment.getApplication(), R.raw.all, "YOUR_DEVELOPER_KEY");
		assertTrue(Support.isKernelExpired());
		assertTrue(RasterSupport.isLocked(RasterSupportType.BASIC));
		assertTrue(RasterSupport.isLocked(RasterSupportType.FORMS));
		RasterException refused = assertThrows(RasterException.class, () -> RasterSupport.setLicense(new byte[64], "any key"));
		assertEquals(RasterExceptionCode.LICENSE_INVALID, refused.getCode());
		RasterException locked = assertThrows(RasterException.class, () -> new CreditCardScanner());
		assertEquals(RasterExceptionCode.FORMS_LOCKED, locked.getCode());
	}
}
