/*
 * Lets the user pick a body height on a ruler wheel from 10 to 260, shows it rounded to a whole
 * number, and on Next passes it as "height" to the weight page. The wheel index and the value
 * differ by 10. The value sent on is read from the shown text, not from the wheel.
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

/**
 * 膳食---量血糖生成的身高fragment
 */

public class FoodMeasureHeightFragment extends FBaseFragment {

    private RulerWheel mRulerWheel;
    private List<String> dataList = new ArrayList<>();
    private TextView tvHeight;

    public static FoodMeasureHeightFragment newInstance(Bundle arg) {
         FoodMeasureHeightFragment fragment = new FoodMeasureHeightFragment();
         fragment.setArguments(arg);
         return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds 251 labels from double values, so they read "10.0" up to "260.0", and the label
        // at index k stands for k + 10.
        for (double i = 10; i <= 260 ; i++) {
            dataList.add(i+"");
        }
     }

    /**
     * The index is value - 10. The default 170.0 selects index 160, label "170.0", and the text
     * shows "170".
     */
    private void setRulerValue(double value) {
        mRulerWheel.setValue((int) (value - 10));
        tvHeight.setText(Math.round((value))+"");
    }

    @Override
    protected int inflateContentView() {
        return R.layout.diet_evaluation_height;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView titleName = (TextView) rootView.findViewById(R.id.tv_title_name);
        tvHeight = (TextView) rootView.findViewById(R.id.food_measure_height_tv_show);
        Button butNext = (Button) rootView.findViewById(R.id.food_measure_height_next);
        mRulerWheel = (RulerWheel) rootView.findViewById(R.id.food_measure_height_rulerwheel);
         ImageView back = (ImageView) rootView.findViewById(R.id.iv_back);

        titleName.setText("身高");
        mRulerWheel.setData(dataList);
        //设置默认身高
        setRulerValue(170.0);

        butNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //添加数据传递到下一个界面
                Bundle bundle=new Bundle();
                // Parsing as an integer works because the text is only ever set from Math.round.
                // The number is then stored as a double.
                bundle.putDouble("height",Integer.parseInt(tvHeight.getText().toString()));
                replaceFrg(FoodMeasureWeightFragment.newInstance(bundle),null);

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
                // Wheel values are the string labels, so they are parsed back to a number before
                // rounding.
                double num = Double.parseDouble((String) newValue);
                tvHeight.setText(Math.round((num))+"");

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
