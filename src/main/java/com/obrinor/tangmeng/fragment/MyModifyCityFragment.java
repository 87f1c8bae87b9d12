/*
 * Loads the province and city table from a raw resource once in onCreate and lists the provinces.
 * Tapping one opens the city detail fragment with that province's name and cities. provinces and
 * cities are parallel lists, so index i of one always matches index i of the other.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.base.FBaseFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 修改城市：省份列表（res/raw/city：每行一个省份，后面是它的城市，空格分隔）
 */
public class MyModifyCityFragment extends FBaseFragment {
    private ArrayList<String> provinces = new ArrayList<>();
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();

    public static MyModifyCityFragment newInstance(Bundle arg) {
        MyModifyCityFragment fragment = new MyModifyCityFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // try-with-resources closes the reader even when reading fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.city), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Splits on runs of spaces after trimming. E.g. "A B  C" gives province A with
                // cities [B, C], and a blank line gives an empty province name with no cities.
                String[] names = line.trim().split(" +");
                provinces.add(names[0]);
                // Copied into an ArrayList because the bundle below needs an ArrayList, and a
                // subList view is not one.
                cities.add(new ArrayList<>(Arrays.asList(names).subList(1, names.length)));
            }
        } catch (IOException e) {
            // On failure the lists keep only the lines read so far.
            e.printStackTrace();
        }
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_my_city;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TextView) rootView.findViewById(R.id.tv_title_name)).setText("省份");
        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ListView listView = (ListView) rootView.findViewById(R.id.lv_my_info_modify_city);
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_my_info_modifi_city_list, R.id.tv_modify_city_item, provinces));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position maps straight onto the parallel lists because this list has no
                // header.
                bundle.putStringArrayList("cityList", cities.get(position));
                bundle.putString("provinceName", provinces.get(position));
                replaceFrg(MyModifyCityDetailFragment.newInstance(bundle), null);
            }
        });
    }
}
