package belvira.codecs;

/**
 * Filter natives, held by the kernel library (LTLibrary.BELVIRA).
 */
public class ltfil {
  public final static native int FreeFilterData(int nFilter, long pFilterData, long uFilterDataSize, int flag);
}
