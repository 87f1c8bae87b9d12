/*
 * Serializable catalogue of sport types: a list of SportTypesBean, each pairing a CategoryName
 * with a list of SportsBean entries. Each entry carries its own category name, sport name, integer
 * HeatConsumption and ImgId. Every list starts empty, so walking getSportTypes() and each
 * getSports() on fresh objects does nothing rather than throwing.
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SportTypeInfo implements Serializable {

    private List<SportTypesBean> SportTypes = new ArrayList<>();

    public List<SportTypesBean> getSportTypes() {
        return SportTypes;
    }

    public void setSportTypes(List<SportTypesBean> SportTypes) {
        this.SportTypes = SportTypes;
    }

    public static class SportTypesBean implements Serializable {
        /**
         * A fixed serialVersionUID keeps serialized forms readable after compatible changes such
         * as adding a method; changing this number makes older streams fail with
         * InvalidClassException.
         */
        private static final long serialVersionUID = -7060210544600464481L;
        private String CategoryName;
        private List<SportsBean> Sports = new ArrayList<>();

        public String getCategoryName() {
            return CategoryName;
        }

        public void setCategoryName(String CategoryName) {
            this.CategoryName = CategoryName;
        }

        public List<SportsBean> getSports() {
            return Sports;
        }

        public void setSports(List<SportsBean> Sports) {
            this.Sports = Sports;
        }

        public static class SportsBean implements Serializable {
            private String CategoryName;
            private String SportName;
            private int HeatConsumption;
            private String ImgId;


            /**
             * Prints all four fields on one line with the strings in single quotes, for example
             * SportsBean{CategoryName='a', SportName='b', HeatConsumption=3, ImgId='c'}; a null
             * string shows as 'null' inside the quotes.
             */
            @Override
            public String toString() {
                return "SportsBean{" +
                        "CategoryName='" + CategoryName + '\'' +
                        ", SportName='" + SportName + '\'' +
                        ", HeatConsumption=" + HeatConsumption +
                        ", ImgId='" + ImgId + '\'' +
                        '}';
            }

            /**
             * This UID differs from the outer class's UID by one, but each class's UID is checked
             * separately, so the two values need not relate.
             */
            private static final long serialVersionUID = -7060210544600464482L;

            public String getCategoryName() {
                return CategoryName;
            }

            public void setCategoryName(String CategoryName) {
                this.CategoryName = CategoryName;
            }

            public String getSportName() {
                return SportName;
            }

            public void setSportName(String SportName) {
                this.SportName = SportName;
            }

            public int getHeatConsumption() {
                return HeatConsumption;
            }

            public void setHeatConsumption(int HeatConsumption) {
                this.HeatConsumption = HeatConsumption;
            }

            public String getImgId() {
                return ImgId;
            }

            public void setImgId(String imgId) {
                ImgId = imgId;
            }
        }
    }
}
