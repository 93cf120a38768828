/*
 * One constant integer resource identifier for a scrollbar style value.
 */
package android.support.v4.preferencefragment;

public final class R$integer
{
  public static final int preference_fragment_scrollbarStyle = 2131492866;
}
