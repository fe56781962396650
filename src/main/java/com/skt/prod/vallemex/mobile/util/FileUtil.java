package com.skt.prod.vallemex.mobile.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.vallemex.android.lib.str.StrUtil;
import com.vallemex.sdk.core.auth.WebSession;

import java.io.File;
import java.security.NoSuchAlgorithmException;

/**
 * FileUtil class.
 *
 */
public class FileUtil {

    /**
     * Read once when the class loads, so every instance builds its paths from the same external
     * storage root.
     */
    static String SDCARD_DIR = Environment.getExternalStorageDirectory().toString();

    private String downloadDirectory;
    private String cacheDirectory;
    private String viewCacheDirectory;
    private String thumbCacheDirectory;

    /**
     * Create an instance of FileUtil for the specified WebSession
     *
     * @param session The WebSession
     *
     * @return the FileUtil instance
     */
    public static FileUtil newInstance(Context ctx, WebSession session) {
        // Only the session id is taken from the session, so instances for the same id resolve to
        // the same cache directories.
        return newInstance(ctx, session.getSessionId(), SktMobileApplication.APP_NAME);
    }

    public static FileUtil newInstance(Context ctx, String sid) {
        return newInstance(ctx, sid, SktMobileApplication.APP_NAME);
    }

    /**
     * Create an instance of FileUtil for the specified session id and app name
     *
     * @param sid The session id
     * @param appName The app name
     *
     * @return the FileUtil
     */
    static FileUtil newInstance(Context ctx, String sid, String appName) {
        // The cache directories are per session. For example, sid "abc" gives
        // <root>/Android/data/<package>/abc/views and .../abc/thumbs. Downloads sit under the app
        // name instead and are shared by all sessions.
        FileUtil instance = new FileUtil();
        instance.downloadDirectory = SDCARD_DIR + "/" + appName + "/downloads";
        instance.cacheDirectory = SDCARD_DIR + "/Android/data/" + SktMobileApplication.PACKAGE_NAME;
        instance.viewCacheDirectory = SDCARD_DIR + "/Android/data/" + SktMobileApplication.PACKAGE_NAME  + "/" + sid + "/views";
        instance.thumbCacheDirectory = SDCARD_DIR + "/Android/data/" + SktMobileApplication.PACKAGE_NAME  + "/" + sid + "/thumbs";
        // All four directories are created here, so a new instance starts with its tree on disk.
        instance.downloadDirectory();
        instance.cacheDirectory();
        instance.cacheDataDirectory();
        instance.cacheThumbnailDirectory();
        return instance;
    }

    /**
     * Get Download Directory
     *
     * @return downloadDirectory
     */
    public String downloadDirectory() {
        // Every getter creates its directory again if it was removed, so callers can delete the
        // cache tree between calls.
        if (!new File(this.downloadDirectory).exists()) {
            new File(this.downloadDirectory).mkdirs();
        }
        return this.downloadDirectory;
    }

    /**
     * Get cache base directory
     *
     * @return Cache base directory
     */
    public String cacheDirectory() {
        if (!new File(this.cacheDirectory).exists()) {
            new File(this.cacheDirectory).mkdirs();
        }
        return this.cacheDirectory;
    }

    /**
     * Get Cache Data Directory
     *
     * @return cacheDataDirectory
     */
    public String cacheDataDirectory() {
        if (!new File(this.viewCacheDirectory).exists()) {
            new File(this.viewCacheDirectory).mkdirs();
        }
        return this.viewCacheDirectory;
    }

    /**
     * Get Cached thumbnail Directory
     *
     * @return cacheThumbnailDirectory
     */
    public String cacheThumbnailDirectory() {
        if (!new File(this.thumbCacheDirectory).exists()) {
            new File(this.thumbCacheDirectory).mkdirs();
        }
        return this.thumbCacheDirectory;
    }

    /**
     * Check cached file by id
     *
     * @param id file's id
     *
     * @return cached file exists
     *
     */
    public boolean isThumbnailCached(String id) throws Exception {
        return new File(this.cacheThumbnailFullPath(id)).exists();
    }

    /**
     * Get cached thumbnail file path by id
     *
     * @param id file's id
     *
     * @return cached file full path
     *
     */
    public String cacheThumbnailFullPath(String id) throws NoSuchAlgorithmException {
        // The file is named by SHA1Hash.hash(id) inside this session's thumbs directory. The
        // directory is recreated by the call if it is missing.
        return this.cacheThumbnailDirectory() + "/" + SHA1Hash.hash(id);
    }

    /**
     * Check cached file by id
     *
     * @param id file's id
     *
     * @return cached file exists
     *
     */
    public boolean isOriginalFileCached(String id) throws Exception {
        return new File(this.cacheOriginalFullPath(id)).exists();
    }

    /**
     * Get cached file path by id
     *
     * @param id file's id
     *
     * @return cached file full path
     *
     */
    public String cacheOriginalFullPath(String id) throws NoSuchAlgorithmException {
        // This is the same naming as thumbnails, but in the views directory, so one id can have
        // both a thumbnail and an original cached without the two colliding.
        return this.cacheDataDirectory() + "/" + SHA1Hash.hash(id);
    }

    /**
     * Remove the files in the target directory tree (directories themselves are kept)
     *
     * @param directory target directory
     */
    public static void removeDirectory(File directory) {
        // Only files are deleted and the directory tree stays in place. Passing a plain file
        // deletes just that file.
        if (directory.isDirectory()) {
            for (String child : directory.list()) {
                removeDirectory(new File(directory, child));
            }
        } else {
            directory.delete();
        }
    }

    /**
     * Replace characters that are not allowed in a file name
     *
     * @param origFileName
     * @return valid file name
     * @throws NullPointerException if fileName is null
     */
    public static String validFileName(String origFileName) throws NullPointerException {
        // Null and "" are both rejected with NullPointerException.
        if (TextUtils.isEmpty(origFileName)) {
            throw new NullPointerException("fileName is null");
        }

        // Each run of disallowed characters becomes one "_". For example, "my file (1).txt"
        // becomes "my_file_1_.txt".
        return origFileName.replaceAll("[^a-zA-Z0-9\\._]+", "_");
    }

    /**
     * Get File Name except Extension
     *
     * @param fileName
     * @return filename except extension
     */
    public static String simpleFileName(String fileName) {
        String retValue = "";
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int lastIndexOf = fileName.lastIndexOf('.');
        // A dot at index 0 or as the last character is not taken as an extension separator. So
        // ".bashrc" and "a." come back unchanged, and "archive.tar.gz" gives "archive.tar".
        if (lastIndexOf > 0 && lastIndexOf < fileName.length() - 1) {
            retValue = fileName.substring(0, lastIndexOf);
        } else {
            retValue = fileName;
        }

        return retValue;
    }

    /**
     * Get File Extension
     *
     * @param fileName
     * @return extension
     */
    public static String fileExtension(String fileName) {
        String retValue = "";
        if (StrUtil.isEmpty(fileName)) {
            return "";
        }
        int lastIndexOf = fileName.lastIndexOf('.');
        // This uses the same dot rule as simpleFileName, and the result is lowercased. "Photo.JPG"
        // gives "jpg", while ".bashrc" and "a." give "".
        if (lastIndexOf > 0 && lastIndexOf < fileName.length() - 1) {
            retValue = fileName.substring(lastIndexOf + 1).toLowerCase();
        }
        return retValue;
    }

    /**
     * Calculate cache directory's size
     *
     * @return Cache base directory size in bytes
     */
     public long cacheDirectorySize() {
         long retValue=0;
         try{
             // This measures the package-wide cache base, so the total covers every session's
             // views and thumbs. Any exception is reported as 0.
             retValue = getFolderSize(new File(this.cacheDirectory));
         } catch(Exception e){
             retValue = 0;
         }
         return retValue;
     }

     private long getFolderSize(File folder) {
         long length = 0;
         // Recurses into every entry that is not a plain file.
         for (File file : folder.listFiles()) {
             if (file.isFile())
                 length += file.length();
             else
                 length += getFolderSize(file);
         }
         return length;
    }  
}
