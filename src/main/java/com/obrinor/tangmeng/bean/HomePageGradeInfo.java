/*
 * Response for a score: Code defaulting to -1, a Message typed as Object, and a DataBean. The
 * DataBean holds NowDate, UserId, an int Score, Text and a nested ProverbBean with its own Text.
 * DataBean and ProverbBean are Serializable; the envelope is not.
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;

/**
 * 昨日血糖评分 (QueryYesterdaySugarScore)
 */
public class HomePageGradeInfo {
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

    public static class DataBean implements Serializable {
        private String NowDate;
        private int UserId;
        private int Score;
        /**
         * Separate from ProverbBean's Text; getText on each object returns only its own field.
         */
        private String Text;
        /**
         * Starts as an empty ProverbBean, so getProverb().getText() yields null instead of
         * throwing while nothing has been set; setProverb(null) removes that guarantee.
         */
        private ProverbBean Proverb = new ProverbBean();

        public String getNowDate() {
            return NowDate;
        }

        public void setNowDate(String NowDate) {
            this.NowDate = NowDate;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public int getScore() {
            return Score;
        }

        public void setScore(int Score) {
            this.Score = Score;
        }

        public String getText() {
            return Text;
        }

        public void setText(String Text) {
            this.Text = Text;
        }

        public ProverbBean getProverb() {
            return Proverb;
        }

        public void setProverb(ProverbBean Proverb) {
            this.Proverb = Proverb;
        }

        public static class ProverbBean implements Serializable {
            private String Text;

            public String getText() {
                return Text;
            }

            public void setText(String Text) {
                this.Text = Text;
            }
        }
    }
}
