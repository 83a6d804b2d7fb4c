/*
 * The raw natives behind L_RECT: allocation, deletion and the four edge getters. Each getter takes
 * the pointer plus its proxy.
 */
package ltkrn;

public class ltkrnJNI {
  public final static native long new_L_RECT();

  public final static native void delete_L_RECT(long jarg1);

  public final static native int L_RECT_left_get(long jarg1, L_RECT jarg1_);

  public final static native int L_RECT_top_get(long jarg1, L_RECT jarg1_);

  public final static native int L_RECT_right_get(long jarg1, L_RECT jarg1_);

  public final static native int L_RECT_bottom_get(long jarg1, L_RECT jarg1_);
}
