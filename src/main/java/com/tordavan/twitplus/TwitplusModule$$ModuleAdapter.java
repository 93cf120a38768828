/*
 * Describes TwitplusModule to Dagger at run time. INJECTS lists the seven activities, as
 * member-injection keys, whose fields the module can fill, and the module declares no static
 * injections and no included modules. The constructor passes these arrays and flags to
 * ModuleAdapter; the false after INCLUDES matches the module's complete = false. newModule creates
 * a module instance when Dagger needs one.
 */
package com.tordavan.twitplus;

import dagger.internal.ModuleAdapter;

/**
 * Generated adapter for {@link TwitplusModule}.
 */
public final class TwitplusModule$$ModuleAdapter extends ModuleAdapter {

  private static final String[] INJECTS = { "members/com.tordavan.twitplus.SettingActivity",
      "members/com.tordavan.twitplus.TextPreviewActivity",
      "members/com.tordavan.twitplus.ImageViewerActivity",
      "members/com.tordavan.twitplus.PreviewSelectorActivity",
      "members/com.tordavan.twitplus.MovieViewActivity",
      "members/com.tordavan.twitplus.ReplyToAllActivity",
      "members/com.tordavan.twitplus.ReTweetActivity",
      };

  private static final Class<?>[] STATIC_INJECTIONS = {  };

  private static final Class<?>[] INCLUDES = {};

  public TwitplusModule$$ModuleAdapter() {
    super(TwitplusModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public TwitplusModule newModule() {
    return new TwitplusModule();
  }
}
