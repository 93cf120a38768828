/*
 * Backup agent for API level 8 and later that registers no helpers of its own.
 */
package com.tordavan.twitplus;

import android.annotation.TargetApi;
import android.app.backup.BackupAgentHelper;

@TargetApi(8)
public class TwitplusBackupAgent extends BackupAgentHelper {
}
