/*
 * Returns today's date as yyyy-MM-dd by delegating to Util.getCurrentTimeYYYYMMDD.
 */
package com.obrinor.tangmeng.util.photoutils;

import com.obrinor.tangmeng.util.Util;

public class UtilDate {

    public static String getStringDateShort() {
        return Util.getCurrentTimeYYYYMMDD();
    }
}
