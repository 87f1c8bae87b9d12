/*
 * Holds one day of meal data: a Code starting at -1, an untyped Message, and a DataBean with day
 * totals and three MealBean objects, each keeping a main item list and an extra item list.
 * AddDietItemFromLocalDb copies a DietItemData into a DietItemsBean and appends it to the list
 * picked by DietType and IsExtra. calculateRl then splits the day totals 20/40/40 across the
 * meals, sums each meal's items and fills RlTaken. Set the Total fields and add items before
 * calling calculateRl; calling it again recomputes every derived value.
 */
package com.obrinor.tangmeng.bean;

import com.obrinor.tangmeng.util.Util;
import com.obrinor.tangmeng.util.pojo.DietItemData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DayDietInfo implements Serializable {

    /**
     * Starts at -1, so an unset Code reads -1 rather than 0.
     */
    private int Code = -1;

    /**
     * Created eagerly with empty meal lists, so items can be added to a fresh DayDietInfo without
     * calling setData.
     */
    private DataBean Data = new DataBean();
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

    public static class DataBean implements Serializable {
        private int Id;
        private int UserId;
        /**
         * Set to Util.getCurrentTimeYYYYMMDD() once, when the DataBean is built; it does not
         * change afterwards unless setDate is called.
         */
        private String Date = Util.getCurrentTimeYYYYMMDD();
        /**
         * Day targets that calculateRl multiplies by 0.2, 0.4 and 0.4 to give each meal's Total
         * fields; this class never changes them itself.
         */
        private double TotalRl;
        private double TotalTshhw;
        private double TotalZf;
        private double TotalDbz;
        /**
         * Written by calculateRl as the sum of the three meals' Rl; it is stale until that method
         * runs after the last item is added.
         */
        private double RlTaken;
        /**
         * calculateRl does not write this day-level value; it only fills each meal's RemainRl, so
         * this holds whatever setRemainRl last stored, 0 by default.
         */
        private double RemainRl;
        private MealBean Meal1 = new MealBean();
        private MealBean Meal2 = new MealBean();
        private MealBean Meal3 = new MealBean();

        /**
         * MealBean declares its two lists without an initializer, so this constructor gives each
         * meal empty ArrayLists; without them, both AddDietItemFromLocalDb and calculateRl would
         * throw NullPointerException. A MealBean passed to setMeal1, setMeal2 or setMeal3 needs
         * both lists non-null for the same reason.
         */
        public DataBean() {
            Meal1.DietItems = new ArrayList<>();
            Meal1.ExtraDietItems = new ArrayList<>();
            Meal2.DietItems = new ArrayList<>();
            Meal2.ExtraDietItems = new ArrayList<>();
            Meal3.DietItems = new ArrayList<>();
            Meal3.ExtraDietItems = new ArrayList<>();
        }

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

        public String getDate() {
            return Date;
        }

        public void setDate(String Date) {
            this.Date = Date;
        }

        public double getTotalRl() {
            return TotalRl;
        }

        public void setTotalRl(double TotalRl) {
            this.TotalRl = TotalRl;
        }

        public double getTotalTshhw() {
            return TotalTshhw;
        }

        public void setTotalTshhw(double TotalTtshhw) {
            this.TotalTshhw = TotalTtshhw;
        }

        public double getTotalZf() {
            return TotalZf;
        }

        public void setTotalZf(double TotalZf) {
            this.TotalZf = TotalZf;
        }

        public double getTotalDbz() {
            return TotalDbz;
        }

        public void setTotalDbz(double TotalDbz) {
            this.TotalDbz = TotalDbz;
        }

        public double getRlTaken() {
            return RlTaken;
        }

        public void setRlTaken(double RlTaken) {
            this.RlTaken = RlTaken;
        }

        public double getRemainRl() {
            return RemainRl;
        }

        public void setRemainRl(double RemainRl) {
            this.RemainRl = RemainRl;
        }

        public MealBean getMeal1() {
            return Meal1;
        }

        public void setMeal1(MealBean Meal1) {
            this.Meal1 = Meal1;
        }

        public MealBean getMeal2() {
            return Meal2;
        }

        public void setMeal2(MealBean Meal2) {
            this.Meal2 = Meal2;
        }

        public MealBean getMeal3() {
            return Meal3;
        }

        public void setMeal3(MealBean Meal3) {
            this.Meal3 = Meal3;
        }

        /**
         * Copies every field of the local record into a new DietItemsBean, with getDate() going
         * into DateTime, and appends it. There is no duplicate check, so adding the same record
         * twice counts it twice in calculateRl.
         */
        public void AddDietItemFromLocalDb(DietItemData dietItem) {
            MealBean.DietItemsBean item = new MealBean.DietItemsBean();
            item.setSid(dietItem.getSid());
            item.setId(dietItem.getId());
            item.setDateTime(dietItem.getDate());
            item.setDietType(dietItem.getDietType());
            item.setIsExtra(dietItem.getIsExtra());
            item.setNewFoodId(dietItem.getNewFoodId());
            item.setNewFoodUnitId(dietItem.getNewFoodUnitId());
            item.setValue(dietItem.getValue());
            item.setRl(dietItem.getRl());
            item.setTshhw(dietItem.getTshhw());
            item.setZf(dietItem.getZf());
            item.setDbz(dietItem.getDbz());
            item.setNewFoodName(dietItem.getNewFoodName());
            item.setUnitName(dietItem.getUnitName());

            // DietType 1 goes to Meal1 and 2 to Meal2; any other value, such as 0 or 4, falls
            // through to Meal3. IsExtra must be exactly 1 to reach the extra list; 0 or 2 go to
            // the main list. Example: DietType 2 with IsExtra 0 lands in Meal2's DietItems.
            if (dietItem.getDietType() == 1) {//早餐
                if (dietItem.getIsExtra() == 1) {
                    this.Meal1.ExtraDietItems.add(item);
                } else {
                    this.Meal1.DietItems.add(item);
                }
            } else if (dietItem.getDietType() == 2) {//午餐
                if (dietItem.getIsExtra() == 1) {
                    this.Meal2.ExtraDietItems.add(item);
                } else {
                    this.Meal2.DietItems.add(item);
                }
            } else {//晚餐
                if (dietItem.getIsExtra() == 1) {
                    this.Meal3.ExtraDietItems.add(item);
                } else {
                    this.Meal3.DietItems.add(item);
                }
            }
        }

        /**
         * Example: TotalRl 1800 gives Meal1 360, Meal2 720 and Meal3 720, which add back to 1800;
         * the other three totals split the same way.
         */
        public void calculateRl() {
            this.Meal1.TotalRl = this.TotalRl * 0.2;
            this.Meal2.TotalRl = this.TotalRl * 0.4;
            this.Meal3.TotalRl = this.TotalRl * 0.4;
            this.Meal1.TotalTshhw = this.TotalTshhw * 0.2;
            this.Meal2.TotalTshhw = this.TotalTshhw * 0.4;
            this.Meal3.TotalTshhw = this.TotalTshhw * 0.4;
            this.Meal1.TotalDbz = this.TotalDbz * 0.2;
            this.Meal2.TotalDbz = this.TotalDbz * 0.4;
            this.Meal3.TotalDbz = this.TotalDbz * 0.4;
            this.Meal1.TotalZf = this.TotalZf * 0.2;
            this.Meal2.TotalZf = this.TotalZf * 0.4;
            this.Meal3.TotalZf = this.TotalZf * 0.4;

            // These calls must come after the meal totals are set, because calculateMeanRl derives
            // each meal's RemainRl from its TotalRl.
            calculateMeanRl(this.Meal1);
            calculateMeanRl(this.Meal2);
            calculateMeanRl(this.Meal3);

            // Sums each meal's Rl, which covers both main and extra items, so RlTaken counts extra
            // items too.
            this.RlTaken = Meal1.Rl + Meal2.Rl + Meal3.Rl;
        }

        /**
         * Example with TotalRl 720: main items with rl 150 and 200 and one extra with rl 50 give
         * Rl 400, RlDiet 350, RlExtraDiet 50 and RemainRl 320. Empty lists leave all sums at 0 and
         * RemainRl equal to TotalRl; intake above the share makes RemainRl negative.
         */
        private void calculateMeanRl(MealBean meal) {
            // Zeroes the running sums first, so a repeated calculateRl does not add the same items
            // again.
            meal.Rl = 0d;meal.Tshhw=0d;meal.Zf=0d;meal.Dbz=0d;
            meal.RlDiet = 0d;
            meal.RlExtraDiet =0d;

            // Reads the item fields directly, since the enclosing class may access private members
            // of its nested classes.
            for (MealBean.DietItemsBean dietItem : meal.DietItems) {
                meal.Rl += dietItem.rl;meal.Tshhw+=dietItem.tshhw;meal.Zf+=dietItem.zf;meal.Dbz+=dietItem.dbz;
                meal.RlDiet += dietItem.rl;
            }
            // Extra items add to the same meal sums as main items; only RlExtraDiet keeps them
            // apart.
            for (MealBean.DietItemsBean dietItem : meal.ExtraDietItems) {
                meal.Rl += dietItem.rl;meal.Tshhw+=dietItem.tshhw;meal.Zf+=dietItem.zf;meal.Dbz+=dietItem.dbz;
                meal.RlExtraDiet += dietItem.rl;
            }
            // Only Rl gets a remaining value; Tshhw, Zf and Dbz are summed but not compared with
            // their meal totals.
            meal.RemainRl = meal.TotalRl - meal.Rl;
        }

        /**
         * Its Total fields are written by calculateRl and its sums by calculateMeanRl, so values
         * put in through setters are overwritten on the next calculateRl.
         */
        public static class MealBean implements Serializable {
            private double TotalRl;
            private double TotalTshhw;
            private double TotalZf;
            private double TotalDbz;

            private double RemainRl;
            private double Rl;//餐已摄入热量
            private double RlDiet;//餐已摄入热量（自选）
            private double RlExtraDiet;//餐已摄入热量（随机）
            private double Tshhw;//餐已摄入碳水化合物
            private double Zf;//餐已摄入脂肪
            private double Dbz;//餐已摄入蛋白质

            public double getTotalRl() {
                return TotalRl;
            }

            public void setTotalRl(double TotalRl) {
                this.TotalRl = TotalRl;
            }

            public double getTotalTshhw() {
                return TotalTshhw;
            }

            public void setTotalTshhw(double TotalTshhw) {
                this.TotalTshhw = TotalTshhw;
            }

            public double getTotalZf() {
                return TotalZf;
            }

            public void setTotalZf(double TotalZf) {
                this.TotalZf = TotalZf;
            }

            public double getTotalDbz() {
                return TotalDbz;
            }

            public void setTotalDbz(double TotalDbz) {
                this.TotalDbz = TotalDbz;
            }

            public double getRemainRl() {
                return RemainRl;
            }

            public void setRemainRl(double RemainRl) {
                this.RemainRl = RemainRl;
            }

            public double getRl() {
                return Rl;
            }

            public void setRl(double Rl) {
                this.Rl = Rl;
            }

            public double getRlDiet() {
                return RlDiet;
            }

            public void setRlDiet(double RlDiet) {
                this.RlDiet = RlDiet;
            }

            public double getRlExtraDiet() {
                return RlExtraDiet;
            }

            public void setRlExtraDiet(double RlExtraDiet) {
                this.RlExtraDiet = RlExtraDiet;
            }

            public double getTshhw() {
                return Tshhw;
            }

            public void setTshhw(double Tshhw) {
                this.Tshhw = Tshhw;
            }

            public double getZf() {
                return Zf;
            }

            public void setZf(double Zf) {
                this.Zf = Zf;
            }

            public double getDbz() {
                return Dbz;
            }

            public void setDbz(double Dbz) {
                this.Dbz = Dbz;
            }

            /**
             * No initializer: null unless the DataBean constructor or setDietItems supplies a
             * list.
             */
            private List<DietItemsBean> DietItems;//自选部分
            private List<DietItemsBean> ExtraDietItems;//随机部分

            public List<DietItemsBean> getDietItems() {
                return DietItems;
            }

            public void setDietItems(List<DietItemsBean> DietItems) {
                this.DietItems = DietItems;
            }

            public List<DietItemsBean> getExtraDietItems() {
                return ExtraDietItems;
            }

            public void setExtraDietItems(List<DietItemsBean> ExtraDietItems) {
                this.ExtraDietItems = ExtraDietItems;
            }

            public static class DietItemsBean implements Serializable{
                /**
                 * Sid is separate from Id; AddDietItemFromLocalDb fills it from
                 * DietItemData.getSid().
                 */
                private int Sid;//本地数据库id
                private int Id;
                /**
                 * Defaults to the current date when the item is built, but AddDietItemFromLocalDb
                 * overwrites it with the record's date, even if that is null.
                 */
                private String DateTime = Util.getCurrentTimeYYYYMMDD();
                private int DietType;
                private int IsExtra;
                private int NewFoodId;
                private int NewFoodUnitId;
                private double Value;
                /**
                 * rl, tshhw, zf and dbz are the per-item values calculateMeanRl adds into the meal
                 * sums; rl also goes into RlDiet or RlExtraDiet, depending on which list holds the
                 * item.
                 */
                private double rl;
                private double tshhw;
                private double zf;
                private double dbz;

                private String NewFoodName;
                private String UnitName;

                public int getSid() {
                    return Sid;
                }

                public void setSid(int sid) {
                    Sid = sid;
                }

                public int getId() {
                    return Id;
                }

                public void setId(int Id) {
                    this.Id = Id;
                }

                public String getDateTime() {
                    return DateTime;
                }

                public void setDateTime(String DateTime) {
                    this.DateTime = DateTime;
                }

                public int getDietType() {
                    return DietType;
                }

                public void setDietType(int DietType) {
                    this.DietType = DietType;
                }

                public int getIsExtra() {
                    return IsExtra;
                }

                public void setIsExtra(int IsExtra) {
                    this.IsExtra = IsExtra;
                }

                public int getNewFoodId() {
                    return NewFoodId;
                }

                public void setNewFoodId(int NewFoodId) {
                    this.NewFoodId = NewFoodId;
                }

                public int getNewFoodUnitId() {
                    return NewFoodUnitId;
                }

                public void setNewFoodUnitId(int NewFoodUnitId) {
                    this.NewFoodUnitId = NewFoodUnitId;
                }

                public double getValue() {
                    return Value;
                }

                public void setValue(double Value) {
                    this.Value = Value;
                }

                public double getRl() {
                    return rl;
                }

                public void setRl(double rl) {
                    this.rl = rl;
                }

                public double getTshhw() {
                    return tshhw;
                }

                public void setTshhw(double tshhw) {
                    this.tshhw = tshhw;
                }

                public double getZf() {
                    return zf;
                }

                public void setZf(double zf) {
                    this.zf = zf;
                }

                public double getDbz() {
                    return dbz;
                }

                public void setDbz(double dbz) {
                    this.dbz = dbz;
                }

                public String getNewFoodName() {
                    return NewFoodName;
                }

                public void setNewFoodName(String newFoodName) {
                    NewFoodName = newFoodName;
                }

                public String getUnitName() {
                    return UnitName;
                }

                public void setUnitName(String unitName) {
                    UnitName = unitName;
                }
            }
        }
    }
}
