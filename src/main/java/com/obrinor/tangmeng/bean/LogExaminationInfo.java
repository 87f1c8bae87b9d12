/*
 * Response shape for the examination journal query. A code and message wrap a DataBean that holds
 * the earliest date and a list of date groups. Each group holds that date's examination entries,
 * and each entry carries a description and its attached images. Field initialisers give a fresh
 * object Code -1 and empty, non-null lists, so Data, List and ExaminationImage can be walked
 * without null checks unless a setter later stores null.
 */
package com.obrinor.tangmeng.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录-检查（QueryJournal type=4）
 */
public class LogExaminationInfo {
    /**
     * Starts at -1, so an object that was never filled in does not carry a zero code.
     */
    private int Code = -1;
    /**
     * Typed as Object so it can hold whatever value the response carries; check its type before
     * treating it as text.
     */
    private Object Message;
    /**
     * Created eagerly, so getData() returns a usable object even before any response is stored.
     */
    private DataBean Data = new DataBean();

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

    public static class DataBean {
        /**
         * Earliest available date, kept as the raw string received; nothing here parses or
         * compares it.
         */
        private String MinDate;
        private List<DataBeans> Data = new ArrayList<>();

        public String getMinDate() {
            return MinDate;
        }

        public void setMinDate(String MinDate) {
            this.MinDate = MinDate;
        }

        public List<DataBeans> getData() {
            return Data;
        }

        public void setData(List<DataBeans> Data) {
            this.Data = Data;
        }

        /**
         * One date group: DateTime labels the group and List holds the entries recorded under that
         * date.
         */
        public static class DataBeans {
            private String DateTime;
            /**
             * The field is named List, yet the declared type still resolves to java.util.List,
             * because Java looks up type names and variable names separately; only ambiguous
             * expressions would pick the field.
             */
            private List<ListBean> List = new ArrayList<>();

            public String getDateTime() {
                return DateTime;
            }

            public void setDateTime(String DateTime) {
                this.DateTime = DateTime;
            }

            public List<ListBean> getList() {
                return List;
            }

            public void setList(List<ListBean> List) {
                this.List = List;
            }

            /**
             * One examination entry; Id and UserId are numeric keys, and CreateTime is the raw
             * timestamp string.
             */
            public static class ListBean {
                private int Id;
                private int UserId;
                private String CreateTime;
                private String Description;
                /**
                 * Starts as an empty list, so an entry without images iterates cleanly.
                 */
                private List<ExaminationImageBean> ExaminationImage = new ArrayList<>();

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
                 * Has the same id, thumbnail and address fields as ImageData but is a separate
                 * type, so converting between the two means copying field by field.
                 */
                public static class ExaminationImageBean {
                    private int Id;
                    private String Thumbnail;
                    private String URL;

                    public int getId() {
                        return Id;
                    }

                    public void setId(int Id) {
                        this.Id = Id;
                    }

                    public String getThumbnail() {
                        return Thumbnail;
                    }

                    public void setThumbnail(String Thumbnail) {
                        this.Thumbnail = Thumbnail;
                    }

                    public String getURL() {
                        return URL;
                    }

                    public void setURL(String URL) {
                        this.URL = URL;
                    }
                }
            }
        }
    }
}
