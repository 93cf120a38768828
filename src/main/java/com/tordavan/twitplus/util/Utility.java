/*
 * Static helpers for an Android client: cancelling AsyncTasks, copying text to the clipboard,
 * copying files into a download folder on external storage, measuring and clearing a cache folder
 * there, reading preferences, package info and asset text, building GET requests with a
 * browser-like user agent, opening links and showing centred toasts. Every directory path is
 * resolved from the external storage root through getExternalFile. copyFile calls ensureDir before
 * writing, so the target folder exists first. The user agent string is built on the first
 * newHttpRequestGet and kept in a static field for later requests. Preferences come from the
 * default shared preferences, except the ad flag, which reads a named preferences file.
 */
package com.tordavan.twitplus.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.tordavan.twitplus.R;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.util.CharArrayBuffer;

public class Utility {

    public static final String TAG = Utility.class.getSimpleName();

    /**
     * Filled lazily by newHttpRequestGet from getCurrentUserAgent and reused for every later
     * request; null means it has not been built yet.
     */
    private static String USERAGENT = null;
    /**
     * The single %s receives the platform part built in getCurrentUserAgent, for example "4.4.2;
     * en-us; X Build/Y".
     */
    private static final String USERAGENT_FORMAT = "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

    static final boolean LOGV = true;
    /**
     * Chunk size in bytes for the read/write loop in copyFile.
     */
    private static final int BUFFER_SIZE = 2048;
    /**
     * Relative to the external storage root; getCacheDirPath and getCacheDirectory both resolve it
     * there.
     */
    private static final String CACHE_DIR = "cache/twitterplus";
    /**
     * Default for the "download_dir" preference read in getDownloadPath.
     */
    private static final String DOWNLOAD_DIR = "twitplus";
    /**
     * One week in milliseconds: 1000 * 60 * 60 * 24 * 7 = 604,800,000.
     */
    public static final long CHECK_INTERVAL = 1000L * 60L * 60L * 24L * 7L;
    /**
     * Preference key shared by getTweetAccessToken and setTweetAccessToken.
     */
    public static final String TWEET_ACCESS_TOKEN = "ACCESS_TOKEN";

    /**
     * Only tasks not yet FINISHED are cancelled; a null or finished task yields false without any
     * call to cancel.
     */
    private static boolean cancelTask(AsyncTask task, boolean mayInterruptIfRunning) {
        boolean cancelled = false;
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            cancelled = task.cancel(mayInterruptIfRunning);
        }
        return cancelled;
    }

    /**
     * Passes true so the thread of a running task may be interrupted.
     */
    public static boolean cancelTaskInterrupt(AsyncTask task) {
        return cancelTask(task, true);
    }

    /**
     * Removes the cache directory and everything below it; the result is the one described for
     * deleteDirectory.
     */
    public static boolean cleanupCacheDirectory() {
        return deleteDirectory(getCacheDirectory());
    }

    /**
     * Uses the legacy text ClipboardManager; a null service is reported by a toast instead of
     * throwing.
     */
    public static void copy(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setText(text);
            showShortToast(context, R.string.copied_to_clipboard);
        } else {
            showShortToast(context, R.string.clipboard_not_available);
        }
    }

    /**
     * Copies the file at srcPath into the download directory under fileName and never overwrites an
     * existing file. Returns the written path, or null if the source is missing, the directory
     * cannot be made, or writing fails. On a write error the partly written file is left in place.
     */
    public static String copyFile(Context context, String srcPath, String fileName) {
        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            Log.d(TAG, "src is not exist " + srcFile.getAbsolutePath());
            return null;
        }
        FileInputStream fileinputstream = null;
        try {
            fileinputstream = new FileInputStream(srcFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "src not found " + srcFile.getAbsolutePath());
        }
        File downloadDir;
        try {
            downloadDir = ensureDownload(context);
        } catch (IOException e) {
            return null;
        }
        File file = new File(downloadDir, fileName);
        // Splits on a literal dot: "photo.jpg" gives two parts, while "archive.tar.gz" gives three
        // and "photo" gives one, so those two fall to the suffix branch.
        String nameParts[] = fileName.split("\\.");
        // pick a free name by appending a counter, before the extension if there is one
        if (nameParts != null && nameParts.length == 2) {
            int i = 0;
            while (file.exists()) {
                // For photo.jpg the tries run photo.jpg, photo0.jpg, photo1.jpg and so on until a
                // name is free.
                file = new File(downloadDir, nameParts[0] + i + "." + nameParts[1]);
                i++;
            }
        } else {
            int i = 0;
            while (file.exists()) {
                // With no single dot the counter goes at the end, so "archive.tar.gz" becomes
                // "archive.tar.gz0".
                file = new File(downloadDir, fileName + i);
                i++;
            }
        }
        byte buffer[] = new byte[BUFFER_SIZE];
        FileOutputStream fileoutputstream = null;
        try {
            fileoutputstream = new FileOutputStream(file);
            // Copies in BUFFER_SIZE chunks until read returns -1 at end of stream.
            do {
                int count = fileinputstream.read(buffer);
                if (count == -1) {
                    break;
                }
                fileoutputstream.write(buffer, 0, count);
            } while (true);
            fileoutputstream.flush();
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fileoutputstream != null) {
                try {
                    fileoutputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileinputstream != null) {
                try {
                    fileinputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getPath();
    }

    /**
     * Depth-first: the contents of a subdirectory are removed before the subdirectory itself. The
     * result reflects only whether the top directory was deleted; a failure on a child is not
     * reported, and a null or unlistable directory gives true.
     */
    private static boolean deleteDirectory(File file)
    {
        boolean deleted = true;
        if (file != null)
        {
            File files[] = file.listFiles();
            if (files != null)
            {
                for (File child : files)
                {
                    if (child.isDirectory())
                        deleteDirectory(child);
                    child.delete();
                }

                deleted = file.delete();
            }
        }
        return deleted;
    }

    /**
     * Creates the cache directory if needed, without a .nomedia marker.
     */
    static File ensureCache()
        throws IOException
    {
        return ensureDir(getCacheDirectory(), false);
    }

    /**
     * Creates missing parents, then the directory itself. It throws only when a parent cannot be
     * made, or when the directory was just made but is not writable. If mkdirs fails, the file is
     * still returned. The ".nomedia" marker is written only when the directory is newly created
     * and noMedia is set.
     */
    private static File ensureDir(File file, boolean noMedia)
        throws IOException
    {
        if (!file.exists())
        {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs())
                throw new IOException("File '" + file + "' could not be created");

            if (file.mkdirs() && !file.canWrite())
                throw new IOException("File '" + file + "' could not be created");

            if (noMedia)
                (new File(file, ".nomedia")).createNewFile();
        }
        return file;
    }

    /**
     * Resolves the download path from preferences and creates the directory if missing; copyFile
     * calls this before it writes.
     */
    private static File ensureDownload(Context context)
        throws IOException
    {
        return ensureDir(getDownloadDirectory(context), false);
    }

    /**
     * String form of the same location as getCacheDirectory, built from the external storage root.
     */
    public static String getCacheDirPath()
    {
        return Environment.getExternalStorageDirectory() + "/" + CACHE_DIR;
    }

    private static File getCacheDirectory()
    {
        return getExternalFile(CACHE_DIR);
    }

    /**
     * Total bytes of all files under the cache directory; 0 if it is missing.
     */
    public static Long getCacheSize()
    {
        return getDirSize(getCacheDirectory());
    }

    /**
     * Builds the platform part "release; language-country[; model] Build/id" and inserts it into
     * USERAGENT_FORMAT. An empty release becomes "1.0" and a null language becomes "en". Example:
     * release 4.4.2, locale en_US, a release build of model X with id Y gives "4.4.2; en-us; X
     * Build/Y".
     */
    private static synchronized String getCurrentUserAgent()
    {
        String country;
        Locale locale = Locale.getDefault();
        StringBuffer stringbuffer = new StringBuffer();
        String release = android.os.Build.VERSION.RELEASE;
        if (release.length() > 0)
            stringbuffer.append(release);
        else
            stringbuffer.append("1.0");
        stringbuffer.append("; ");
        String language = locale.getLanguage();
        if (language != null)
        {
            stringbuffer.append(language.toLowerCase());
            country = locale.getCountry();
            if (country != null)
            {
                stringbuffer.append("-");
                stringbuffer.append(country.toLowerCase());
            }
        } else
        {
            stringbuffer.append("en");
        }
        // The model is added only on release builds, where CODENAME is "REL".
        if ("REL".equals(android.os.Build.VERSION.CODENAME)) {
            String model = android.os.Build.MODEL;
            if (model.length() > 0) {
                stringbuffer.append("; ");
                stringbuffer.append(model);
            }
        }
        String buildId = android.os.Build.ID;
        if (buildId.length() > 0)
        {
            stringbuffer.append(" Build/");
            stringbuffer.append(buildId);
        }
        return String.format(USERAGENT_FORMAT, stringbuffer);
    }

    /**
     * Recursive sum of file lengths: a subdirectory adds the size of its contents plus whatever
     * length() returns for the subdirectory itself.
     */
    private static Long getDirSize(File file)
    {
        Long size = Long.valueOf(0L);
        if (file != null)
        {
            File files[] = file.listFiles();
            if (files != null)
            {
                for (File child : files)
                {
                    if (child.isDirectory())
                        size = size + getDirSize(child);
                    size = size + child.length();
                }
            }
        }
        return size;
    }

    /**
     * Same location as getDownloadDirectory, returned as a string path.
     */
    public static String getDownloadDirFullPath(Context context)
    {
        return Environment.getExternalStorageDirectory() + "/" + getDownloadPath(context);
    }

    private static File getDownloadDirectory(Context context)
    {
        return getExternalFile(getDownloadPath(context));
    }

    private static String getDownloadPath(Context context)
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The value is a path relative to the external storage root, defaulting to DOWNLOAD_DIR.
        return sharedpreferences.getString("download_dir", DOWNLOAD_DIR);
    }

    private static File getExternalFile(String path)
    {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * Maps the "image_quality" preference case-insensitively; an unset value gives HIGH, while an
     * unrecognised value gives NORMAL.
     */
    public static ImageQuality getImageQuality(Context context)
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String quality = sharedpreferences.getString("image_quality", "high");
        ImageQuality imagequality;
        if (quality.equalsIgnoreCase("high"))
            imagequality = ImageQuality.HIGH;
        else
        if (quality.equalsIgnoreCase("normal"))
            imagequality = ImageQuality.NORMAL;
        else
        if (quality.equalsIgnoreCase("low"))
            imagequality = ImageQuality.LOW;
        else
            imagequality = ImageQuality.NORMAL;
        return imagequality;
    }

    /**
     * Reads the whole "revision" asset as text; returns null if it cannot be opened or read.
     */
    public static final String getRevision(Context context) {
        try {
            InputStream inputstream = context.getAssets().open("revision");
            return getStringFromInputStream(inputstream);
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        return null;
    }

    /**
     * Reads with the platform default charset in 1024-char chunks into a buffer that grows past
     * its initial 8196 capacity as needed. Closing the reader in finally also closes the given
     * stream.
     */
    private static String getStringFromInputStream(InputStream inputstream) throws IOException {
        InputStreamReader inputstreamreader;
        CharArrayBuffer chararraybuffer;

        inputstreamreader = new InputStreamReader(inputstream);
        chararraybuffer = new CharArrayBuffer(8196);
        try {
            char buffer[] = new char[1024];
            int count;

            do
            {
                count = inputstreamreader.read(buffer);
                if (count == -1)
                    break;
                chararraybuffer.append(buffer, 0, count);
            } while (true);
        } catch (IOException e) {
            // a read error keeps whatever was read so far
        } finally {
            inputstreamreader.close();
        }
        return chararraybuffer.toString();
    }

    /**
     * Same as getRevision, but for the "tags" asset.
     */
    public static String getTags(Context context) {
        try {
            InputStream inputstream = context.getAssets().open("tags");
            return getStringFromInputStream(inputstream);
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        return null;
    }

    /**
     * Falls back to the device locale's language code, such as "en", when no target language is
     * saved.
     */
    public static String getTargetLangCode(Context context)
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedpreferences.getString("translate_language", Locale.getDefault().getLanguage());
    }

    /**
     * The preference is stored as a string; the default "13" parses to 13, and a non-numeric value
     * makes parseInt throw NumberFormatException.
     */
    public static Integer getTextSize(Context context)
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String textSize = sharedpreferences.getString("text_size", "13");
        return Integer.parseInt(textSize);
    }

    /**
     * Returns an empty string, not null, when no token has been saved.
     */
    public static String getTweetAccessToken(Context context)
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedpreferences.getString(TWEET_ACCESS_TOKEN, "");
    }

    /**
     * versionName of this package, or null if the package manager cannot find it.
     */
    public static String getVersion(Context context) {
        PackageManager packagemanager = context.getPackageManager();
        try {
            PackageInfo packageinfo = packagemanager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            return packageinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0 when the package lookup fails, so isTstoreEdition then reports false.
     */
    private static final int getVersionCode(Context context)
    {
        PackageManager packagemanager = context.getPackageManager();
        try {
            PackageInfo packageinfo;

            packageinfo = packagemanager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            return packageinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Ads are off when isTstoreEdition is true; otherwise the "enable_ad" flag in the private
     * "TwitPlus" preferences file decides, defaulting to on.
     */
    public static boolean isAdsEnabled(Context context) {
        boolean flag1;
        if (!isTstoreEdition(context)) {
            flag1 = context.getSharedPreferences("TwitPlus", 0).getBoolean("enable_ad", true);
        } else {
            flag1 = false;
        }
        return flag1;
    }

    /**
     * Tests FLAG_DEBUGGABLE on this app's ApplicationInfo; a failed lookup or a null field reports
     * debug.
     */
    public static boolean isDebug(Context context) {
        try
        {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return (packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return true;
        } catch (NullPointerException e) {
            return true;
        }
    }

    /**
     * True only when the state string equals MEDIA_MOUNTED; read-only and all other states count
     * as unavailable.
     */
    public static boolean isExternalStorageAvailable() {
        boolean available = true;
        Log.d(TAG, "Environment.getExternalStorageState() = " + Environment.getExternalStorageState());
        if (Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) != 0)
            available = false;
        return available;
    }

    /**
     * Compares the installer package name with two store installer names; a null installer name
     * gives false.
     */
    public static boolean isInstalledFromMarket(Context context) {
        String s = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        boolean flag;
        if ("com.google.android.feedback".equals(s) || "com.android.vending".equals(s))
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * Decided only by the version code threshold; a failed lookup yields 0 and so false.
     */
    public static boolean isTstoreEdition(Context context)
    {
        return getVersionCode(context) > 1000000;
    }

    public static boolean isValidUrl(String url)
    {
        return URLUtil.isValidUrl(url);
    }

    /**
     * Each call returns a new GET request that accepts gzip, decompresses the response and carries
     * the cached user agent; nothing is sent here.
     */
    public static HttpRequest newHttpRequestGet(String url)
    {
        if (USERAGENT == null)
            USERAGENT = getCurrentUserAgent();
        HttpRequest httprequest = HttpRequest.get(url);
        httprequest.acceptGzipEncoding().uncompress(true);
        httprequest.userAgent(USERAGENT);
        return httprequest;
    }

    public static void openInBrowser(Context context, String url)
    {
        try {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        // Wraps the view intent in a chooser titled "Choose App". Only a NullPointerException is
        // caught and shown as a long toast.
        context.startActivity(Intent.createChooser(intent, "Choose App"));
        } catch (NullPointerException e) {
            showLongToast(context, R.string.no_app_to_open_link);
            return;
        }
    }

    /**
     * Inflates the main menu, shows its main group and attaches the settings and about screens as
     * item intents, so the menu system can start them when those items are picked.
     */
    public static void populateMenu(ActionBarActivity activity, Menu menu)
    {
        MenuInflater menuinflater = activity.getMenuInflater();
        menuinflater.inflate(R.menu.menu_main, menu);
        menu.setGroupVisible(R.id.menu_group_main, true);
        menu.findItem(R.id.action_settings).setIntent(new Intent(activity, com.tordavan.twitplus.SettingActivity.class)).setIcon(android.R.drawable.ic_menu_preferences);
        menu.findItem(R.id.action_about).setIntent(new Intent(activity, com.tordavan.twitplus.AboutActivity.class)).setIcon(android.R.drawable.ic_menu_info_details);
    }

    public static void setTweetAccessToken(Context context, String token)
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(TWEET_ACCESS_TOKEN, token);

        // apply writes asynchronously and exists from API 9 on; older versions use the synchronous
        // commit.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }

    }

    /**
     * Resolves the string resource and delegates to the text overload.
     */
    private static void showLongToast(Context context, int resId)
    {
        showLongToast(context, context.getString(resId));
    }

    public static void showLongToast(Context context, String text)
    {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        // Both toast helpers centre the toast on screen with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortToast(Context context, int resId)
    {
        showShortToast(context, context.getString(resId));
    }

    public static void showShortToast(Context context, String text)
    {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * A filter whose skip keeps going until byteCount bytes are skipped or the stream ends,
     * instead of stopping when the wrapped stream's skip returns 0.
     */
    static class FlushedInputStream extends FilterInputStream {
        @Override
        public long skip(long byteCount)
                throws IOException {
            long skipped = 0L;
            do {
                long n;
                if (skipped >= byteCount) {
                    return skipped;
                }
                n = in.skip(byteCount - skipped);
                // When the inner skip makes no progress, one byte is read instead: -1 ends early,
                // anything else counts as one skipped byte. Example: byteCount 10 with inner skips
                // of 4, then 0, then 5 goes 4, then 5 after the single read, then 10.
                if (n != 0L) {
                    skipped += n;
                } else if (read() < 0) {
                    return skipped;
                } else {
                    skipped++;
                }
            } while (true);
        }

        public FlushedInputStream(InputStream inputstream) {
            super(inputstream);
        }
    }

    /**
     * Values returned by getImageQuality.
     */
    public enum ImageQuality {
        HIGH, NORMAL, LOW;
    }

    /**
     * Single-method callback that receives a URL string.
     */
    public interface OnUrlRedirect {
        public void OnUrlRedirect(String url);
    }
}
