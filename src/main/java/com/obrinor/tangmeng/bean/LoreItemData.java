/*
 * Plain data for one article entry. Text fields stay as the strings received, and there are no
 * defaults beyond Java's zero values: strings start null, counts start at 0 and the banner flag
 * starts false.
 */
package com.obrinor.tangmeng.bean;

/**
 * 知识列表中的一篇文章（列表与轮播图共用）
 */
public class LoreItemData {
    private int Id;
    private String Title;
    private String SubTitle;
    private int CategoryId;
    private String Image;
    private String CreateTime;
    private int ReadingCount;
    /**
     * The same type serves both the article list and the banner, so this flag is what tells the
     * two apart.
     */
    private boolean IsBanner;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getReadingCount() {
        return ReadingCount;
    }

    public void setReadingCount(int readingCount) {
        ReadingCount = readingCount;
    }

    /**
     * Named isIsBanner, the field name with the usual is prefix added; renaming it changes the
     * bean property name that tools derive from it.
     */
    public boolean isIsBanner() {
        return IsBanner;
    }

    public void setIsBanner(boolean isBanner) {
        IsBanner = isBanner;
    }
}
