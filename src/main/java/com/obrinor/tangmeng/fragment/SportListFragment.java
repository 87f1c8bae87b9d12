/*
 * Lists the sports of one sport type passed in the arguments under "data", each with an icon, a
 * name and calories per 30 minutes. A tap posts the chosen sport object itself on the EventBus, so
 * it reaches subscribers for that sport class, and then finishes the hosting activity.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.adapter.CommonAdapter;
import com.obrinor.tangmeng.adapter.ViewHolderM;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.SportTypeInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 一个类别的运动，点选后把选中的运动发给添加运动页并关闭选择页
 */
public class SportListFragment extends FBaseFragment {

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_sport_list;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cast back from the Serializable argument and kept final so the click listener can read
        // it.
        final SportTypeInfo.SportTypesBean sportType = (SportTypeInfo.SportTypesBean) getArguments().getSerializable("data");
        ListView listView = (ListView) rootView.findViewById(R.id.lv_sport_list);
        listView.setAdapter(new CommonAdapter<SportTypeInfo.SportTypesBean.SportsBean>(getActivity(), R.layout.item_sport_type, sportType.getSports()) {
            // The icon is looked up by name: imgId 3 resolves the drawable named sport3, and a
            // name with no match gives id 0.
            @Override
            public void convert(ViewHolderM holder, SportTypeInfo.SportTypesBean.SportsBean item, int position) {
                ((ImageView) holder.getView(R.id.iv_sport_type_icon)).setImageResource(getResources()
                        .getIdentifier("sport" + item.getImgId(), "drawable", getActivity().getPackageName()));
                ((TextView) holder.getView(R.id.tv_sport_type_name)).setText(item.getSportName());
                ((TextView) holder.getView(R.id.tv_sport_type_heat)).setText(item.getHeatConsumption() + "千卡/30分钟");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the sports list directly because this list has no header.
                EventBus.getDefault().post(sportType.getSports().get(i));
                getActivity().finish();
            }
        });
    }
}
