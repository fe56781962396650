package com.skt.prod.vallemex.mobile.util;

import android.text.TextUtils;

import com.vallemex.sdk.services.filesystem.SearchResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 파일의 타입을 조회하는 유틸리티
 */
public class FileTypeUtil {
    /**
     * Entries are lower-case because fileExt lower-cases the extension before lookup.
     */
    final static String[] PICTURE_EXT_ARRAY = {"bmp", "png", "jpg", "jpeg", "gif", "webp"
    };
    final static String[] VIDEO_EXT_ARRAY = {"asf", "asx", "avi", "divx", "f4v", "flv",
            "mkv", "mov", "mpeg", "mpg", "mp4", "m2ts", "m2v", "m4v", "mts", "ogv", "rm", "rmvb",
            "ts", "webm", "wmv", "wtv", "3g2", "3gp"
    };
    /**
     * "3gp" is also a video extension. Music is put into the map last, so 3gp counts as music and
     * isVideoFile returns false for it.
     */
    final static String[] MUSIC_EXT_ARRAY = {"mp3", "aac", "wma", "3gp", "flac", "mid", "xmf",
            "mxmf", "ogg", "m4a", "au", "ra", "wav", "rtttl", "rtx", "ota", "imy", "aiff"
    };

    static int[] types = {0, 1, 2}; //0:사진 1:동영상 2:음악
    static Map<String, Integer> typeMap = new HashMap<>();

    static {
        for (String ext : PICTURE_EXT_ARRAY) {
            typeMap.put(ext, types[0]);
        }
        for (String ext : VIDEO_EXT_ARRAY) {
            typeMap.put(ext, types[1]);
        }
        for (String ext : MUSIC_EXT_ARRAY) {
            typeMap.put(ext, types[2]);
        }
    }

    /**
     * 대상 파일이 사진인지 조회한다.
     *
     * @param fileName 파일명
     * @return 사진 여부
     */
    public static boolean isPictureFile(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            final String fileExt = fileExt(fileName);
            // typeMap holds Integer values. Comparing one with an int unboxes it, so the
            // comparison is by value.
            return TextUtils.isEmpty(fileExt) ? false : typeMap.get(fileExt) == null ? false
                    : typeMap.get(fileExt) == types[0];
        } else {
            return false;
        }
    }

    /**
     * 대상 파일이 사진인지 조회한다.
     *
     * @param record 레코드
     * @return 사진여부
     */
    public static boolean isPictureFile(SearchResult.SearchRecord record) {
        // The type name is matched case-insensitively using the default locale.
        return (record == null || TextUtils.isEmpty(record.getType())) ? false :
                "FILE_PICTURE".equals(record.getType().toUpperCase(Locale.getDefault()));
    }

    /**
     * 대상 파일이 동영상인지 조회한다.
     *
     * @param fileName 파일명
     * @return 동영상 여부
     */

    public static boolean isVideoFile(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            final String fileExt = fileExt(fileName);
            return TextUtils.isEmpty(fileExt) ? false : typeMap.get(fileExt) == null ? false
                    : typeMap.get(fileExt) == types[1];
        } else {
            return false;
        }
    }

    /**
     * 대상 파일이 동영상인지 조회한다.
     *
     * @param record 레코드
     * @return 동영상 여부
     */
    public static boolean isVideoFile(SearchResult.SearchRecord record) {
        return (record == null || TextUtils.isEmpty(record.getType())) ? false :
                "FILE_VIDEO".equals(record.getType().toUpperCase(Locale.getDefault()));
    }

    /**
     * 대상 파일이 재생 가능한 파일인지 조회한다. (au, ra 제외)
     *
     * @param fileName 파일명
     * @return 재생 가능 여부
     */
    public static boolean isMusicCanPlay(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            // Any extension in typeMap counts, including picture and video ones. Only au and ra
            // are excluded.
            String fileExt = fileExt(fileName).toLowerCase();
            return TextUtils.isEmpty(fileExt) ? false : typeMap.get(fileExt) == null ? false :
                    "au".equals(fileExt) || "ra".equals(fileExt) ? false : true;

        } else {
            return false;
        }
    }

    /**
     * 대상 파일이 음악파일인지 조회한다.
     *
     * @param fileName 파일명
     * @return 음악파일 여부
     */
    public static boolean isMusicFile(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            final String fileExt = fileExt(fileName);
            return TextUtils.isEmpty(fileExt) ? false : typeMap.get(fileExt) == null ? false
                    : typeMap.get(fileExt) == types[2];
        } else {
            return false;
        }
    }

    /**
     * 대상 파일이 음악파일인지 조회한다.
     *
     * @param record 레코드
     * @return 음악파일 여부
     */
    public static boolean isMusicFile(SearchResult.SearchRecord record) {
        return (record == null || TextUtils.isEmpty(record.getType())) ? false :
                "FILE_MUSIC".equals(record.getType().toUpperCase(Locale.getDefault()));
    }

    /**
     * 대상 파일이 mp3 파일인지 조회한다.
     *
     * @param fileName 파일명
     * @return mp3파일 여부
     */
    public static boolean isMP3File(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            final String fileExt = fileExt(fileName);
            // The extension must be in typeMap as well as equal to "mp3".
            return TextUtils.isEmpty(fileExt) ? false : typeMap.get(fileExt) == null ? false
                    : "mp3".equals(fileExt.toLowerCase());
        } else {
            return false;
        }
    }

    /**
     * 대상 파일의 확장자를 제외한 파일명을 반환한다.
     *
     * @param fileName 파일명
     * @return 확장자를 제외한 파일명
     */
    public static String simpleFileName(String fileName) {
        // A leading or trailing dot keeps the whole name, e.g. ".profile" and "a." come back
        // unchanged, while "a.b.mp3" gives "a.b".
        if (TextUtils.isEmpty(fileName)) {
            return "";
        } else {
            int i = fileName.lastIndexOf('.');
            if (i > 0 && i < fileName.length() - 1) {
                return fileName.substring(0, i);
            }
        }
        return fileName;
    }

    /**
     * 파일의 확장자를 반환한다.
     *
     * @param fileName 파일명
     * @return 파일의 확장자
     */
    private static String fileExt(String fileName) {
        // Returns the lower-cased text after the last dot. No dot, a leading dot only (".mp3") or
        // a trailing dot gives an empty string.
        if (TextUtils.isEmpty(fileName)) {
            return "";
        } else {
            int i = fileName.lastIndexOf('.');
            if (i > 0 && i < fileName.length() - 1) {
                return fileName.substring(i + 1).toLowerCase();
            }
        }
        return "";
    }

    /**
     * 썸네일 보기가 되는지 조회한다.
     *
     * @param fileName 파일명
     * @return 사진, 동영상 및 mp3 여부
     */
    public static boolean isThumbnailDisplay(String fileName) {
        // && binds tighter than ||, so this reads as picture, or video, or (music and mp3).
        return isPictureFile(fileName) || isVideoFile(fileName) ||
                isMusicFile(fileName) && isMP3File(fileName);
    }

}
