/*
 * Holds an examination record as id, user id, creation time, description and images as ImageData.
 * These are the same fields and types as ExaminationListInfo.DataBean. The int fields read 0 until
 * set.
 */
package com.obrinor.tangmeng.bean;

import java.util.List;

/**
 * 检查单（新增、编辑时提交）
 */
public class ExaminationData {

    private int Id;
    private int UserId;
    private String CreateTime;
    private String Description;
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
