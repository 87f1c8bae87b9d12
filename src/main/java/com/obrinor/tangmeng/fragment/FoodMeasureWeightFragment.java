/*
 * Lets the user pick a body weight in tenths on a ruler wheel from 1.0 to 260.0, shows it to one
 * decimal, and on Next passes it to the intensity page. The height received from the height page
 * goes along with it. Wheel index and value are linked by index = value × 10 − 10.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.ui.rulerview.RulerWheel;

import java.util.ArrayList;
import java.util.List;

public class FoodMeasureWeightFragment extends FBaseFragment {

    private RulerWheel mRulerWheel;
    private List<String> dataList = new ArrayList<>();
    private TextView tvWeight;
    private Double argHeight;

    public static FoodMeasureWeightFragment newInstance(Bundle arg) {
        FoodMeasureWeightFragment fragment = new FoodMeasureWeightFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The counter runs from 10 to 2600 and each label is counter / 10. That gives 2591 labels
        // in 0.1 steps, from "1.0" to "260.0".
        for (double i = 10; i <= 2600 ; i++) {
            dataList.add((i/10.0)+"");
        }
        Bundle arguments = getArguments();
        if (arguments != null){
            argHeight = arguments.getDouble("height");
         }
     }

    private void setRulerValue(double value) {
        // The default 65.0 gives 650 − 10 = index 640, label "65.0". The text rounds to one
        // decimal, so it also reads "65.0".
        mRulerWheel.setValue((int) (value*10 - 10));
        tvWeight.setText((Math.round((value*10))/10.0)+"");
    }

    @Override
    protected int inflateContentView() {
        return R.layout.diet_evaluation_weight;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView titleName = (TextView) rootView.findViewById(R.id.tv_title_name);
        tvWeight = (TextView) rootView.findViewById(R.id.food_measure_weight_tv_show);
        Button butNext = (Button) rootView.findViewById(R.id.food_measure_weight_next);
        mRulerWheel = (RulerWheel) rootView.findViewById(R.id.food_measure_weight_rulerwheel);
        ImageView back = (ImageView) rootView.findViewById(R.id.iv_back);
        mRulerWheel.setData(dataList);
        titleName.setText("体重");

        //设置默认体重
        setRulerValue(65.0);
        butNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // Height is forwarded unchanged from this page's own arguments.
                bundle.putDouble("height",argHeight);
                // The weight comes from the shown text, which setRulerValue and onChanged always
                // set to a one-decimal number.
                bundle.putDouble("weight",Double.parseDouble(tvWeight.getText().toString()));
                replaceFrg(FoodMeasureIntensityFragment.newInstance(bundle),null);
            }
        });

        mRulerWheel.setScrollingListener(new RulerWheel.OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(RulerWheel wheel) {
            }

            @Override
            public void onScrollingFinished(RulerWheel wheel) {
            }

            @Override
            public void onChanged(RulerWheel wheel, Object oldValue, Object newValue) {
                double num = Double.parseDouble((String) newValue);
                // Multiplying by ten before rounding keeps one decimal: 72.34 becomes 723 and then
                // 72.3.
                tvWeight.setText((Math.round((num*10))/10.0)+"");
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }
}
