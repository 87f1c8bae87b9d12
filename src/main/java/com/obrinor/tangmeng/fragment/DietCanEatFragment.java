/*
 * Shows one meal of the logged-in user's diet record for a selected day. The meal is picked by the
 * "dietTimePoint" argument: 1 for breakfast, 2 for lunch, anything else for dinner. onResume reads
 * the user from shared preferences, then binds views (initView), loads the day from the local
 * database into mealData (initData, which ends in fillViewData), and sets the calculate/report
 * buttons (refreshStatus), in that order. Item-change and date-change EventBus events re-run the
 * load. Clicks open the food search, report or nutrition-calculation screens. While the user has
 * no energy report, every click handled by onClick goes to the calculation screen.
 */
package com.obrinor.tangmeng.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.activity.DietActivity;
import com.obrinor.tangmeng.activity.DietMeasureReportActivity;
import com.obrinor.tangmeng.activity.FoodAddSearchActivity;
import com.obrinor.tangmeng.activity.FoodNutritionActivity;
import com.obrinor.tangmeng.adapter.DietItemListAdapter;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.DayDietInfo;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.eventbus.CalendarFoodEvent;
import com.obrinor.tangmeng.eventbus.NotifyDietItemChangeEvent;
import com.obrinor.tangmeng.ui.MyListView;
import com.obrinor.tangmeng.ui.RoundFood;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.obrinor.tangmeng.util.pojo.DietData;
import com.obrinor.tangmeng.util.pojo.DietItemData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//饮食记录-可吃
public class DietCanEatFragment extends FBaseFragment implements View.OnClickListener {

    //参数1：用户ID
    //参数2：日期
    private int userId;

    /**
     * Date string used as the database filter, sent as the "date" extra and compared with today in
     * refreshStatus; set to today in layoutInit and replaced by CalendarFoodEvent.
     */
    private String selectedDate;
    private TextView tvDietName;
    /**
     * Inflated in inflaterFoot with no parent; this class only changes its visibility.
     */
    private View dietAddLayout;//需要用到控件
    private View extraDietAddLayout;
    /**
     * Ring for the whole day's total against the day's amount taken; outsideCircle below shows
     * this meal alone.
     */
    private RoundFood insideCircle;
    private RoundFood outsideCircle;
    private TextView tvCanEatLabel;
    private TextView tvCanEatNum;
    private ImageView ivRigthArrow;
    private TextView tvTakenTshhw;
    private TextView tvTakenZf;
    private TextView tvTakenDbz;
    private ImageView ivTimePointRightPlus;
    private TextView tvTimePointRightRl;
    private TextView tvTimePointRightRlUnit;
    private MyListView listDietItems;
    private ImageView ivExtraTimePointRightPlus;
    private TextView tvExtraTimePointRightRl;
    private TextView tvExtraTimePointRightRlUnit;
    private MyListView listExtraDietItems;
    private LinearLayout llReCalculate_Function;
    private RelativeLayout rlReCalculate_Function;
    private TextView tvReCalculate;
    private RelativeLayout llCalculate_Function;
    private TextView tvCalculate;
    private TextView tvReport;
    private String dietName;
    private RelativeLayout rlAddDietButton;
    private RelativeLayout rlAddExtraDietButton;

    /**
     * Rebuilt from scratch on every initData, so items from an earlier date or load never carry
     * over.
     */
    DayDietInfo.DataBean dayDiet;

    /**
     * Stays null until initData runs; the header click listeners, fillViewData and the helpers it
     * calls all dereference it, so initData must run first.
     */
    private DayDietInfo.DataBean.MealBean mealData = null;

    /**
     * The Bundle must carry "dietTimePoint", because onCreate reads it from getArguments() without
     * a null check.
     */
    public static DietCanEatFragment newInstance(Bundle arg) {

        DietCanEatFragment fragment = new DietCanEatFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Replaced in onCreate by the argument, which defaults to 0 when absent; it selects the meal
     * name, the meal bean, the icon and arrows, and the extras passed to other screens.
     */
    private int dietTimePoint = 1; //饮食时间点

    //收到消息后刷新界面
    Handler handler = new Handler() {
        // Any message sent to this handler redraws the view from the current mealData, on the
        // thread whose looper the handler was created on.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            fillViewData();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Breakfast and lunch get their own name; every other value, including the default 0, is
        // named as dinner.
        dietTimePoint = getArguments().getInt("dietTimePoint", 0);
        //饮食时间点名称
        dietName = dietTimePoint ==1 ? "早餐" : (dietTimePoint == 2 ? "午餐" : "晚餐");

        //初始化数据库
        DbUtils.createDb(getContext());
    }

    /**
     * Layout resource handed to FBaseFragment for the fragment's content.
     */
    @Override
    protected int inflateContentView() {
        return R.layout.fragment_dietcaneat;
    }

    /**
     * 1 means the user already has an energy report; copied from the stored user on each onResume
     * and used by initView and onClick.
     */
    private int hasEnergyReport;

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Each time the layout is built, the date resets to today, dropping any date chosen
        // earlier by an event.
        selectedDate = Util.getCurrentTimeYYYYMMDD();
        inflaterFoot(inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is read again on every resume, so an id or report flag changed on another
        // screen shows up here when the fragment returns.
        UserInfo.DataBean user = SharedPreferencesUtil.getInstance(getActivity()).readUser();
        userId = user.getId();

        hasEnergyReport = user.getHasEnergyReport();

        // initView must come before initData, because fillViewData writes to the views that
        // initView looks up.
        initView();
        initData();
        refreshStatus();
    }

    //初始化绑定需要用到的控件
    private void initView() {
        // Runs on every resume: the views are looked up again and all listeners are attached again
        // each time.
        tvDietName = (TextView) rootView.findViewById(R.id.tv_diet_time_point);
        tvDietName.setText(dietName);

        rlAddDietButton = (RelativeLayout) rootView.findViewById(R.id.rl_diet_add_diet);
        rlAddExtraDietButton = (RelativeLayout) rootView.findViewById(R.id.rl_diet_add_diet_extra);

        RelativeLayout rlDietTimePoint =
                (RelativeLayout) rootView.findViewById(R.id.rl_diet_time_point);
        // When the meal has no items, the list is forced visible and the add button is left
        // unchanged; otherwise the list and its add button are shown or hidden together.
        rlDietTimePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mealData.getDietItems().size() == 0) {
                    listDietItems.setVisibility(View.VISIBLE);
                } else {
                    if (listDietItems.getVisibility() == View.GONE) {
                        listDietItems.setVisibility(View.VISIBLE);
                        rlAddDietButton.setVisibility(View.VISIBLE);
                    } else {
                        listDietItems.setVisibility(View.GONE);
                        rlAddDietButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        RelativeLayout rlDietAdd = (RelativeLayout) rootView.findViewById(R.id.rl_diet_add);
        // Same toggle rule as the main list, applied to the extra items and their add button.
        rlDietAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mealData.getExtraDietItems().size() == 0) {
                    listExtraDietItems.setVisibility(View.VISIBLE);
                } else {
                    if (listExtraDietItems.getVisibility() == View.GONE) {
                        listExtraDietItems.setVisibility(View.VISIBLE);
                        rlAddExtraDietButton.setVisibility(View.VISIBLE);
                    } else {
                        listExtraDietItems.setVisibility(View.GONE);
                        rlAddExtraDietButton.setVisibility(View.GONE);
                    }
                }

            }
        });

        insideCircle = (RoundFood) rootView.findViewById(R.id.rf_foodCircle_diet_inside);
        // The inner ring is drawn with width 3 and the outer ring with width 8.
        insideCircle.setRoundwidth(getContext(), 3);

        outsideCircle = (RoundFood) rootView.findViewById(R.id.rf_foodCircle_diet_outside);
        outsideCircle.setRoundwidth(getContext(), 8);

        RelativeLayout rlDietCircle = (RelativeLayout) rootView.findViewById(R.id.rl_diet_circle);
        tvCanEatLabel =  (TextView) rootView.findViewById(R.id.tv_diet_can_eat_label);
        tvCanEatNum =  (TextView) rootView.findViewById(R.id.tv_diet_can_eat_num);

        ivRigthArrow = (ImageView) rootView.findViewById(R.id.ib_diet_right_arrow);

        tvTakenTshhw =  (TextView) rootView.findViewById(R.id.tv_diet_tshhw_taken_num);
        tvTakenZf =  (TextView) rootView.findViewById(R.id.tv_diet_zf_taken_num);
        tvTakenDbz =  (TextView) rootView.findViewById(R.id.tv_diet_dbz_taken_num);

        ivTimePointRightPlus = (ImageView) rootView.findViewById(R.id.iv_diet_time_point_plus);
        tvTimePointRightRl =  (TextView) rootView.findViewById(R.id.tv_diet_time_point_rl);
        tvTimePointRightRlUnit =  (TextView) rootView.findViewById(R.id.tv_diet_time_point_rl_unit);

        listDietItems =  (MyListView) rootView.findViewById(R.id.lv_diet_item_list);

        ivExtraTimePointRightPlus =  (ImageView) rootView.findViewById(R.id.iv_extra_diet_time_point_plus);
        tvExtraTimePointRightRl =  (TextView) rootView.findViewById(R.id.tv_diet_add_show_num);
        tvExtraTimePointRightRlUnit =  (TextView) rootView.findViewById(R.id.tv_diet_add_show_num_unit);
        listExtraDietItems =  (MyListView) rootView.findViewById(R.id.mlv_extra_diet_item_list);

        llReCalculate_Function = (LinearLayout) rootView.findViewById(R.id.ll_diet_reMeasure_function);
        rlReCalculate_Function = (RelativeLayout) rootView.findViewById(R.id.rl_recalculate_function);
        llCalculate_Function = (RelativeLayout) rootView.findViewById(R.id.ll_diet_measure_function);
        tvCalculate = (TextView) rootView.findViewById(R.id.tv_diet_calculate_button);
        tvReCalculate = (TextView) rootView.findViewById(R.id.tv_diet_re_calculate_button);
        tvReport = (TextView) rootView.findViewById(R.id.tv_diet_report_button);
        //添加按钮加名称
        TextView tvDietAddButton = (TextView) rootView.findViewById(R.id.tv_diet_add_button);
        tvDietAddButton.setText("添加" + dietName);

        TextView tvExtraDietAddButton = (TextView) rootView.findViewById(R.id.tv_extra_diet_add_button);

        // These look up the same ids as rlAddDietButton and rlAddExtraDietButton, so both pairs of
        // fields refer to the same views.
        rlAddDiet = (RelativeLayout) rootView.findViewById(R.id.rl_diet_add_diet);
        rlAddDietExtra = (RelativeLayout) rootView.findViewById(R.id.rl_diet_add_diet_extra);
//判断是否已计算
        if (hasEnergyReport == 1)
            {
                // With a report, the recalculate block and every figure and add control are shown,
                // and the first-time calculate block is hidden.
                llReCalculate_Function.setVisibility(View.VISIBLE);
                llCalculate_Function.setVisibility(View.GONE);
                dietAddLayout.setVisibility(View.VISIBLE);
                extraDietAddLayout.setVisibility(View.VISIBLE);
                tvTimePointRightRl.setVisibility(View.VISIBLE);
                tvTimePointRightRlUnit.setVisibility(View.VISIBLE);
                tvExtraTimePointRightRl.setVisibility(View.VISIBLE);
                tvExtraTimePointRightRlUnit.setVisibility(View.VISIBLE);
                rlAddDiet.setVisibility(View.VISIBLE);
                rlAddDietExtra.setVisibility(View.VISIBLE);
                tvCanEatLabel.setVisibility(View.VISIBLE);
                tvCanEatNum.setVisibility(View.VISIBLE);
            }
        else {
                // Without a report, the add controls and per-meal figures are hidden,
                // tvCanEatLabel is left unchanged and tvCanEatNum stays visible; fillViewData runs
                // later and shows the per-meal figures again for any list that has items.
                llReCalculate_Function.setVisibility(View.GONE);
                llCalculate_Function.setVisibility(View.VISIBLE);
                dietAddLayout.setVisibility(View.GONE);
                extraDietAddLayout.setVisibility(View.GONE);
                tvTimePointRightRl.setVisibility(View.GONE);
                tvTimePointRightRlUnit.setVisibility(View.GONE);
                tvExtraTimePointRightRl.setVisibility(View.GONE);
                tvExtraTimePointRightRlUnit.setVisibility(View.GONE);
                rlAddDiet.setVisibility(View.GONE);
                rlAddDietExtra.setVisibility(View.GONE);
                tvCanEatNum.setVisibility(View.VISIBLE);
        }

//点击事件设置
        rlDietCircle.setOnClickListener(this);
        // All these views route to onClick below; rlDietCircle has no case there, so with a report
        // its click does nothing.
        ivRigthArrow.setOnClickListener(this);
        ivTimePointRightPlus.setOnClickListener(this);
        ivExtraTimePointRightPlus.setOnClickListener(this);
        tvCalculate.setOnClickListener(this);
        tvReCalculate.setOnClickListener(this);
        tvReport.setOnClickListener(this);
        tvDietAddButton.setOnClickListener(this);
        tvExtraDietAddButton.setOnClickListener(this);

        //界面设置
        Drawable img = null;
        Resources res =  getResources();
        // Breakfast shows only the right arrow, lunch shows both and dinner shows only the left,
        // so the user can only move to a meal that exists.
        switch (dietTimePoint){
            case 1:
                img = res.getDrawable(R.drawable.breakfast);
                //界面切换
                rootView.findViewById(R.id.ib_diet_right_arrow).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iv_diet_left_arrow).setVisibility(View.GONE);
                break;
            case 2:
                img = res.getDrawable(R.drawable.lunch);
                //界面切换
                rootView.findViewById(R.id.ib_diet_right_arrow).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iv_diet_left_arrow).setVisibility(View.VISIBLE);
                break;
            case 3:
                img = res.getDrawable(R.drawable.dinner);
                //界面切换
                rootView.findViewById(R.id.ib_diet_right_arrow).setVisibility(View.GONE);
                rootView.findViewById(R.id.iv_diet_left_arrow).setVisibility(View.VISIBLE);
                break;
        }
        //参数顺序为左、上、右、下
        img.setBounds(0,0,img.getMinimumWidth(),img.getMinimumHeight());
        // setCompoundDrawables draws using the drawable's own bounds, which is why setBounds is
        // called on the line before it.
        tvDietName.setCompoundDrawables(img,null,null,null);

        // 切换页面事件
        rootView.findViewById(R.id.ib_diet_right_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DietActivity)getActivity()).changeViewPage(dietTimePoint, true);
            }
        });

        // Passes false to move the pager backward from this meal.
        rootView.findViewById(R.id.iv_diet_left_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DietActivity)getActivity()).changeViewPage(dietTimePoint, false);
            }
        });

    }

    /**
     * Second references to the two add-button rows; initView only changes their visibility.
     */
    private RelativeLayout rlAddDiet, rlAddDietExtra;

    //初始化底部按钮
    private void inflaterFoot(LayoutInflater inflater)
    {
        // Both views are inflated with a null parent and are not added to the hierarchy in this
        // method.
        dietAddLayout = inflater.inflate(R.layout.diet_add_button, null);
        extraDietAddLayout = inflater.inflate(R.layout.diet_add_extra_button, null);
    }

    /**
     * 查询本地数据库
     */
    private void initData() {

        // Only the user id is set up front; the totals come either from the day row or from the
        // user's standard values below.
        dayDiet = new DayDietInfo.DataBean();
        dayDiet.setUserId(userId);

        // One array per filter value, in the same order as the column names "UserId" and "Date"
        // passed to the query.
        List<String[]> params = new ArrayList<String[]>();
        params.add(new String[] {String.valueOf(userId)});
        params.add(new String[] {selectedDate});

        List<DietData> dbDayDiets = DbUtils.getQueryByWhere(DietData.class,
                new String[] {"UserId", "Date"}, params);
        // When a row exists for this user and date, its totals and items are used; otherwise the
        // user's standard totals fill the rings and remaining amounts. Both paths end in
        // calculateRl.
        if (dbDayDiets.size() > 0)
        {
            // Only the first matching day row is read if there are several.
            DietData data = dbDayDiets.get(0);
            dayDiet.setId(data.getId());
            dayDiet.setDate(data.getDate());
            dayDiet.setTotalRl(data.getTotalRl());
            dayDiet.setTotalTshhw(data.getTotalTshhw());
            dayDiet.setTotalZf(data.getTotalZf());
            dayDiet.setTotalDbz(data.getTotalDbz());

            // Items are fetched with the same user and date filter and added to the bean one by
            // one, before calculateRl runs.
            List<DietItemData> dbDayDietItems =
                    DbUtils.getQueryByWhere(DietItemData.class,
                    new String[] {"UserId", "Date"}, params);

            for (DietItemData d : dbDayDietItems){
                dayDiet.AddDietItemFromLocalDb(d);
            }
            dayDiet.calculateRl();
        }
        else
        {
            //标准值填入（圈圈 和 不足量）
            UserInfo.DataBean user = SharedPreferencesUtil.getInstance(getActivity()).readUser();
            dayDiet.setTotalRl(user.getTotalRl());
            dayDiet.setTotalTshhw(user.getTotalTshhw());
            dayDiet.setTotalZf(user.getTotalZf());
            dayDiet.setTotalDbz(user.getTotalDbz());
            dayDiet.calculateRl();
        }


        // Values other than 1 and 2 select meal 3, which matches the dinner name chosen in
        // onCreate.
        if (dietTimePoint == 1){
            mealData = dayDiet.getMeal1();
        }
        else if (dietTimePoint == 2){
            mealData = dayDiet.getMeal2();
        }
        else
        {
            mealData = dayDiet.getMeal3();
        }

        // Every load ends in a redraw, so event handlers only need to call initData.
        fillViewData();
        }

    /**
     * If hasEnergyReport is 0, every view routed here opens the calculation screen, whatever its
     * id.
     */
    @Override
    public void onClick(View view) {

        if(hasEnergyReport == 0) {
            EnergyCalculation();
        } else {

        Bundle bundle = new Bundle();
        Intent intent;
        // The add button and the plus icon for a list open the same search screen; "isExtra" is 0
        // for the main list and 1 for the extra list, and the meal and date go along with it.
        switch (view.getId()) {
            case R.id.tv_diet_add_button:
                bundle.putInt("dietTimePoint",dietTimePoint);
                bundle.putInt("isExtra",0);
                bundle.putString("date",selectedDate);
                startActivity(FoodAddSearchActivity.class,bundle);
                break;
            case R.id.tv_extra_diet_add_button:
                bundle.putInt("dietTimePoint",dietTimePoint);
                bundle.putInt("isExtra",1);
                bundle.putString("date",selectedDate);
                startActivity(FoodAddSearchActivity.class,bundle);
                break;
            case R.id.iv_diet_time_point_plus:
                bundle.putInt("dietTimePoint",dietTimePoint);
                bundle.putInt("isExtra",0);
                bundle.putString("date",selectedDate);
                startActivity(FoodAddSearchActivity.class,bundle);
                break;
            case R.id.iv_extra_diet_time_point_plus:
                bundle.putInt("dietTimePoint",dietTimePoint);
                bundle.putInt("isExtra",1);
                bundle.putString("date",selectedDate);
                startActivity(FoodAddSearchActivity.class,bundle);
                break;
            // Recalculate and first-time calculate both open the same calculation screen.
            case R.id.tv_diet_re_calculate_button:

                EnergyCalculation();

                break;
            // This is the only case that builds an Intent directly; the others use the base
            // class's startActivity(Class, Bundle).
            case R.id.tv_diet_report_button:
                //界面传递
                intent = new Intent(getContext(), DietMeasureReportActivity.class);
                startActivity(intent);

                break;
            case R.id.tv_diet_calculate_button:

                EnergyCalculation();

                break;
        }
        }

    }


    /**
     * Redraws in this order: rings, the two list headers, remaining and nutrient figures, then the
     * list adapters.
     */
    private void fillViewData() {
        //添加的圈圈
        drawCircle();

        // A meal with items shows its total in place of the plus icon, cut down to an int, so
        // 350.8 is shown as "350".
        if (mealData.getDietItems().size() != 0) {
            ivTimePointRightPlus.setVisibility(View.GONE);
            tvTimePointRightRl.setVisibility(View.VISIBLE);
            tvTimePointRightRlUnit.setVisibility(View.VISIBLE);
            tvTimePointRightRl.setText(String.valueOf((int)mealData.getRlDiet()));
        }
        else {
            ivTimePointRightPlus.setVisibility(View.VISIBLE);
            tvTimePointRightRl.setVisibility(View.GONE);
            tvTimePointRightRlUnit.setVisibility(View.GONE);
        }

        // Same rule for the extra list, using getRlExtraDiet.
        if (mealData.getExtraDietItems().size() != 0) {

            ivExtraTimePointRightPlus.setVisibility(View.GONE);
            tvExtraTimePointRightRl.setVisibility(View.VISIBLE);
            tvExtraTimePointRightRlUnit.setVisibility(View.VISIBLE);
            tvExtraTimePointRightRl.setText(String.valueOf((int)mealData.getRlExtraDiet()));
        }
        else {

            ivExtraTimePointRightPlus.setVisibility(View.VISIBLE);
            tvExtraTimePointRightRl.setVisibility(View.GONE);
            tvExtraTimePointRightRlUnit.setVisibility(View.GONE);
        }
        //初始化数据
        fillRlData();

        initAdapter();

    }


    /**
     * The inner ring compares the day's total with the amount taken across all three meals; the
     * outer ring shows this meal's progress.
     */
    private void drawCircle() {

        insideCircle.setVisibility(View.VISIBLE);
        // The casts drop the fractions before the comparison, so 1800.9 becomes 1800.
        int totalRl = (int)dayDiet.getTotalRl();
        int threeTimeRl = (int)dayDiet.getRlTaken();

        int mealTotalRl = (int)mealData.getTotalRl();
        int mealTakenRl = (int)mealData.getRl();

        // If the day is over its total, the current value is held at the total and the ring is
        // drawn full: total 1800 and taken 2000 gives 1800 of 1800.
        if (threeTimeRl > totalRl) {
            insideCircle.setStartTangle(0);
            insideCircle.setEndColor(3);
            insideCircle.setAllnum(totalRl);
            insideCircle.setCurrentnum(totalRl);
        }else
        {
            insideCircle.setStartTangle(0);
            insideCircle.setEndColor(3);
            insideCircle.setAllnum(totalRl);
            insideCircle.setCurrentnum(threeTimeRl);
        }

        // If the meal is over its total, the ring switches to color 2 and shows the excess: meal
        // total 600 and remaining -150 gives 150 of 600. Otherwise it uses color 1 and shows the
        // amount taken.
        if (mealData.getRemainRl() < 0) {
            outsideCircle.setStartTangle(-90);
            outsideCircle.setEndColor(2);
            outsideCircle.setAllnum(mealTotalRl);
            outsideCircle.setCurrentnum((int)Math.abs(mealData.getRemainRl()));
        } else {
            outsideCircle.setStartTangle(-90);
            outsideCircle.setEndColor(1);
            outsideCircle.setAllnum(mealTotalRl);
            outsideCircle.setCurrentnum(mealTakenRl);
        }
    }

    /**
     * Chooses the "over" or "still can eat" label from the sign of the remaining amount, then
     * shows its size.
     */
    private void fillRlData() {

        if (mealData.getRemainRl() < 0) {
            tvCanEatLabel.setText(dietName + "多吃了");
        } else {
            tvCanEatLabel.setText(dietName + "还可以吃");
        }
        // The cast comes before abs, so a remaining amount of -120.6 becomes -120 and is shown as
        // "120".
        tvCanEatNum.setText("" + Math.abs((int) mealData.getRemainRl()));

        // Each nutrient figure is the meal total minus the meal's current value, rounded to one
        // decimal by Util.
        tvTakenTshhw.setText(Util.RoundOneDecimal(mealData.getTotalTshhw() - mealData.getTshhw()));
        tvTakenZf.setText(Util.RoundOneDecimal(mealData.getTotalZf() - mealData.getZf()));
        tvTakenDbz.setText(Util.RoundOneDecimal(mealData.getTotalDbz() - mealData.getDbz()));
    }


    /**
     * Uses the same visibility rule as the header toggles, so a redraw keeps a list the user
     * collapsed collapsed, while an empty list is always shown with its add button hidden.
     */
    private void initAdapter() {

        //必须不能为null
        if (mealData.getDietItems().size() == 0){
            listDietItems.setVisibility(View.VISIBLE);
            rlAddDietButton.setVisibility(View.GONE);
        } else
        if (listDietItems.getVisibility() == View.VISIBLE) {
                rlAddDietButton.setVisibility(View.VISIBLE);
        } else
        {
            rlAddDietButton.setVisibility(View.GONE);
        }

        if (mealData.getExtraDietItems().size() == 0){
            listExtraDietItems.setVisibility(View.VISIBLE);
            rlAddExtraDietButton.setVisibility(View.GONE);
        } else
        if (listExtraDietItems.getVisibility() == View.VISIBLE) {
            rlAddExtraDietButton.setVisibility(View.VISIBLE);
        } else
        {
            rlAddExtraDietButton.setVisibility(View.GONE);
        }

        // New adapters are built on every redraw, bound directly to the meal's current item lists.
        DietItemListAdapter timeAdapter = new DietItemListAdapter(getChildFragmentManager(), getActivity(),
                R.layout.item_food_total_list, mealData.getDietItems());
        listDietItems.setAdapter(timeAdapter);

        DietItemListAdapter addAdapter = new DietItemListAdapter(getChildFragmentManager(), getActivity(),
                R.layout.item_food_total_list, mealData.getExtraDietItems());
        listExtraDietItems.setAdapter(addAdapter);
    }

    /**
     * 饮食修改后的通知。
     * 重新从本地数据库读取数据并刷新列表即可，不需要传入data和当前Fragment。
     */
    @Subscribe
    public void onEventName(NotifyDietItemChangeEvent event) {

        //重新加载数据，不需要加载其他参数。
        initData();
    }


    //跳转到能量计算页面
    public void EnergyCalculation() {

        // The meal name is sent under the key "braekFast", which must match the key
        // FoodNutritionActivity reads; any time point other than 1 to 3 sends an empty bundle.
        Bundle againbundle = new Bundle();

        switch (dietTimePoint){
            case 1:
                againbundle.putString("braekFast", "早餐");
                break;
            case 2:
                againbundle.putString("braekFast", "午餐");
                break;
            case 3:
                againbundle.putString("braekFast", "晚餐");
                break;
        }
        startActivity(FoodNutritionActivity.class, againbundle);
    }

    //更新日期
    @Subscribe
    public void onEventFace(CalendarFoodEvent event) {
        // A null event is ignored; otherwise the new date is loaded and the button state is
        // recomputed for it.
        if (event != null) {
            selectedDate = event.getDataString();

            initData();
            refreshStatus();
        }
    }

    /**
     * 刷新状态，修改按钮显示问题
     */
    private void refreshStatus()
    {

        // With no date there is nothing to compare against today, so the buttons are left as they
        // are.
        if (TextUtils.isEmpty(selectedDate)) {
            return;
        }
        //今天设置按钮显示还有名字什么的
        //非今天不显示按钮
        if (selectedDate.compareTo(Util.getCurrentTimeYYYYMMDD()) != 0) {
            // Only the current day shows the calculate and recalculate block; every other date
            // hides all of it.
            rlReCalculate_Function.setVisibility(View.GONE);
        } else {
            rlReCalculate_Function.setVisibility(View.VISIBLE);
            // The block is made visible before this check, so a detached fragment keeps that
            // visibility but skips the per-report choice below.
            if (getContext() == null) return;
            UserInfo.DataBean user = SharedPreferencesUtil.getInstance(getContext()).readUser();

            // Reads the flag from the stored user rather than the hasEnergyReport field, so it
            // matches what was last saved.
            if (user.getHasEnergyReport() == 1) {
                llCalculate_Function.setVisibility(View.GONE);
                llReCalculate_Function.setVisibility(View.VISIBLE);
            } else {
                llCalculate_Function.setVisibility(View.VISIBLE);
                llReCalculate_Function.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here ends the event window opened in onCreate, so no event reaches the
        // fragment after it is destroyed.
        super.onDestroy();
        //注销EventBus
        EventBus.getDefault().unregister(this);
    }
}
