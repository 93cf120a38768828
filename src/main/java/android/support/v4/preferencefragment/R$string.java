/*
 * Constant integer resource identifiers for the back, next and skip button label strings.
 */
package android.support.v4.preferencefragment;

public final class R$string
{
  public static final int back_button_label = 2131558419;
  public static final int next_button_label = 2131558498;
  public static final int skip_button_label = 2131558512;
}
