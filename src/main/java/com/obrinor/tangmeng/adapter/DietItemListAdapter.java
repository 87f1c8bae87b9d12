/*
 * Binds each diet item of a meal to a row that shows its name, its amount with unit and the
 * integer part of its rl value, and labelled tshhw, zf and dbz gram figures. Tapping a row packs
 * the item and its new food id into a Bundle and opens FoodAddDialogFragment through the
 * FragmentManager passed in at construction.
 */
package com.obrinor.tangmeng.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.bean.DayDietInfo;
import com.obrinor.tangmeng.fragment.FoodAddDialogFragment;

import java.util.List;

public class DietItemListAdapter extends CommonAdapter<DayDietInfo.DataBean.MealBean.DietItemsBean> {
    private Context mContext;
    private List<DayDietInfo.DataBean.MealBean.DietItemsBean> mList;
    FragmentManager fm ;
    /**
     * fm is kept for every later click and must be the manager that should host the edit dialog.
     */
    public DietItemListAdapter(FragmentManager fm, Context context, int layoutId, List<DayDietInfo.DataBean.MealBean.DietItemsBean> list) {
        super(context, layoutId, list);
        mContext = context;
        mList = list;
        this.fm = fm ;
    }

    @Override
    public void convert(ViewHolderM holder, final DayDietInfo.DataBean.MealBean.DietItemsBean bean, final int position) {
        TextView name = holder.getView(R.id.tv_food_time_name);
        TextView num = holder.getView(R.id.tv_food_time_name_num);
        TextView tshhw = holder.getView(R.id.tv_food_time_compound);
        TextView zf = holder.getView(R.id.tv_food_time_name_fat);
        TextView dbz = holder.getView(R.id.tv_food_time_name_protein);
        name.setText(bean.getNewFoodName());
        // The (int) cast truncates rl rather than rounding it, so an rl of 86.7 shows as 86.
        num.setText( bean.getValue() + bean.getUnitName() +"/"+(int)bean.getRl());
        tshhw.setText("碳水 "+bean.getTshhw()+"克");
        zf.setText("脂肪 "+bean.getZf()+"克");
        dbz.setText("蛋白质 "+bean.getDbz()+"克");
         LinearLayout llDietItem = holder.getView(R.id.ll_diet_item);
        llDietItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated clicks within one second
                if(fisrtTime==0 ||System.currentTimeMillis()-fisrtTime >1000){
                    fisrtTime = System.currentTimeMillis();
                    changeItemFood(bean, position);
                }
            }
        });

    }
   /**
    * Time of the last accepted tap in milliseconds, 0 until the first tap, which the click check
    * always lets through; being one adapter field, a tap on any row blocks taps on every row for
    * the next second.
    */
   private long  fisrtTime ;
    private int userId;

    /**
     * position is not used; the dialog gets the whole bean under "dietItem" plus "foodId", and is
     * shown with a null tag.
     */
    private void changeItemFood(DayDietInfo.DataBean.MealBean.DietItemsBean bean  , int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable( "dietItem" ,bean);
        bundle.putInt("foodId" ,bean.getNewFoodId());
        DialogFragment mFoodAddDialogFragment = FoodAddDialogFragment.newInstance( bundle);
        mFoodAddDialogFragment.show(fm, null);
    }
}
