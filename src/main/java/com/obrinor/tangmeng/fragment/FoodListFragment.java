/*
 * Shows one food category as a pull-to-refresh list and opens an add-food dialog for the tapped
 * item. On start the list is rebuilt from three sources in order. The first is locally counted
 * used foods, for the "常用" category only. The second is a cached copy in SharedPreferences for the
 * category, and the third is a server query, made only when that cache is empty. Every source
 * merges into the one beanList that the adapter shows, skipping ids already present, so earlier
 * sources win. A successful server reply is written back to the cache, and requests are tagged
 * with the fragment so onDestroy can cancel them.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.activity.FoodAddSearchActivity;
import com.obrinor.tangmeng.adapter.FoodShowListAdapter;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.DayDietInfo;
import com.obrinor.tangmeng.bean.FoodDetailInfo;
import com.obrinor.tangmeng.bean.FoodListInfo;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.pojo.FoodData;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class FoodListFragment extends FBaseFragment {

    public static final String PARAM_CATEGORY = "category";
    /**
     * Time in milliseconds of the last accepted item click; 0 means no click yet, so the first tap
     * always passes the one-second gate.
     */
    private long fisrtTime;// 防止重复点击
    private FoodListInfo foodListInfo;
    /**
     * The adapter wraps this same list object from onActivityCreated on, so every merge into it
     * must be followed by notifyDataSetChanged to appear on screen.
     */
    private List<FoodListInfo.DataBean> beanList = new ArrayList<>();
    private PullToRefreshListView foodListView;
    private View empty;
    private FoodShowListAdapter mAdapter;
    /**
     * Used both as the server query value and as the cache key; this default applies when no
     * arguments are set.
     */
    private String mCategory = "常用";

    /**
     * The category travels in the arguments bundle and is only read back in onActivityCreated,
     * after the views exist.
     */
    public static FoodListFragment newInstance(String arg) {

        FoodListFragment fragment=new FoodListFragment();
        Bundle bundle=new Bundle();
        bundle.putString(PARAM_CATEGORY,arg);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_food_list;
    }



    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        foodListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_show_food);
        View view = View.inflate(getActivity(), R.layout.lv_footer, null);
        // The footer is added to the inner ListView, so it takes the position after the last food,
        // which the click handler's upper bound excludes.
        foodListView.getRefreshableView().addFooterView(view);
        empty = inflater.inflate(R.layout.common_empty_view, null);
        foodListView.setEmptyView(empty);
        foodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //防止连点
                if (i - 1 >= 0 && i <= beanList.size() && (fisrtTime == 0 || System.currentTimeMillis() - fisrtTime > 1000)) {
                    fisrtTime = System.currentTimeMillis();
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    Bundle bundle = new Bundle();
                    FoodListInfo.DataBean dataBean = beanList.get(i - 1);
                    DayDietInfo.DataBean.MealBean.DietItemsBean dietItemsBean = new DayDietInfo.DataBean.MealBean.DietItemsBean();
                    // The new entry starts with id 0 and takes its meal type, extra flag and date
                    // from the host activity.
                    dietItemsBean.setId(0);
                    dietItemsBean.setNewFoodId(beanList.get(i - 1).getId());
                    // These casts require the host to be FoodAddSearchActivity; any other host
                    // throws ClassCastException on the first accepted tap.
                    dietItemsBean.setDietType(((FoodAddSearchActivity) getActivity()).dietTimePoint);
                    dietItemsBean.setIsExtra(((FoodAddSearchActivity) getActivity()).isExtra);
                    dietItemsBean.setDateTime(((FoodAddSearchActivity) getActivity()).date);
                    bundle.putSerializable("dietItem", dietItemsBean);
                    bundle.putInt("foodId", dietItemsBean.getNewFoodId());
                    // The list item is copied field by field into the detail type that the dialog
                    // bundle carries, including the GI/GL values and each serving unit.
                    FoodDetailInfo.DataBean dataBeanBack = new FoodDetailInfo.DataBean();
                    dataBeanBack.setId(dataBean.getId());
                    dataBeanBack.setName2(dataBean.getName2());
                    dataBeanBack.setUnit(dataBean.getUnit());
                    dataBeanBack.setRl(dataBean.getRl());
                    dataBeanBack.setTshhw(dataBean.getTshhw());
                    dataBeanBack.setZf(dataBean.getZf());
                    dataBeanBack.setDbz(dataBean.getDbz());

                    //加载GI,GL
                    dataBeanBack.setGI(dataBean.getGI());
                    dataBeanBack.setGL(dataBean.getGL());
                    dataBeanBack.setGILevel(dataBean.getGILevel());
                    dataBeanBack.setGLLevel(dataBean.getGLLevel());
                    dataBeanBack.setSugarLevel(dataBean.getSugarLevel());
                    
                    List<FoodDetailInfo.DataBean.NewFoodUnitBean> newFoodUnit = new ArrayList<>();
                    for (FoodListInfo.DataBean.NewFoodUnitBean unit : dataBean.getNewFoodUnit()) {
                        FoodDetailInfo.DataBean.NewFoodUnitBean unitBean = new FoodDetailInfo.DataBean.NewFoodUnitBean();
                        unitBean.setId(unit.getId());
                        unitBean.setUnitName(unit.getUnitName());
                        unitBean.setUnitValue(unit.getUnitValue());
                        newFoodUnit.add(unitBean);
                    }
                    dataBeanBack.setNewFoodUnit(newFoodUnit);
                    // Without any units the dialog gets only the food id, stored again under
                    // "foodId" with the same value. With one or more units it also gets the full
                    // copied detail under "foodData".
                    if (dataBeanBack.getNewFoodUnit().size() == 0) {
                        bundle.putSerializable("foodId", dataBeanBack.getId());
                    } else {
                        bundle.putSerializable("foodData", dataBeanBack);
                    }

                    FoodAddDialogFragment fragmentDialog = FoodAddDialogFragment.newInstance(bundle);
                    fragmentDialog.show(manager,null);
                }
            }
        });
        initListener();
    }

    private void initListener() {
        // Only pull-down does work. It runs the same category query as the first load, and since
        // merging skips known ids, a refresh can add new foods but never replaces ones already
        // shown.
        foodListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                queryNewFoodNetQuest();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run after this line because its merges call
        // mAdapter.notifyDataSetChanged().
        mAdapter = new FoodShowListAdapter(getActivity(), beanList);
        foodListView.setAdapter(mAdapter);
        if (getArguments() != null) {
            mCategory = getArguments().getString(PARAM_CATEGORY);
        }
        initData();
    }

    private void initData() {
        // A re-created page builds its list again. Used foods are added first so they keep the top
        // of the list. Later sources cannot re-add their ids.
        beanList.clear();
        if ("常用".equals(mCategory)){
            //加载常用食物
            List<FoodListInfo.DataBean> usedFoodList = getLocalUsedFood();
            beanList.addAll(usedFoodList);
        }
        // The cache is stored under the category name itself. A non-empty cache skips the network
        // entirely, so new server foods appear only after a pull-down refresh.
        List<FoodListInfo.DataBean> foodFromSp = (List<FoodListInfo.DataBean>) SharedPreferencesUtil.getInstance(getActivity()).read(mCategory);
        if (foodFromSp != null && foodFromSp.size() > 0) {
            addFoodWithOutDuplicated(foodFromSp);
            mAdapter.notifyDataSetChanged();
        }else {
            //否则去后台获取
            queryNewFoodNetQuest();
        }

    }

    //按分类从后台查询食物
    private void queryNewFoodNetQuest() {
        // The category is passed as the query parameter. Tagging the request with this fragment
        // lets onDestroy cancel it by the same tag.
        PostRequest postRequest = OkHttpUtils.post("http://api.food-service.example:8100/api/Food/QueryNewFoodByCategory?category=" + mCategory);
        postRequest.tag(this);
        postRequest.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                Gson gson = new Gson();
                foodListInfo = gson.fromJson(s, FoodListInfo.class);
                // Only code 0 with a non-empty data list changes the list and overwrites the
                // cache; any other reply leaves both as they were, and the refresh indicator is
                // still stopped below.
                if (foodListInfo.getCode() == 0 && foodListInfo.getData() != null && foodListInfo.getData().size() > 0) {
                    if (beanList == null) {
                        beanList = new ArrayList<>();
                    }
                    addFoodWithOutDuplicated(foodListInfo.getData());
                    mAdapter.notifyDataSetChanged();
                    SharedPreferencesUtil.getInstance(getActivity()).save(mCategory, foodListInfo.getData());
                }
                foodListView.onRefreshComplete();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                checkNetWork(response);
                // Both callbacks end with onRefreshComplete, so a pull-down stops its indicator
                // whether the request failed or succeeded.
                foodListView.onRefreshComplete();
            }
        });
    }

    //去除重复数据
    private void addFoodWithOutDuplicated(List<FoodListInfo.DataBean> foodListFromLocal) {
        // Each added item is already in beanList when the next one is checked, so duplicates
        // inside the input are dropped too. With id 5 present and input ids [5, 7, 7], only one 7
        // is added. The scan over beanList is repeated for every input item.
        for (FoodListInfo.DataBean foodItem:foodListFromLocal){
            if (!isFoodExisted(foodItem.getId())){
                beanList.add(foodItem);
            }
        }
    }

    /**
     * Compares ids only; the other fields of a matching item are ignored.
     */
    private boolean isFoodExisted(int foodId) {
        for (FoodListInfo.DataBean foodItem : beanList){
            if (foodItem.getId() == foodId){
                return true;
            }
        }
        return false;
    }

    //本地常用食物
    private List<FoodListInfo.DataBean> getLocalUsedFood() {
        List<FoodListInfo.DataBean> foodDataList = new ArrayList<>();
        // Rows are read through DbUtils, sorted on the UseCount column.
        List<FoodData> dataList = DbUtils.getQueryAll(FoodData.class, "UseCount", true);
        for (int i = 0; i < dataList.size(); i++) {
            // Only the first 50 rows are looked at. Rows with a zero use count are skipped without
            // freeing a slot, so the result holds at most 50 foods and can hold fewer.
            if (i < 50) {
                FoodListInfo.DataBean bean = new FoodListInfo.DataBean();
                FoodData data = dataList.get(i);
                if (data.getUseCount() > 0) {
                    bean.setId(data.getId());
                    bean.setName2(data.getName2());
                    bean.setUnit(data.getUnit());
                    bean.setRl(data.getRl());
                    bean.setTshhw(data.getTshhw());
                    bean.setDbz(data.getDbz());
                    bean.setZf(data.getZf());
                    foodDataList.add(bean);
                }
            } else {
                break;
            }
        }

        return foodDataList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any query still running under this fragment's tag.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
