/*
 * Native memory is handled as plain long addresses. GlobalAlloc returns a handle that GlobalFree
 * takes back. Memcpy1 copies count bytes from a Java array to a native address, and Memcpy2 copies
 * them from a native address into an array.
 */
package belvira;

/**
 * Natives of the kernel library (LTLibrary.BELVIRA): memory, I/O redirection and the licence check.
 */
public class ltkrn_2 {
  public final static native long RedirectIO(Object redirects, long thunk);

  public final static native String SetGlobalRedirectFunctions(String fileName, Object redirects, long[] thunk, int[] result);

  public final static native void Memcpy1(long dstAddress, byte[] src, int count);

  public final static native void Memcpy2(byte[] dst, long srcAddress, int count);

  public final static native long GlobalAlloc(long size, int flags);

  public final static native long GlobalFree(long handle);

  public final static native int SetLicenseBuffer(byte[] licenseBuffer, int length, String developerKey);
}
