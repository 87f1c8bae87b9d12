package com.obrinor.tangmeng.util.photoutils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片路径与显示用的uri字符串互转
 */
public class UtilUri {
    private static final String FILE_SCHEME = "file://";

    public static String getLocalUri(String path) {
        return path.startsWith(FILE_SCHEME) ? path : FILE_SCHEME + path;
    }

    /**
     * Builds a new list in the same order; the input list is left as it is.
     */
    public static List<String> getLocalUri(List<String> paths) {
        List<String> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(getLocalUri(path));
        }
        return uris;
    }

    public static String getPathByUri(String uri) {
        return uri.startsWith(FILE_SCHEME) ? uri.substring(FILE_SCHEME.length()) : uri;
    }
}
