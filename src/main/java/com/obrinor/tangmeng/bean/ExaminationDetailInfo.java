/*
 * Response for one examination record: Code defaulting to -1, a Message typed as Object, and a
 * single DataBean with id, user id, creation time, description and images. Unlike the list
 * response, the images here use the nested ExaminationImageBean, which carries its own Id together
 * with URL and Thumbnail strings. None of these classes implements Serializable.
 */
package com.obrinor.tangmeng.bean;

import java.util.List;

/**
 * 检查单详情
 */
public class ExaminationDetailInfo {

    private int Code = -1;
    private Object Message;
    private DataBean Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public Object getMessage() {
        return Message;
    }

    public void setMessage(Object Message) {
        this.Message = Message;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Same field names as the list entry, but ExaminationImage holds ExaminationImageBean rather
     * than ImageData.
     */
    public static class DataBean {

        private int Id;
        private int UserId;
        private String CreateTime;
        private String Description;
        private List<ExaminationImageBean> ExaminationImage;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public List<ExaminationImageBean> getExaminationImage() {
            return ExaminationImage;
        }

        public void setExaminationImage(List<ExaminationImageBean> ExaminationImage) {
            this.ExaminationImage = ExaminationImage;
        }

        /**
         * Each image has its own Id alongside two strings, URL and Thumbnail; nothing in this
         * class ties the two strings together.
         */
        public static class ExaminationImageBean {

            private int Id;
            private String URL;
            private String Thumbnail;

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public String getURL() {
                return URL;
            }

            public void setURL(String URL) {
                this.URL = URL;
            }

            public String getThumbnail() {
                return Thumbnail;
            }

            public void setThumbnail(String Thumbnail) {
                this.Thumbnail = Thumbnail;
            }
        }
    }
}
