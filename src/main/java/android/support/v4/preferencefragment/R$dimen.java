/*
 * Constant integer resource identifiers for the bottom and side padding dimensions.
 */
package android.support.v4.preferencefragment;

public final class R$dimen
{
  public static final int preference_fragment_padding_bottom = 2131361837;
  public static final int preference_fragment_padding_side = 2131361838;
}
