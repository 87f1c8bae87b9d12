/*
 * Last page of the measurement flow. It picks a work-intensity level on a wheel, explains the
 * levels in HTML text, and on submit opens the diet report with the height and weight received
 * from the weight page. Submitting requires the network check to pass and a logged-in user. If the
 * check fails this method does nothing further, and a logged-out user gets the login dialog
 * instead. After the report starts, the host activity is finished.
 */
package com.obrinor.tangmeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.activity.DietMeasureReportActivity;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FoodMeasureIntensityFragment extends FBaseFragment {

    /**
     * Wheel labels; the selected index, 0 to 3, is what is sent as "intensity".
     */
    private   List<String> dataList = new ArrayList<>();
     private String content="<html>" +
            "<body style='font-size:28px'>" +
            "<p><b>轻体力劳动：</b>以坐着，少走动，脑力劳动者为主的工作。如办公室工作，周末在家休息等。</p>" +
            "<p><b>中等体力劳动：</b>以多走动，持续站立为主的工作。如除草、摘水果和蔬菜等一般农活，间断搬运中等重物；卡车、拖拉机或建筑设备等操作。</p>" +
            "<p><b>重体力劳动：</b>通过臂、躯干或腿为主的负荷工作。如非机械化的装卸、伐木、搬运重物、挖掘、采矿等。</p>" +
            "<p style='color:black'><b >提示：</b>劳动强度也可以根据自己每天的运动量做调整。</p>" +
            "</body>" +
            "</html>";
    private Double argHeight;
    private Double argWeight;
    /**
     * Starts at 1, so the second label is preselected and stays the sent value if the wheel is
     * never moved.
     */
    private int intensity=1;

    public static FoodMeasureIntensityFragment newInstance(Bundle arg) {
        FoodMeasureIntensityFragment fragment = new FoodMeasureIntensityFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataList.add("卧床休息");
        dataList.add("轻体力");
        dataList.add("中等体力");
        dataList.add("重体力");

        Bundle arguments = getArguments();
        if (arguments != null){
            // Bundle.getDouble gives 0.0 for a missing key, so absent height or weight arguments
            // become zeros here rather than failing.
            argHeight = arguments.getDouble("height");
            argWeight = arguments.getDouble("weight");
        }
     }

    @Override
    protected int inflateContentView() {
        return R.layout.diet_evaluation_intentsity;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView titleName = (TextView) rootView.findViewById(R.id.tv_title_name);
        TextView tvContent = (TextView) rootView.findViewById(R.id.food_intentsity_tv_content);
        Button butNext = (Button) rootView.findViewById(R.id.food_measure_intensity_commit);
        WheelPicker mRulerWheel = (WheelPicker) rootView.findViewById(R.id.food_intensity_wheelPicker);
        ImageView back = (ImageView) rootView.findViewById(R.id.iv_back);
        // Html.fromHtml turns the markup into styled text so the bold level names show in the
        // TextView.
        tvContent.setText(Html.fromHtml(content));
        mRulerWheel.setData(dataList);
        mRulerWheel.setVisibleItemCount(3);
        mRulerWheel.setSelectedItemPosition(intensity);
        mRulerWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                intensity = position;
            }
        });
        titleName.setText("劳动强度");

        butNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(Util.checkNetWorkStatus(getActivity())){
                    // isLogin() returning 0 is treated as logged out; the dialog is shown and no
                    // report is opened.
                    if (SharedPreferencesUtil.getInstance(getActivity()).isLogin() == 0) {

                        Util.showIsLoginDialog(getContext(), "登录获取更多功能");
                        return;
                    }
                    
                    Intent intent = new Intent(getContext(), DietMeasureReportActivity.class);
                    // Height and weight go out as Double extras and intensity as the wheel index.
                    // "calculate" is a fixed 1.
                    intent.putExtra("height",argHeight);
                    intent.putExtra("weight",argWeight);
                    intent.putExtra("intensity",intensity);
                    intent.putExtra("calculate",1);
                    startActivity(intent);
                    // Finishing the host removes that activity, and these pages with it, so back
                    // from the report does not lead here.
                    getActivity().finish();
                }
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
