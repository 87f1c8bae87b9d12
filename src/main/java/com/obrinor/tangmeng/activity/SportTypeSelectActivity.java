/*
 * Shows a tabbed picker of sport categories: a fixed JSON catalogue is parsed into a list of
 * category beans, each bean becomes a SportListFragment page, and a scrollable tab strip is linked
 * to the pager. onCreate drives these steps in a fixed order, because the pager loop reads the
 * list that getSportTypes fills and the tab strip reads the pager's adapter. The list is held in a
 * field and is built only once, during creation. The back icon in the title bar behaves like the
 * system back key.
 */
package com.obrinor.tangmeng.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.adapter.SportTypeTabAdapter;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.bean.SportTypeInfo;
import com.obrinor.tangmeng.fragment.SportListFragment;
import com.google.gson.Gson;

import java.util.List;

public class SportTypeSelectActivity extends BaseActivity{

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Filled once by getSportTypes in the JSON's category order, which becomes the tab order. It
     * stays null until then, so setupViewPager would throw a NullPointerException if it ran first.
     */
    private List<SportTypeInfo.SportTypesBean> sportTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_type_select);

        TextView tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText("选择运动类型");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the title-bar back icon through onBackPressed, so it leaves this screen
                // the same way the hardware back key does.
                onBackPressed();
            }
        });
        // Must run before setupViewPager, because the pager loop iterates sportTypes and would
        // fail while it is still null.
        getSportTypes();
        viewPager = (ViewPager) findViewById(R.id.vp_sport_type);
        setupViewPager(viewPager);
        // Runs after setupViewPager so the pager already has its adapter when the tab strip is
        // linked and builds its tabs.
        setupTabLayout();
    }

    private void setupTabLayout() {
        tabLayout = (TabLayout) findViewById(R.id.tab_sport_type_title);
        // Scrollable mode lets the seven category tabs keep their natural width and scroll
        // sideways instead of being squeezed into the screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Links tabs and pages both ways: selecting a tab moves the pager, and swiping the pager
        // selects the matching tab.
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Builds one page per category. Each fragment gets its category bean as an argument and is
     * added to the adapter under the category name, so page order and tab titles follow the list
     * order.
     */
    private void setupViewPager(ViewPager viewPager) {
        SportTypeTabAdapter adapter = new SportTypeTabAdapter(getSupportFragmentManager());
        // index advances in step with the for-each loop, so sportTypes.get(index++) returns the
        // same bean as sportType. For example, on the third pass index is 2 and both refer to the
        // third category.
        int index=0;
        for (SportTypeInfo.SportTypesBean sportType : sportTypes) {
            SportListFragment frag = new SportListFragment();
            Bundle bundle = new Bundle();
            // putSerializable requires SportTypesBean to be Serializable. Arguments set here are
            // kept when the system recreates the fragment, so a restored page still has its
            // category under key "data".
            bundle.putSerializable("data", sportTypes.get(index++));
            frag.setArguments(bundle);
            adapter.addFragment(frag, sportType.getCategoryName());
        }
        // Set only after every fragment has been added, so the adapter reports the full page count
        // when the pager first lays out.
        viewPager.setAdapter(adapter);
    }

    /**
     * The catalogue is an embedded string rather than something read from storage or the network,
     * so every launch shows the same categories and sports.
     */
    private void getSportTypes() {
        // Shape: a SportTypes array of categories, each with a CategoryName and a Sports array.
        // Each sport carries CategoryName, SportName, HeatConsumption and ImgId, and some sports
        // appear under more than one category with the same ImgId.
        String sportData = "{\"SportTypes\":[{\"CategoryName\":\"常用\",\"Sports\":[{\"CategoryName\":\"常用\",\"SportName\":\"快走\",\"HeatConsumption\":129,\"ImgId\":\"202\"},{\"CategoryName\":\"常用\",\"SportName\":\"慢跑\",\"HeatConsumption\":210,\"ImgId\":\"203\"},{\"CategoryName\":\"常用\",\"SportName\":\"逛街\",\"HeatConsumption\":74,\"ImgId\":\"302\"},{\"CategoryName\":\"常用\",\"SportName\":\"羽毛球\",\"HeatConsumption\":184,\"ImgId\":\"503\"},{\"CategoryName\":\"常用\",\"SportName\":\"篮球\",\"HeatConsumption\":221,\"ImgId\":\"501\"},{\"CategoryName\":\"常用\",\"SportName\":\"乒乓球\",\"HeatConsumption\":147,\"ImgId\":\"504\"},{\"CategoryName\":\"常用\",\"SportName\":\"瑜伽\",\"HeatConsumption\":110,\"ImgId\":\"702\"},{\"CategoryName\":\"常用\",\"SportName\":\"遛狗\",\"HeatConsumption\":84,\"ImgId\":\"303\"},{\"CategoryName\":\"常用\",\"SportName\":\"呼啦圈\",\"HeatConsumption\":292,\"ImgId\":\"306\"},{\"CategoryName\":\"常用\",\"SportName\":\"自由泳\",\"HeatConsumption\":184,\"ImgId\":\"603\"},{\"CategoryName\":\"常用\",\"SportName\":\"玩水\",\"HeatConsumption\":110,\"ImgId\":\"607\"},{\"CategoryName\":\"常用\",\"SportName\":\"慢骑车\",\"HeatConsumption\":165,\"ImgId\":\"205\"},{\"CategoryName\":\"常用\",\"SportName\":\"轮滑\",\"HeatConsumption\":267,\"ImgId\":\"210\"}]},{\"CategoryName\":\"移动\",\"Sports\":[{\"CategoryName\":\"移动\",\"SportName\":\"慢走\",\"HeatConsumption\":74,\"ImgId\":\"201\"},{\"CategoryName\":\"移动\",\"SportName\":\"快走\",\"HeatConsumption\":129,\"ImgId\":\"202\"},{\"CategoryName\":\"移动\",\"SportName\":\"慢跑\",\"HeatConsumption\":210,\"ImgId\":\"203\"},{\"CategoryName\":\"移动\",\"SportName\":\"快跑\",\"HeatConsumption\":274,\"ImgId\":\"204\"},{\"CategoryName\":\"移动\",\"SportName\":\"慢骑车\",\"HeatConsumption\":165,\"ImgId\":\"205\"},{\"CategoryName\":\"移动\",\"SportName\":\"快骑车\",\"HeatConsumption\":257,\"ImgId\":\"206\"},{\"CategoryName\":\"移动\",\"SportName\":\"骑马\",\"HeatConsumption\":184,\"ImgId\":\"207\"},{\"CategoryName\":\"移动\",\"SportName\":\"滑板\",\"HeatConsumption\":184,\"ImgId\":\"208\"},{\"CategoryName\":\"移动\",\"SportName\":\"滑冰\",\"HeatConsumption\":257,\"ImgId\":\"209\"},{\"CategoryName\":\"移动\",\"SportName\":\"轮滑\",\"HeatConsumption\":267,\"ImgId\":\"210\"}]},{\"CategoryName\":\"生活\",\"Sports\":[{\"CategoryName\":\"生活\",\"SportName\":\"做家务\",\"HeatConsumption\":110,\"ImgId\":\"301\"},{\"CategoryName\":\"生活\",\"SportName\":\"逛街\",\"HeatConsumption\":74,\"ImgId\":\"302\"},{\"CategoryName\":\"生活\",\"SportName\":\"遛狗\",\"HeatConsumption\":84,\"ImgId\":\"303\"},{\"CategoryName\":\"生活\",\"SportName\":\"打老公\",\"HeatConsumption\":184,\"ImgId\":\"304\"},{\"CategoryName\":\"生活\",\"SportName\":\"爱爱（激烈）\",\"HeatConsumption\":74,\"ImgId\":\"305\"},{\"CategoryName\":\"生活\",\"SportName\":\"呼啦圈\",\"HeatConsumption\":147,\"ImgId\":\"306\"},{\"CategoryName\":\"生活\",\"SportName\":\"跳绳\",\"HeatConsumption\":292,\"ImgId\":\"307\"},{\"CategoryName\":\"生活\",\"SportName\":\"郊游\",\"HeatConsumption\":184,\"ImgId\":\"308\"}]},{\"CategoryName\":\"力量\",\"Sports\":[{\"CategoryName\":\"力量\",\"SportName\":\"深蹲\",\"HeatConsumption\":184,\"ImgId\":\"401\"},{\"CategoryName\":\"力量\",\"SportName\":\"卷腹\",\"HeatConsumption\":110,\"ImgId\":\"402\"},{\"CategoryName\":\"力量\",\"SportName\":\"仰卧起坐\",\"HeatConsumption\":110,\"ImgId\":\"403\"},{\"CategoryName\":\"力量\",\"SportName\":\"俯卧撑\",\"HeatConsumption\":110,\"ImgId\":\"404\"},{\"CategoryName\":\"力量\",\"SportName\":\"爬楼梯\",\"HeatConsumption\":147,\"ImgId\":\"405\"},{\"CategoryName\":\"力量\",\"SportName\":\"划船机\",\"HeatConsumption\":147,\"ImgId\":\"406\"},{\"CategoryName\":\"力量\",\"SportName\":\"动感单车\",\"HeatConsumption\":147,\"ImgId\":\"407\"},{\"CategoryName\":\"力量\",\"SportName\":\"椭圆机\",\"HeatConsumption\":184,\"ImgId\":\"408\"},{\"CategoryName\":\"力量\",\"SportName\":\"爬山\",\"HeatConsumption\":221,\"ImgId\":\"409\"},{\"CategoryName\":\"力量\",\"SportName\":\"射箭\",\"HeatConsumption\":147,\"ImgId\":\"410\"}]},{\"CategoryName\":\"球类\",\"Sports\":[{\"CategoryName\":\"球类\",\"SportName\":\"篮球\",\"HeatConsumption\":221,\"ImgId\":\"501\"},{\"CategoryName\":\"球类\",\"SportName\":\"足球\",\"HeatConsumption\":294,\"ImgId\":\"502\"},{\"CategoryName\":\"球类\",\"SportName\":\"羽毛球\",\"HeatConsumption\":184,\"ImgId\":\"503\"},{\"CategoryName\":\"球类\",\"SportName\":\"乒乓球\",\"HeatConsumption\":147,\"ImgId\":\"504\"},{\"CategoryName\":\"球类\",\"SportName\":\"台球\",\"HeatConsumption\":74,\"ImgId\":\"505\"},{\"CategoryName\":\"球类\",\"SportName\":\"排球\",\"HeatConsumption\":110,\"ImgId\":\"506\"},{\"CategoryName\":\"球类\",\"SportName\":\"保龄球\",\"HeatConsumption\":110,\"ImgId\":\"507\"},{\"CategoryName\":\"球类\",\"SportName\":\"高尔夫\",\"HeatConsumption\":147,\"ImgId\":\"508\"},{\"CategoryName\":\"球类\",\"SportName\":\"网球\",\"HeatConsumption\":257,\"ImgId\":\"509\"},{\"CategoryName\":\"球类\",\"SportName\":\"击剑\",\"HeatConsumption\":251,\"ImgId\":\"510\"},{\"CategoryName\":\"球类\",\"SportName\":\"壁球\",\"HeatConsumption\":301,\"ImgId\":\"511\"},{\"CategoryName\":\"球类\",\"SportName\":\"垒球\",\"HeatConsumption\":151,\"ImgId\":\"512\"},{\"CategoryName\":\"球类\",\"SportName\":\"棒球\",\"HeatConsumption\":151,\"ImgId\":\"513\"}]},{\"CategoryName\":\"水上\",\"Sports\":[{\"CategoryName\":\"水上\",\"SportName\":\"划船\",\"HeatConsumption\":110,\"ImgId\":\"601\"},{\"CategoryName\":\"水上\",\"SportName\":\"仰泳\",\"HeatConsumption\":147,\"ImgId\":\"602\"},{\"CategoryName\":\"水上\",\"SportName\":\"自由泳\",\"HeatConsumption\":184,\"ImgId\":\"603\"},{\"CategoryName\":\"水上\",\"SportName\":\"蛙泳\",\"HeatConsumption\":184,\"ImgId\":\"604\"},{\"CategoryName\":\"水上\",\"SportName\":\"潜水\",\"HeatConsumption\":257,\"ImgId\":\"605\"},{\"CategoryName\":\"水上\",\"SportName\":\"蝶泳\",\"HeatConsumption\":478,\"ImgId\":\"606\"},{\"CategoryName\":\"水上\",\"SportName\":\"玩水\",\"HeatConsumption\":110,\"ImgId\":\"607\"},{\"CategoryName\":\"水上\",\"SportName\":\"帆船\",\"HeatConsumption\":151,\"ImgId\":\"608\"}]},{\"CategoryName\":\"舞蹈\",\"Sports\":[{\"CategoryName\":\"舞蹈\",\"SportName\":\"太极拳\",\"HeatConsumption\":110,\"ImgId\":\"701\"},{\"CategoryName\":\"舞蹈\",\"SportName\":\"瑜伽\",\"HeatConsumption\":110,\"ImgId\":\"702\"},{\"CategoryName\":\"舞蹈\",\"SportName\":\"健身操\",\"HeatConsumption\":151,\"ImgId\":\"703\"},{\"CategoryName\":\"舞蹈\",\"SportName\":\"广场舞\",\"HeatConsumption\":184,\"ImgId\":\"704\"},{\"CategoryName\":\"舞蹈\",\"SportName\":\"交谊舞\",\"HeatConsumption\":110,\"ImgId\":\"705\"},{\"CategoryName\":\"舞蹈\",\"SportName\":\"武术\",\"HeatConsumption\":184,\"ImgId\":\"706\"},{\"CategoryName\":\"舞蹈\",\"SportName\":\"拳击\",\"HeatConsumption\":441,\"ImgId\":\"707\"},{\"CategoryName\":\"舞蹈\",\"SportName\":\"柔道\",\"HeatConsumption\":368,\"ImgId\":\"708\"},{\"CategoryName\":\"舞蹈\",\"SportName\":\"跆拳道\",\"HeatConsumption\":368,\"ImgId\":\"709\"},{\"CategoryName\":\"舞蹈\",\"SportName\":\"街舞\",\"HeatConsumption\":221,\"ImgId\":\"710\"},{\"CategoryName\":\"舞蹈\",\"SportName\":\"摔跤\",\"HeatConsumption\":221,\"ImgId\":\"711\"}]}]}";
        Gson gson = new Gson();
        // Gson maps the JSON into SportTypeInfo. Malformed JSON would make fromJson throw a
        // JsonSyntaxException here, during onCreate.
        SportTypeInfo sportTypeInfo = gson.fromJson(sportData, SportTypeInfo.class);
        sportTypes = sportTypeInfo.getSportTypes();
    }
}
