package com.tordavan.twitplus.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

    private static String USERAGENT = null;
    private static final String USERAGENT_FORMAT = "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

    static final boolean LOGV = true;
    private static final int BUFFER_SIZE = 2048;
    private static final String CACHE_DIR = "cache/twitterplus";
    private static final String DOWNLOAD_DIR = "twitplus";
    /**
     * One week in milliseconds: 1000 × 60 × 60 × 24 × 7 = 604,800,000.
     */
    public static final long CHECK_INTERVAL = 1000L * 60L * 60L * 24L * 7L;
    public static final String TWEET_ACCESS_TOKEN = "ACCESS_TOKEN";

    private static boolean cancelTask(AsyncTask task, boolean flag) {
        boolean flag1 = false;
        // A null or already finished task is left alone and reports false.
        if (task != null && task.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            flag1 = task.cancel(flag);
        }
        return flag1;
    }

    public static boolean cancelTaskInterrupt(AsyncTask asynctask) {
        return cancelTask(asynctask, true);
    }

    public static boolean cleanupCacheDirectory() {
        return deleteDirectory(getCacheDirectory());
    }

    public static void copy(Context context, CharSequence charsequence) {
        ClipboardManager clipboardmanager = (ClipboardManager) context.getSystemService("clipboard");
        // The clipboard service can be missing, in which case a different message is shown
        // instead.
        if (clipboardmanager != null) {
            clipboardmanager.setText(charsequence);
            showShortToast(context, R.string.copied_to_clipboard);
        } else {
            showShortToast(context, R.string.clipboard_not_available);
        }
    }

    /**
     * Copies the file at path s into the download directory under name s1 and never overwrites an
     * existing file. Returns the written path, or null if the source is missing, the directory
     * cannot be made, or writing fails. On a write error the partly written file is left in place.
     */
    public static String copyFile(Context context, String s, String s1) {
        File file2 = new File(s);
        if (!file2.exists()) {
            Log.d(TAG, (new StringBuilder("src is not exist ")).append(file2.getAbsolutePath()).toString());
            return null;
        }
        FileInputStream fileinputstream = null;
        try {
            // If opening fails, the stream stays null, and the read in the copy loop then ends in
            // the NullPointerException branch, which returns null.
            fileinputstream = new FileInputStream(file2);
        } catch (FileNotFoundException filenotfoundexception) {
            filenotfoundexception.printStackTrace();
            Log.d(TAG, (new StringBuilder("src not found ")).append(file2.getAbsolutePath()).toString());
        }
        File file1;
        try {
            file1 = ensureDownload(context);
        } catch (IOException ioexception) {
            return null;
        }
        File file = new File(file1, s1);
        // "photo.jpg" splits in two, and the names tried are photo.jpg, photo0.jpg, photo1.jpg and
        // so on. A name with no dot or several dots gets the counter at the end, as in
        // "a.tar.gz0".
        String as[] = s1.split("\\.");
        // pick a free name by appending a counter, before the extension if there is one
        if (as != null && as.length == 2) {
            int i = 0;
            while (file.exists()) {
                file = new File(file1, (new StringBuilder(String.valueOf(as[0]))).append(i).append(".").append(as[1]).toString());
                i++;
            }
        } else {
            int i = 0;
            while (file.exists()) {
                file = new File(file1, (new StringBuilder(String.valueOf(s1))).append(i).toString());
                i++;
            }
        }
        byte abyte0[] = new byte[BUFFER_SIZE];
        FileOutputStream fileoutputstream = null;
        try {
            fileoutputstream = new FileOutputStream(file);
            do {
                int j = fileinputstream.read(abyte0);
                if (j == -1) {
                    break;
                }
                fileoutputstream.write(abyte0, 0, j);
            } while (true);
            fileoutputstream.flush();
        } catch (FileNotFoundException filenotfoundexception2) {
            return null;
        } catch (IOException ioexception2) {
            ioexception2.printStackTrace();
            return null;
        } catch (NullPointerException nullpointerexception) {
            nullpointerexception.printStackTrace();
            return null;
        } finally {
            if (fileoutputstream != null) {
                try {
                    fileoutputstream.close();
                } catch (IOException ioexception3) {
                    ioexception3.printStackTrace();
                }
            }
            if (fileinputstream != null) {
                try {
                    fileinputstream.close();
                } catch (IOException ioexception4) {
                    ioexception4.printStackTrace();
                }
            }
        }
        return file.getPath();
    }

    /**
     * Deletes recursively. The result reflects only the deletion of the top directory, and
     * failures on children are ignored. A null file, or one that lists as null (missing or not a
     * directory), returns true with nothing deleted.
     */
    private static boolean deleteDirectory(File file)
    {
        boolean flag = true;
        if (file != null)
        {
            File afile[] = file.listFiles();
            if (afile != null)
            {
                int i = afile.length;
                for (int j = 0; j < i; j++)
                {
                    File file1 = afile[j];
                    if (file1.isDirectory())
                        deleteDirectory(file1);
                    file1.delete();
                }

                flag = file.delete();
            }
        }
        return flag;
    }

    static File ensureCache()
        throws IOException
    {
        return ensureDir(getCacheDirectory(), false);
    }

    /**
     * Creates missing parents, then the directory itself. It throws only when a parent cannot be
     * made, or when the directory was just made but is not writable. If mkdirs fails, the file is
     * still returned. The ".nomedia" marker is written only when the directory is newly created
     * and the flag is set.
     */
    private static File ensureDir(File file, boolean flag)
        throws IOException
    {
        if (!file.exists())
        {
            File file1 = file.getParentFile();
            if (file1 != null && !file1.exists() && !file1.mkdirs())
                throw new IOException((new StringBuilder("File '")).append(file).append("' could not be created").toString());

            if (file.mkdirs() && !file.canWrite())
                throw new IOException((new StringBuilder("File '")).append(file).append("' could not be created").toString());

            if (flag)
                (new File(file, ".nomedia")).createNewFile();
        }
        return file;
    }

    private static File ensureDownload(Context context)
        throws IOException
    {
        return ensureDir(getDownloadDirectory(context), false);
    }

    /**
     * Gives the same location as getCacheDirectory, built as a string.
     */
    public static String getCacheDirPath()
    {
        return (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory())))
        .append("/").append("cache/twitterplus").toString();
    }

    private static File getCacheDirectory()
    {
        return getExternalFile("cache/twitterplus");
    }

    public static Long getCacheSize()
    {
        return getDirSize(getCacheDirectory());
    }

    /**
     * Builds the text inside the parentheses of the user agent. For example, release "4.4", locale
     * ko_KR, model "Nexus 5" and build ID "KRT16M" give "Android 4.4; ko-kr; Nexus 5
     * Build/KRT16M". An empty country still appends the dash, as in "en-".
     */
    private static synchronized String getCurrentUserAgent()
    {
        String s;
        Locale locale = Locale.getDefault();
        StringBuffer stringbuffer = new StringBuffer();
        String s1 = android.os.Build.VERSION.RELEASE;
        if (s1.length() > 0)
            stringbuffer.append(s1);
        else
            stringbuffer.append("1.0");
        stringbuffer.append("; ");
        String s2 = locale.getLanguage();
        if (s2 != null)
        {
            stringbuffer.append(s2.toLowerCase());
            s = locale.getCountry();
            if (s != null)
            {
                stringbuffer.append("-");
                stringbuffer.append(s.toLowerCase());
            }
        } else
        {
            stringbuffer.append("en");
        }
        // The model is added only on release builds, whose codename is "REL".
        if ("REL".equals(android.os.Build.VERSION.CODENAME)) {
            String s5 = android.os.Build.MODEL;
            if (s5.length() > 0) {
                stringbuffer.append("; ");
                stringbuffer.append(s5);
            }
        }
        String s3 = android.os.Build.ID;
        if (s3.length() > 0)
        {
            stringbuffer.append(" Build/");
            stringbuffer.append(s3);
        }
        s = String.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1", new Object[] {
            stringbuffer
        });
        return s;
    }

    /**
     * Sums file sizes recursively, and also adds each subdirectory entry's own length. Null or
     * unlistable input gives 0.
     */
    private static Long getDirSize(File file)
    {
        Long long1 = Long.valueOf(0L);
        if (file != null)
        {
            File afile[] = file.listFiles();
            if (afile != null)
            {
                for (File file1 : afile)
                {
                    if (file1.isDirectory())
                        long1 = long1 + getDirSize(file1);
                    long1 = long1 + file1.length();
                }
            }
        }
        return long1;
    }

    public static String getDownloadDirFullPath(Context context)
    {
        return (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory())))
        .append("/").append(getDownloadPath(context)).toString();
    }

    private static File getDownloadDirectory(Context context)
    {
        return getExternalFile(getDownloadPath(context));
    }

    private static String getDownloadPath(Context context)
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The value is a path relative to the external storage root, defaulting to the same name
        // as DOWNLOAD_DIR.
        return sharedpreferences.getString("download_dir", "twitplus");
    }

    private static File getExternalFile(String s)
    {
        return new File(Environment.getExternalStorageDirectory(), s);
    }

    public static ImageQuality getImageQuality(Context context)
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String s = sharedpreferences.getString("image_quality", "high");
        ImageQuality imagequality;
        // Matching ignores case. A missing preference gives HIGH, but an unrecognised stored value
        // falls back to NORMAL.
        if (s.equalsIgnoreCase("high"))
            imagequality = ImageQuality.HIGH;
        else
        if (s.equalsIgnoreCase("normal"))
            imagequality = ImageQuality.NORMAL;
        else
        if (s.equalsIgnoreCase("low"))
            imagequality = ImageQuality.LOW;
        else
            imagequality = ImageQuality.NORMAL;
        return imagequality;
    }

    public static final String getRevision(Context context) {
        try {
            InputStream inputstream = context.getAssets().open("revision");
            String s1 = getStringFromInputStream(inputstream);
            return s1;
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the whole stream as text in the platform default charset. The reader, and with it the
     * stream, is closed even after an error.
     */
    private static String getStringFromInputStream(InputStream inputstream) throws IOException {
        InputStreamReader inputstreamreader;
        CharArrayBuffer chararraybuffer;

        inputstreamreader = new InputStreamReader(inputstream);
        // 8196 is only the starting capacity, and the buffer grows as needed.
        chararraybuffer = new CharArrayBuffer(8196);
        try {
            char ac[] = new char[1024];
            int j;

            do
            {
                j = inputstreamreader.read(ac);
                if (j == -1)
                    break;
                chararraybuffer.append(ac, 0, j);
            } while (true);
        } catch (IOException e) {
            // a read error keeps whatever was read so far
        } finally {
            inputstreamreader.close();
        }
        return chararraybuffer.toString();
    }

    public static String getTags(Context context) {
        try {
            InputStream inputstream = context.getAssets().open("tags");
            String s1 = getStringFromInputStream(inputstream);
            return s1;
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        return null;
    }

    public static String getTargetLangCode(Context context)
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to the device's current language code, such as "en".
        return sharedpreferences.getString("translate_language", Locale.getDefault().getLanguage());
    }

    public static Integer getTextSize(Context context)
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The size is stored as a string, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        String s = sharedpreferences.getString("text_size", "13");
        return Integer.parseInt(s);
    }

    public static String getTweetAccessToken(Context context)
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when no token has been stored.
        return sharedpreferences.getString("ACCESS_TOKEN", "");
    }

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

    public static boolean isAdsEnabled(Context context) {
        boolean flag1;
        // Ads are always off in that edition. Otherwise the "enable_ad" flag in the "TwitPlus"
        // preferences file decides, defaulting to on. This is a different file from the default
        // preferences used elsewhere in this class.
        if (!isTstoreEdition(context)) {
            flag1 = context.getSharedPreferences("TwitPlus", 0).getBoolean("enable_ad", true);
        } else {
            flag1 = false;
        }
        return flag1;
    }

    /**
     * Returns true whenever the package info cannot be read, so a lookup failure behaves like a
     * debuggable build.
     */
    public static boolean isDebug(Context context) {
        boolean flag1;
        try
        {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            boolean flag;
            // 2 is ApplicationInfo.FLAG_DEBUGGABLE
            if ((packageinfo.applicationInfo.flags & 2) != 0)
                flag = true;
            else
                flag = false;
            return flag;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            flag1 = true;
        } catch (NullPointerException nullpointerException) {
            return true;
        }
        return flag1;
    }

    public static boolean isExternalStorageAvailable() {
        boolean flag = true;
        Log.d(TAG, (new StringBuilder("Environment.getExternalStorageState() = ")).append(Environment.getExternalStorageState()).toString());
        // Only the exact state "mounted" counts, so read-only media report as unavailable.
        if (Environment.getExternalStorageState().compareTo("mounted") != 0)
            flag = false;
        return flag;
    }

    public static boolean isInstalledFromMarket(Context context) {
        // The installer name is null for packages installed outside a store. With the constants on
        // the left of equals, that case gives false.
        String s = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        boolean flag;
        if ("com.google.android.feedback".equals(s) || "com.android.vending".equals(s))
            flag = true;
        else
            flag = false;
        return flag;
    }

    public static boolean isTstoreEdition(Context context)
    {
        // Version codes above 1000000 mark this edition. getVersionCode returns 0 when the package
        // info cannot be read, so that case counts as not this edition.
        return getVersionCode(context) > 1000000;
    }

    public static boolean isValidUrl(String s)
    {
        return URLUtil.isValidUrl(s);
    }

    public static HttpRequest newHttpRequestGet(String s)
    {
        // The user agent is built once and reused for every later request.
        if (USERAGENT == null)
            USERAGENT = getCurrentUserAgent();
        HttpRequest httprequest = HttpRequest.get(s);
        // Gzip is requested and responses are decompressed transparently, so callers read plain
        // bodies.
        httprequest.acceptGzipEncoding().uncompress(true);
        httprequest.userAgent(USERAGENT);
        return httprequest;
    }

    public static void openInBrowser(Context context, String s)
    {
        try {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setData(Uri.parse(s));
        // A chooser is always shown, even if only one app can handle the link.
        context.startActivity(Intent.createChooser(intent, "Choose App"));
        } catch (NullPointerException nullpointerexception) {
            showLongToast(context, R.string.no_app_to_open_link);
            return;
        }
    }

    public static void populateMenu(ActionBarActivity actionbarsherlock, Menu menu)
    {
        MenuInflater menuinflater = actionbarsherlock.getMenuInflater();
        menuinflater.inflate(R.menu.menu_main, menu);
        menu.setGroupVisible(R.id.menu_group_main, true);
        menu.findItem(R.id.action_settings).setIntent(new Intent(actionbarsherlock, com.tordavan.twitplus.SettingActivity.class)).setIcon(android.R.drawable.ic_menu_preferences);
        menu.findItem(R.id.action_about).setIntent(new Intent(actionbarsherlock, com.tordavan.twitplus.AboutActivity.class)).setIcon(android.R.drawable.ic_menu_info_details);
    }

    public static void setTweetAccessToken(Context context, String s)
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("ACCESS_TOKEN", s);

        // apply() exists from API level 9 and writes in the background, while commit() writes
        // synchronously on older levels.
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }

    }

    private static void showLongToast(Context context, int i)
    {
        showLongToast(context, context.getString(i));
    }

    public static void showLongToast(Context context, String s)
    {
        Toast toast = Toast.makeText(context, s, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortToast(Context context, int i)
    {
        showShortToast(context, context.getString(i));
    }

    public static void showShortToast(Context context, String s)
    {
        Toast toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Wraps a stream so that skip() keeps going until it has skipped the requested count or hit
     * end of stream, instead of stopping after one short skip.
     */
    static class FlushedInputStream extends FilterInputStream {
        @Override
        public long skip(long l)
                throws IOException {
            long l1 = 0L;
            do {
                long l2;
                if (l1 >= l) {
                    return l1;
                }
                // The wrapped skip may skip fewer bytes than asked, so the loop asks again for the
                // rest. For example, skip(10) with skips of 4 and then 6 returns 10.
                l2 = in.skip(l - l1);
                if (l2 != 0L) {
                    l1 += l2;
                } else if (read() < 0) {
                    return l1;
                } else {
                    l1++;
                }
            } while (true);
        }

        public FlushedInputStream(InputStream inputstream) {
            super(inputstream);
        }
    }

    public enum ImageQuality {
        HIGH, NORMAL, LOW;
    }

    public interface OnUrlRedirect {
        public void OnUrlRedirect(String url);
    }
}
