/*
 * Response listing a user's examination records: Code defaulting to -1, a Message typed as Object,
 * and a list of DataBean entries. RecordQueryListViewAdapter reads each entry's CreateTime,
 * Description, image thumbnails and Id.
 */
package com.obrinor.tangmeng.bean;

import java.util.List;

/**
 * 用户的检查单列表
 */
public class ExaminationListInfo {

    private int Code = -1;
    private Object Message;
    private List<DataBean> Data;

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

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * One record; its Id is sent as the "id" extra when its row is tapped.
     */
    public static class DataBean {

        private int Id;
        private int UserId;
        /**
         * The list row shows only the first ten characters, so a shorter value throws there.
         */
        private String CreateTime;
        private String Description;
        /**
         * May be null; the row adapter checks for null and shows at most the first three
         * thumbnails.
         */
        private List<ImageData> ExaminationImage;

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

        public List<ImageData> getExaminationImage() {
            return ExaminationImage;
        }

        public void setExaminationImage(List<ImageData> ExaminationImage) {
            this.ExaminationImage = ExaminationImage;
        }
    }
}
