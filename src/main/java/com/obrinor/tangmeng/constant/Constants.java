/*
 * Image directory path, built once at class load and ending in a slash so file names can be
 * appended.
 */
package com.obrinor.tangmeng.constant;

import android.os.Environment;

public class Constants {
    /** 拍照及压缩后的图片目录(BaseApp启动时创建) */
    public static final String DIR_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tangmeng/image/";
}
