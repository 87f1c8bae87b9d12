/*
 * Shows a bottom-anchored dialog where the user picks an amount of one food, in one of up to three
 * units on a ruler wheel, watches energy and macronutrients scale with it, and then saves, changes
 * or deletes a diet item. onCreate reads the diet item, a food id and, optionally, the food
 * details from the arguments. onResume either shows the details it was given or loads them, first
 * from the local database and otherwise from a web request; every path ends in setViewData.
 * setViewData fills the labels, removes duplicate units, builds the unit tabs and calls
 * SetRulerWheel, which sets selectedUnit, rebuilds the scale and calls calculateRl. Wheel scrolls
 * and tab clicks go through that same pair, while commit and delete write through DietUtil and
 * post a NotifyDietItemChangeEvent on EventBus.
 */
package com.obrinor.tangmeng.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.app.BaseApp;
import com.obrinor.tangmeng.bean.DayDietInfo;
import com.obrinor.tangmeng.bean.FoodDetailInfo;
import com.obrinor.tangmeng.eventbus.NotifyDietItemChangeEvent;
import com.obrinor.tangmeng.ui.rulerview.RulerWheel;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.DietUtil;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.obrinor.tangmeng.util.pojo.FoodData;
import com.obrinor.tangmeng.util.pojo.FoodUnitData;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 保存食物时弹出的对话框
 * 通过 newInstance（bundle）构造
 *      bundle中的dietItem:类型DayDietInfo.DataBean.MealBean.DietItemsBean，
 *          非Null值，有SID则为修改食物，无SID则为添加食物
 *
 */
public class FoodAddDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private Context mContext;
    private RulerWheel rulerWheel;
    /**
     * Tick labels for the wheel, rebuilt by SetRulerWheel on every unit change, so wheel index i
     * shows rulerDate.get(i).
     */
    private List<String> rulerDate = new ArrayList<>();
    /**
     * Last amount passed to calculateRl, counted in the selected unit (grams or unit count);
     * saveDietItem stores it as the item's value.
     */
    private double ruleValues = 0D;

    private RadioButton rbOne;
    private RadioButton rbTwo;
    private RadioButton rbThree;

    private ImageView ivDelete;//删除图片
    private RelativeLayout rlRbOne;//单位一的布局
    private RelativeLayout rlRbTwo;//单位二的布局
    private RelativeLayout rlRbThree;//单位三的布局

    private RelativeLayout rlGIGL;   //血糖布局
    private TextView tvUpSugar;     //升糖指数
    private TextView tvUpSugarState;     //升糖指数状态
    private TextView tvBloodSugar;      //血糖负荷
    private TextView tvBloodSugarState;      //血糖负荷状态
    private TextView tvRl;     //热量
    private TextView tvTshhw;      //碳水化合物
    private TextView tvZf;     //脂肪
    private TextView tvDbz;      //蛋白质
    private TextView tvNameState;      //食用建议
    private TextView tvName;       //食物名称
    private TextView tvNameUnit;       //单位
    /**
     * Unit whose scale the wheel shows now; id 0 means plain weight. It stays null until
     * SetRulerWheel first runs, which the commit click checks.
     */
    private FoodDetailInfo.DataBean.NewFoodUnitBean selectedUnit;

    /**
     * Replaced in onCreate by the "foodData" argument, which may be null; a null here is what
     * makes onResume look the food up.
     */
    private FoodDetailInfo.DataBean foodData = new FoodDetailInfo.DataBean();

    /**
     * Item being added or edited; setViewData and saveDietItem read it without a null check, so
     * the "dietItem" argument is required.
     */
    private DayDietInfo.DataBean.MealBean.DietItemsBean dietItemData;
    /**
     * Id used for the lookup when no details were passed; 0 when the argument is absent.
     */
    int foodId;

    /**
     * The arguments bundle is kept by the fragment across re-creation; onCreate reads the keys
     * "dietItem", "foodId" and "foodData".
     */
    public static FoodAddDialogFragment newInstance(Bundle bundle){
        FoodAddDialogFragment fragment=new FoodAddDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        // Without arguments, foodData stays an empty DataBean and dietItemData stays null.
        if(bundle!=null){
            dietItemData = (DayDietInfo.DataBean.MealBean.DietItemsBean) bundle.getSerializable("dietItem");
            foodId = bundle.getInt("foodId", 0);
            foodData = (FoodDetailInfo.DataBean)bundle.getSerializable("foodData");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume; once the details are loaded, later resumes only show them again
        // instead of fetching.
        if (foodData == null)
        {
            getFoodDetail(foodId);
        }
        else
        {
            setViewData();
        }
    }

    /**
     * 查询食物详情
     */
    private void getFoodDetail(int foodId) {
        //本地查询
        List<FoodData> beanFoodList = DbUtils.getQueryByWhere(FoodData.class, "Id", new String[]{String.valueOf(foodId)});
        // The network is used only when no local row has this Id.
        if (beanFoodList.size()>0){
            //本地可查询到
            FoodData beanFood=beanFoodList.get(0);
            List<FoodUnitData> beanFoodUnitlist=DbUtils.getQueryByWhere(FoodUnitData.class, "FoodId", new String[]{String.valueOf(foodId)});
            // Copies the row and its units into the same DataBean shape the server returns, so
            // setViewData handles both sources alike.
            foodData=new FoodDetailInfo.DataBean();
            foodData.setId(beanFood.getId());
            foodData.setName2(beanFood.getName2());
            foodData.setUnit(beanFood.getUnit());
            foodData.setRl(beanFood.getRl());
            foodData.setTshhw(beanFood.getTshhw());
            foodData.setZf(beanFood.getZf());
            foodData.setDbz(beanFood.getDbz());
            foodData.setGI(beanFood.getGI());
            foodData.setGL(beanFood.getGL());
            foodData.setGILevel(beanFood.getGILevel());
            foodData.setGLLevel(beanFood.getGLLevel());
            foodData.setSugarLevel(beanFood.getSugarLevel());
            List<FoodDetailInfo.DataBean.NewFoodUnitBean> foodUnitList=new ArrayList<>();
            FoodDetailInfo.DataBean.NewFoodUnitBean foodUnit;
            for (FoodUnitData u:beanFoodUnitlist){
                foodUnit=new FoodDetailInfo.DataBean.NewFoodUnitBean();
                foodUnit.setId(u.getId());
                foodUnit.setFoodId(u.getFoodId());
                foodUnit.setUnitName(u.getUnitName());
                foodUnit.setUnitValue(u.getUnitValue());
                foodUnitList.add(foodUnit);
            }
            foodData.setNewFoodUnit(foodUnitList);
            setViewData();
        }
        else
        {
            //本地查询不到
            final BaseActivity activity = (BaseActivity) getActivity();
            // Tagged with this fragment so onDestroy can cancel it with cancelTag.
            OkHttpUtils.post("http://www.food-service.example:8100/api/Food/QueryNewFoodById?id=" + foodId).tag(this).execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

                    Gson gson = new Gson();
                    FoodDetailInfo foodDetailInfo = gson.fromJson(s, FoodDetailInfo.class);

                    // Code 0 counts as success; any other code shows a toast and leaves foodData
                    // null, so the next onResume looks it up again.
                    if (foodDetailInfo.getCode() == 0){
                        foodData = foodDetailInfo.getData();
                        setViewData();
                    }else {
                        Util.toast(getContext(),"数据加载 ");
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onError(isFromCache, call, response, e);
                    // Network errors go to the host activity's check, which is why the host must
                    // be a BaseActivity for the cast above.
                    activity.checkNetWork(response);
                }
            });
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // DialogFragment later puts the view from onCreateView into this dialog in place of this
        // content view.
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_diet_add_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Bottom gravity, full width and wrapped height make the dialog a panel along the bottom
        // edge.
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diet_add_dialog, null);
        // The widget fields must be set here, because onResume calls setViewData after this.
        initView(view);
        return view;

    }

    /**
     * 初始化控件
     * @param view
     */
    private void initView(View view) {
        rlGIGL=(RelativeLayout)view.findViewById(R.id.rl_diet_add_GI_GL);
        tvUpSugar=(TextView) view.findViewById(R.id.food_add_tv_up_sugar_num);
        tvUpSugarState=(TextView) view.findViewById(R.id.food_add_tv_up_sugar_state);
        tvBloodSugar=(TextView) view.findViewById(R.id.food_add_tv_blood_sugar_num);
        tvBloodSugarState=(TextView) view.findViewById(R.id.food_add_tv_blood_sugar_state);
        tvRl=(TextView) view.findViewById(R.id.food_add_tv_rl_num);
        tvTshhw=(TextView) view.findViewById(R.id.food_add_tv_compound_num);
        tvZf=(TextView) view.findViewById(R.id.food_add_tv_fat_num);
        tvDbz=(TextView) view.findViewById(R.id.food_add_tv_protein_num);
        tvName=(TextView) view.findViewById(R.id.food_add_tv_show_food_name);
        tvNameState=(TextView) view.findViewById(R.id.food_add_tv_show_name_yes_or_no);
        tvNameUnit=(TextView) view.findViewById(R.id.food_add_tv_show_name_unit);
        RadioGroup rbGroup = (RadioGroup) view.findViewById(R.id.food_add_unit_rg_sele);
        rlRbOne = (RelativeLayout)view.findViewById(R.id.rl_food_add_rb_unit_one);
        rlRbTwo=(RelativeLayout)view.findViewById(R.id.rl_food_add_rb_unit_two);
        rlRbThree=(RelativeLayout)view.findViewById(R.id.rl_food_add_rb_unit_three);
        rbOne = (RadioButton) view.findViewById(R.id.food_add_rb_unit_one);
        rbTwo = (RadioButton) view.findViewById(R.id.food_add_rb_unit_two);
        rbThree = (RadioButton) view.findViewById(R.id.food_add_rb_unit_three);
        rulerWheel = (RulerWheel) view.findViewById(R.id.food_add_ruler);
        ImageView ivCancel = (ImageView)view.findViewById(R.id.food_add_iv_cancel);
        ImageView ivCommit = (ImageView)view.findViewById(R.id.food_add_iv_commit);
        ivDelete = (ImageView) view.findViewById(R.id.food_add_iv_delete);
        // The radio buttons get plain click listeners, and onClick unchecks the other two buttons
        // itself.
        ivCancel.setOnClickListener(this);
        ivCommit.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        rbOne.setOnClickListener(this);
        rbTwo.setOnClickListener(this);
        rbThree.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The wheel exists by now, and this runs before onResume can first move it.
        initialListener();
    }

    /**
     * 设置视图数据
     */
    private void setViewData() {
        //动态添加血糖数据
        List<String> giList = new ArrayList<String>();
        List<String> glList = new ArrayList<String>();
        List<String> sugarLevelList = new ArrayList<String>();
        // Each list is indexed by a level code from the food details: 0 shows "--" and 1 to 3 the
        // labels, so levels must lie in 0 to 3.
        giList.add("--");
        giList.add("低GI");
        giList.add("中GI");
        giList.add("高GI");
        glList.add("--");
        glList.add("低GL");
        glList.add("中GL");
        glList.add("高GL");
        sugarLevelList.add("--");
        sugarLevelList.add("适宜吃");
        sugarLevelList.add("适量吃");
        sugarLevelList.add("谨慎吃");

        if (foodData != null) {
            // GI and GL are shown only when both are positive; otherwise the numbers are blanked
            // and both states read "--".
            if (foodData.getGI() > 0 && foodData.getGL() > 0) {
                tvUpSugar.setText(foodData.getGI() + "");
                tvUpSugarState.setText(giList.get(foodData.getGILevel()));
                tvBloodSugar.setText(foodData.getGL() + "") ;
                tvBloodSugarState.setText(glList.get(foodData.getGLLevel()));
            }else {
                tvUpSugar.setText("");
                tvUpSugarState.setText("--");
                tvBloodSugar.setText("");
                tvBloodSugarState.setText("--");
            }
            tvNameState.setText(sugarLevelList.get(foodData.getSugarLevel()));
            int sugarLevel=foodData.getSugarLevel();
            // Level 0 leaves the background as it is.
            if ( sugarLevel == 1 ){
                tvNameState.setBackgroundResource(R.drawable.log_but_commit_bg_sky);
            }else if(sugarLevel==2){
                tvNameState.setBackgroundResource(R.drawable.food_add_bg_shiliang);
            }else if(sugarLevel==3) {
                tvNameState.setBackgroundResource(R.drawable.food_add_bg_jingshen);
            }
            tvRl.setText(Util.GetIntString(foodData.getRl()));
            tvTshhw.setText(Util.RoundOneDecimal(foodData.getTshhw()));
            tvZf.setText(Util.RoundOneDecimal(foodData.getZf()));
            tvDbz.setText(Util.RoundOneDecimal(foodData.getDbz()));
            tvName.setText(foodData.getName2());
            // Needs at least one unit. Example: a first unit named "bowl" worth 150 gives
            // "(1bowl/150克）". calculateRl overwrites this label once SetRulerWheel runs below.
            tvNameUnit.setText("(1"+foodData.getNewFoodUnit().get(0).getUnitName()+
                    "/"+foodData.getNewFoodUnit().get(0).getUnitValue()+"克）");
            List<Integer> unitsId = new ArrayList<>();
            List<FoodDetailInfo.DataBean.NewFoodUnitBean> units = new ArrayList<>();
            boolean flag = false;

            //去掉重复的单位数据
            for (int t = 0;t < foodData.getNewFoodUnit().size(); t++){
                flag = false;
                for (int tt = 0; tt < unitsId.size(); tt ++){
                    if (unitsId.get(tt) == foodData.getNewFoodUnit().get(t).getId()){
                        flag = true;
                    }
                }
                if (flag == false){
                    unitsId.add(foodData.getNewFoodUnit().get(t).getId());
                    units.add(foodData.getNewFoodUnit().get(t));
                }
            }
            // The list is replaced only when something was dropped, and from here on tab positions
            // match indexes into it, which onClick relies on.
            if (unitsId.size() < foodData.getNewFoodUnit().size())
            {
                foodData.setNewFoodUnit(units);
            }
            // Only sizes 1 to 3 are handled; any other size leaves the tab visibility as the
            // layout sets it.
            switch (foodData.getNewFoodUnit().size()){
                case 1://设置tab为1个
                    rbOne.setText(foodData.getNewFoodUnit().get(0).getUnitName());
                    rlRbThree.setVisibility(View.GONE);
                    rlRbTwo.setVisibility(View.GONE);
                    rlRbOne.setVisibility(View.VISIBLE);
                    break;
                case 2://设置tab为2个
                    rbOne.setText(foodData.getNewFoodUnit().get(0).getUnitName());
                    rbTwo.setText(foodData.getNewFoodUnit().get(1).getUnitName());
                    rlRbThree.setVisibility(View.GONE);
                    rlRbOne.setVisibility(View.VISIBLE);
                    rlRbTwo.setVisibility(View.VISIBLE);
                    break;
                case 3://设置tab为3个
                    rbOne.setText(foodData.getNewFoodUnit().get(0).getUnitName());
                    rbTwo.setText(foodData.getNewFoodUnit().get(1).getUnitName());
                    rbThree.setText(foodData.getNewFoodUnit().get(2).getUnitName());
                    rlRbOne.setVisibility(View.VISIBLE);
                    rlRbTwo.setVisibility(View.VISIBLE);
                    rlRbThree.setVisibility(View.VISIBLE);
                    break;
            }

            //如果有sid，说明是已经添加的食物，可以修改也可以删除，按钮亮起，并显示当前值，否则只能添加新食物
            if (dietItemData.getSid() != 0) {
                ivDelete.setVisibility(View.VISIBLE);
                for(FoodDetailInfo.DataBean.NewFoodUnitBean u:foodData.getNewFoodUnit())
                {
                    if (u.getId() == dietItemData.getNewFoodUnitId())
                    {
                        SetRulerWheel(u, dietItemData.getValue());
                        //设置单位
                        SetCheckedUnit(dietItemData.getUnitName());
                        break;
                    }
                }
            }
            //如果没有sid，说明是新添加食物，不显示删除，默认显示第一个单位
            else {
                // A new item starts on the first unit with the item's value; a value of 0 is
                // replaced by the unit's default in SetRulerWheel.
                SetRulerWheel(foodData.getNewFoodUnit().get(0), dietItemData.getValue());
                rbOne.setChecked(true);
                ivDelete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置已知的单位为选中
     *
     * @param unitName
     */
    private void SetCheckedUnit(String unitName) {
        // compareTo == 0 is exact string equality; when no tab text matches, no tab gets checked.
        if (rbOne.getText().toString().compareTo(unitName) == 0)
        {
            rbOne.setChecked(true);
        }
        else if (rbTwo.getText().toString().compareTo(unitName) == 0)
        {
            rbTwo.setChecked(true);
        }
        else if (rbThree.getText().toString().compareTo(unitName) == 0)
        {
            rbThree.setChecked(true);
        }
    }

    /**
     * 根据传入的UnitBean，设置轮盘，如果没有值，设置默认值
     * @param defaultUnit NewFoodUnitBean 默认单位，UnitId==0,为g
     */
    private void SetRulerWheel(FoodDetailInfo.DataBean.NewFoodUnitBean defaultUnit, double defaultValue) {
        // Set before calculateRl, which scales by this unit.
        selectedUnit=defaultUnit;
        rulerDate.clear();
        // Id 0 is weight: 1001 ticks for 0 to 1000 labelled "0.0", "1.0" and so on, so the tick
        // index equals the grams. A zero value defaults to 100.
        if(defaultUnit.getId()==0){
            //g：重量
            for (double i=0; i<=1000; i+=1) {
                rulerDate.add(i+"");
            }
            rulerWheel.setMOdelType(5);
            rulerWheel.setDivder(BaseApp.dip2px(getContext(), 10));
            rulerWheel.setData(rulerDate);
            if (defaultValue == 0) {
                defaultValue = 100;
            }
            rulerWheel.setValue((int)defaultValue);
            calculateRl(defaultValue);
        }else {
            // Other units get 207 ticks labelled -3.0 to 100.0 in steps of 0.5, so the label at
            // index k is (k - 6) / 2. A value of 1.5 gives index 1.5 / 0.5 + 6 = 9. Values off the
            // half steps land on the tick below (1.3 gives index 8, or 1.0), but calculateRl still
            // uses 1.3.
            for (double i=-6; i<=200; i+=1) {
                rulerDate.add(i/2+"");
            }
            rulerWheel.setMOdelType(2);
            rulerWheel.setDivder(BaseApp.dip2px(getContext(), 50));
            rulerWheel.setData(rulerDate);
            if (defaultValue == 0){
                defaultValue = 1;
            }
            // The default of 1 unit lands on index 8.
            rulerWheel.setValue((int) (defaultValue/0.5 +6) );
            calculateRl(defaultValue);
        }

    }

    /**
     * 设置监听
     */
    private void initialListener() {
        rulerWheel.setScrollingListener(new RulerWheel.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(RulerWheel wheel) {

            }

            @Override
            public void onScrollingFinished(RulerWheel wheel) {
            }

            @Override
            public void onChanged(RulerWheel wheel, Object oldValue, Object newValue) {
                // newValue is the tick label text; ticks below zero on the unit scale are ignored,
                // so the last non-negative amount stays shown.
                double values = Double.parseDouble(newValue.toString());
                if (values<0){
                    return;
                }
                calculateRl(values);
            }
        });

    }

    /**
     * 根据轮盘刻度与单位系数计算热量、碳水化合物、脂肪和蛋白质
     *
     *
     */
    private void calculateRl(double values) {
        ruleValues = values;
        double standardVaules = 0;
        // Converts to the food's base amount: grams pass through, and units are multiplied by the
        // unit value, e.g. 2 units of 150 give 300.
        if (selectedUnit.getId()==0){
            standardVaules = values;
            // Grams mode shows the amount with the food's unit string; unit mode also shows the
            // converted base amount.
            tvNameUnit.setText(values + foodData.getUnit());
        }else {
            standardVaules = values * selectedUnit.getUnitValue();
            tvNameUnit.setText(values + selectedUnit.getUnitName()+"/"+standardVaules+foodData.getUnit());
        }
        // Nutrient values are per 100 of the base amount. Energy is rounded and then divided as a
        // long, so it truncates: 33 per 100 at 150 gives 4950 / 100 = 49.
        tvRl.setText(Math.round(foodData.getRl()*standardVaules)/100L+"");
        // The other three keep one decimal through Util.RoundOneDecimal.
        tvTshhw.setText(Util.RoundOneDecimal((standardVaules*foodData.getTshhw())/100));
        tvZf.setText(Util.RoundOneDecimal((standardVaules*foodData.getZf())/100));
        tvDbz.setText(Util.RoundOneDecimal((standardVaules*foodData.getDbz())/100));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.food_add_iv_cancel:
                FoodAddDialogFragment.this.dismiss();
                break;
            case R.id.food_add_iv_delete:
                deleteItemFood();
                FoodAddDialogFragment.this.dismiss();
                break;
            case R.id.food_add_iv_commit:
                // Until the food's details have set a unit there is nothing to save yet.
                if (selectedUnit == null) {
                    break;
                }
                saveDietItem();
                FoodAddDialogFragment.this.dismiss();
                break;
            case R.id.food_add_rb_unit_one:
                // Changing unit resets the amount to that unit's default (100 g or 1 unit),
                // because 0.0 is passed. The index must exist in the de-duplicated unit list.
                SetRulerWheel(foodData.getNewFoodUnit().get(0),0.0);
                rbTwo.setChecked(false);
                rbThree.setChecked(false);
                break;
            case R.id.food_add_rb_unit_two:
                SetRulerWheel(foodData.getNewFoodUnit().get(1),0.0);
                rbOne.setChecked(false);
                rbThree.setChecked(false);
                break;
            case R.id.food_add_rb_unit_three:
                SetRulerWheel(foodData.getNewFoodUnit().get(2),0.0);
                rbTwo.setChecked(false);
                rbOne.setChecked(false);
                break;
        }
    }

    /**
     * 保存食物
     *      根据Sid是否大于0来判断，已有的饮食保存到本地数据库，新添加的饮食保存到饮食卡片
     *      保存后让饮食卡片刷新
     */
    private void saveDietItem() {
        // Requires a stored user, since readUser() is dereferenced directly.
        int userId= SharedPreferencesUtil.getInstance(getActivity()).readUser().getId();
        dietItemData.setNewFoodUnitId(selectedUnit.getId());
        dietItemData.setValue(ruleValues);
        // Nutrients are parsed back from the labels, so the saved item matches what was shown;
        // this needs the labels to hold plain numbers.
        dietItemData.setRl(Double.valueOf(tvRl.getText().toString()));
        dietItemData.setTshhw(Double.valueOf(tvTshhw.getText().toString()));
        dietItemData.setZf(Double.valueOf(tvZf.getText().toString()));
        dietItemData.setDbz(Double.valueOf(tvDbz.getText().toString()));
        dietItemData.setNewFoodName(foodData.getName2());
        dietItemData.setUnitName(selectedUnit.getUnitName());

        // A positive sid updates the stored item through saveDietItemToDb; otherwise
        // saveDietItemToCard adds it together with the food details. Both branches post the change
        // event so subscribers refresh.
        if (dietItemData.getSid()>0){
            DietUtil.saveDietItemToDb(userId,dietItemData);
            EventBus.getDefault().post(new NotifyDietItemChangeEvent());
        }else {
            DietUtil.saveDietItemToCard(userId,dietItemData,foodData);
            EventBus.getDefault().post(new NotifyDietItemChangeEvent());
        }
    }

    /**
     * 删除食物，删除后通知主页和列表页刷新
     */
    private void deleteItemFood() {
        // Removes by sid and food id; the delete button is visible only when setViewData saw a
        // nonzero sid.
        DietUtil.deleteDietItem(dietItemData.getSid(),dietItemData.getNewFoodId());
        EventBus.getDefault().post(new NotifyDietItemChangeEvent());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the detail request tagged in getFoodDetail if it is still pending.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
