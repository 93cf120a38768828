/*
 * Dagger module declaring the seven activities it may inject; complete = false tolerates
 * unresolved dependencies.
 */
package com.tordavan.twitplus;

import dagger.Module;

@Module(complete = false,
injects = {
		SettingActivity.class,
		TextPreviewActivity.class,
		ImageViewerActivity.class,
		PreviewSelectorActivity.class,
		MovieViewActivity.class,
		ReplyToAllActivity.class,
		ReTweetActivity.class
})
public class TwitplusModule {

}
