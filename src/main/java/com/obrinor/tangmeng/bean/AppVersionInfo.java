/*
 * Holds a result with an integer Code, a Message typed Object, and a DataBean carrying AppVersion,
 * ApkUrl, ApkName, an ApkSize string and an ApkAutoUpdate flag.
 */
package com.obrinor.tangmeng.bean;

public class AppVersionInfo {
    /**
     * Starts at -1, so an instance whose Code was never set reads -1 rather than 0.
     */
    private int Code = -1;
    /**
     * Created eagerly, so getData() is non-null unless setData(null) is called; its strings stay
     * null and ApkAutoUpdate false until filled.
     */
    private DataBean Data = new DataBean();
    /**
     * Typed Object, so callers must check the runtime type before casting.
     */
    private Object Message;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public Object getMessage() {
        return Message;
    }

    public void setMessage(Object Message) {
        this.Message = Message;
    }

    public static class DataBean {
        private String AppVersion;
        private String ApkUrl;
        private String ApkName;
        /**
         * The size is kept as text, so any comparison or arithmetic needs parsing first.
         */
        private String ApkSize;
        private boolean ApkAutoUpdate;

        public String getAppVersion() {
            return AppVersion;
        }

        public void setAppVersion(String AppVersion) {
            this.AppVersion = AppVersion;
        }

        public String getApkUrl() {
            return ApkUrl;
        }

        public void setApkUrl(String ApkUrl) {
            this.ApkUrl = ApkUrl;
        }

        public String getApkSize() {
            return ApkSize;
        }

        public void setApkSize(String ApkSize) {
            this.ApkSize = ApkSize;
        }

        public boolean isApkAutoUpdate() {
            return ApkAutoUpdate;
        }

        public void setApkAutoUpdate(boolean ApkAutoUpdate) {
            this.ApkAutoUpdate = ApkAutoUpdate;
        }

        public String getApkName() {
            return ApkName;
        }

        public void setApkName(String ApkName) {
            this.ApkName = ApkName;
        }
    }
}
