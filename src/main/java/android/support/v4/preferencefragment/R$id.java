/*
 * Constant integer view identifiers for a button bar and for back, skip and next buttons.
 */
package android.support.v4.preferencefragment;

public final class R$id
{
  public static final int back_button = 2131427431;
  public static final int button_bar = 2131427430;
  public static final int next_button = 2131427433;
  public static final int skip_button = 2131427432;
}
