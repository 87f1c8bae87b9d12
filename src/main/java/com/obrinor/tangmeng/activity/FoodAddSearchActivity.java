/*
 * Lets the user pick foods for one meal, either by browsing category pages or by keyword search,
 * and stage them in the diet cart that DietUtil holds. A pager of one FoodListFragment per label
 * in nameData is kept in step with a radio group. The search icon switches to search mode. Empty
 * text shows the stored search history in mlv, and any other text runs a paged server search into
 * searchListView. Tapping a search result or a history row opens FoodAddDialogFragment with a diet
 * item prefilled from the intent extras. The check icon saves the cart, while the close icon or
 * back clears it, and every NotifyDietItemChangeEvent refreshes the count badge in the title.
 */
package com.obrinor.tangmeng.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.adapter.FoodAddHistoryAdapter;
import com.obrinor.tangmeng.adapter.FoodSearchListAdapter;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.bean.DayDietInfo;
import com.obrinor.tangmeng.bean.FoodListInfo;
import com.obrinor.tangmeng.bean.FoodSearchDetailInfo;
import com.obrinor.tangmeng.eventbus.NotifyDietItemChangeEvent;
import com.obrinor.tangmeng.fragment.FoodAddDialogFragment;
import com.obrinor.tangmeng.fragment.FoodListFragment;
import com.obrinor.tangmeng.util.DietUtil;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles the category radio group and the two title icons itself; the other views get anonymous
 * listeners set in initView and initListener.
 */
public class FoodAddSearchActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Meal slot from the intent extras: 1, 2 and 3 choose the title suffix, and the value is
	 * copied as diet type into every diet item built here.
	 */
	public int dietTimePoint;
	public String date;
	/**
	 * A value of 1 forces the extra-meal title whatever dietTimePoint holds, and the value is
	 * copied into each diet item.
	 */
	public int isExtra;
	private TextView tv_cancel;
	/**
	 * Title suffix set by initArgument and read once by initView.
	 */
	private String time;
	/**
	 * "Clear history" row added as the footer of mlv only while history exists; because it follows
	 * the adapter rows, its list position equals adapter.getCount().
	 */
	private View mView;
	/**
	 * History list shown in search mode while the search text is empty.
	 */
	private ListView mlv;
	private ImageView ivSearch;

	/**
	 * Bound to beanLists; it is detached from searchListView when the text empties and attached
	 * again when text returns.
	 */
	private FoodSearchListAdapter searchAdapter;
	/**
	 * 饮食分类
	 */
	private String[] nameData = { "常用", "主食", "蔬菜", "肉类", "水果", "蛋类", "海鲜", "坚果",
			"酒类", "饮料", "零食", "奶类", "糖果", "调味品", "菌类", "油脂", "添加食物", };

	private View foot;
	/**
	 * 空的页面
	 */
	private View empty;
	/**
	 * 当前选中的分类
	 */
	private String category;
	ViewPager mViewPager;

	List<Fragment> fragmentList = new ArrayList<>();

	/**
	 * Cleared whenever a category button is checked.
	 */
	private List<FoodListInfo.DataBean> beanList = new ArrayList<>();
	/**
	 * Search results backing searchAdapter: a new search replaces them and each further page is
	 * appended.
	 */
	private List<FoodSearchDetailInfo.DataBean> beanLists = new ArrayList<>();

	private PullToRefreshListView searchListView;
	private EditText etSearch;
	/**
	 * 1-based results page sent with each search: a new search resets it to 1, a pull-up raises
	 * it, and a failed follow-up request lowers it.
	 */
	private int page = 1;
	private boolean isFoot = false;
	RadioGroup rgFoodChange;
	private RelativeLayout rlSearch;
	private TextView tvAddFood;
	private HorizontalScrollView hsv_food_types;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The EventBus registration is paired with the unregister in onDestroy.
		super.onCreate(savedInstanceState);
		// 注册确定添加菜谱的事件
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_food_list_search);

		// 初始化默认显示常用
		category = nameData[0];
		// Builds every page up front, one per label, so pager position i always shows category
		// nameData[i]; the pager adapter hands back these same instances.
		for (int i = 0; i < nameData.length; i++) {
			fragmentList.add(FoodListFragment.newInstance(nameData[i]));
		}

		// Order matters: initArgument sets time before initView writes the title, and initView
		// finds searchListView and etSearch before initAdapter and initListener use them.
		init();

		// Connected in onStart and disconnected in onStop.
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	private void init() {
		initArgument();
		initView();
		initAdapter();
		initListener();
	}

	/**
	 * Sends the keyword and page to the search endpoint and merges the parsed reply into
	 * beanLists. With newSearch the results replace the list, otherwise they are appended. For
	 * example, typing a word loads page 1; a pull-up asks for page 2 and appends it; if page 3
	 * comes back empty, pull-up is disabled until the next new search. Replies whose code is not 0
	 * change nothing.
	 */
	public void searchFood(final CharSequence s, final boolean newSearch) {
		if (newSearch) {
			// The reset happens before the empty check, so clearing the text still puts paging
			// back at 1.
			page = 1;
		}
		if (!TextUtils.isEmpty(s.toString())) {
			searchKey = s.toString();

			// The key is URI-encoded into the query. The tag lets onDestroy cancel this request
			// with cancelTag.
			OkHttpUtils
					.post("http://api.foodsearch.example:8100/api/Food/SearchNewFoodByKeyword?key="
							+ Uri.encode(s.toString()) + "&page=" + page)
					.tag(this)
					.execute(
							new StringCallback() {
								@Override
								public void onResponse(boolean isFromCache,
										String s, Request request,
										@Nullable Response response) {
									Gson gson = new Gson();
									FoodSearchDetailInfo searchInfos = gson
											.fromJson(s,
													FoodSearchDetailInfo.class);
									if (searchInfos.getCode() == 0) {
										if (searchInfos.getData().size() > 0) {
											if (newSearch) {
												beanLists.clear();
												beanLists.addAll(searchInfos
														.getData());
												searchAdapter.notifyDataSetChanged();
												searchListView
														.onRefreshComplete();
												// Turns pull-up back on, since an earlier empty
												// result may have set the mode to DISABLED.
												searchListView
														.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
											} else {
												beanLists.addAll(searchInfos
														.getData());
												searchAdapter.notifyDataSetChanged();
												searchListView
														.onRefreshComplete();
											}
										} else {
											// Only a new search clears the old results; an empty
											// follow-up page keeps what is already shown.
											if (newSearch) {
												beanLists.clear();
											}
											searchAdapter.notifyDataSetChanged();
											searchListView
													.onRefreshComplete();
											// No data means no more pages, so pull-up stays off
											// until a new search with results turns it back on.
											searchListView
													.setMode(PullToRefreshBase.Mode.DISABLED);
										}
									}
								}

								@Override
								public void onError(boolean isFromCache,
										Call call, @Nullable Response response,
										@Nullable Exception e) {
									super.onError(isFromCache, call, response,
											e);
									checkNetWork(response);
									// The next pull asks for the failed page again.
									if (!newSearch) {
										page--;
									}
									searchListView.onRefreshComplete();
								}
							});
		}
	}

	/**
	 * Each case stores the matching label in category and moves the pager to the same index. The
	 * pager's onPageSelected checks the same button again, so the two listeners call each other
	 * until both already agree.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_food_add_one:
			beanList.clear();
			category = nameData[0];
			mViewPager.setCurrentItem(0);
			break;
		case R.id.rb_food_add_two:
			beanList.clear();
			category = nameData[1];
			mViewPager.setCurrentItem(1);
			break;
		case R.id.rb_food_add_three:
			beanList.clear();
			category = nameData[2];
			mViewPager.setCurrentItem(2);
			break;
		case R.id.rb_food_add_four:
			beanList.clear();
			category = nameData[3];
			mViewPager.setCurrentItem(3);
			break;
		case R.id.rb_food_add_five:
			beanList.clear();
			category = nameData[4];
			mViewPager.setCurrentItem(4);
			break;
		case R.id.rb_food_add_six:
			beanList.clear();
			category = nameData[5];
			mViewPager.setCurrentItem(5);
			break;
		case R.id.rb_food_add_seven:
			beanList.clear();
			category = nameData[6];
			mViewPager.setCurrentItem(6);
			break;
		case R.id.rb_food_add_eight:
			beanList.clear();
			category = nameData[7];
			mViewPager.setCurrentItem(7);
			break;
		case R.id.rb_food_add_nine:
			beanList.clear();
			category = nameData[8];
			mViewPager.setCurrentItem(8);
			break;
		case R.id.rb_food_add_ten:
			beanList.clear();
			category = nameData[9];
			mViewPager.setCurrentItem(9);
			break;
		case R.id.rb_food_add_eleven:
			beanList.clear();
			category = nameData[10];
			mViewPager.setCurrentItem(10);
			break;
		case R.id.rb_food_add_twelve:
			beanList.clear();
			category = nameData[11];
			mViewPager.setCurrentItem(11);
			break;
		case R.id.rb_food_add_thirteen:
			beanList.clear();
			category = nameData[12];
			mViewPager.setCurrentItem(12);
			break;
		case R.id.rb_food_add_fourteen:
			beanList.clear();
			category = nameData[13];
			mViewPager.setCurrentItem(13);
			break;
		case R.id.rb_food_add_fiveteen:
			beanList.clear();
			category = nameData[14];
			mViewPager.setCurrentItem(14);
			break;
		case R.id.rb_food_add_sixteen:
			beanList.clear();
			category = nameData[15];
			mViewPager.setCurrentItem(15);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// finish() does not return early, so the cart is still cleared after it.
		case R.id.iv_back:
			finish();
			clearDietItemCart();
			break;
		// Saves the cart after finish(); the activity object is still usable at that point.
		case R.id.iv_title_right_img:
			finish();
			saveDietItems(this);
			break;
		}
	}

	// Back without confirming drops the cart as the close icon does.
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		clearDietItemCart();
	}

	private void clearDietItemCart() {
		DietUtil.clearDietCart();
	}

	/**
	 * Saves the cart through DietUtil and then posts the event; this activity is itself
	 * subscribed, so onEventName also runs for it.
	 */
	private void saveDietItems(Context context) {
		DietUtil.saveCardToDb(context);
		// 通知饮食列表更新状态
		EventBus.getDefault().post(new NotifyDietItemChangeEvent());
	}

	/**
	 * Without extras the fields keep 0 and null and time stays unset. isExtra 1 wins over the meal
	 * slot: dietTimePoint 2 with isExtra 1 gives the extra-meal title.
	 */
	private void initArgument() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			dietTimePoint = extras.getInt("dietTimePoint");
			isExtra = extras.getInt("isExtra");
			date = extras.getString("date");
		}
		switch (dietTimePoint) {
		case 1:
			time = "早餐";
			break;
		case 2:
			time = "中餐";
			break;
		case 3:
			time = "晚餐";
			break;
		}
		if (isExtra == 1) {
			time = "加餐";
		}
	}

	private void initView() {

		ImageView titleLife = (ImageView) findViewById(R.id.iv_back);
		ImageView titleRight = (ImageView) findViewById(R.id.iv_title_right_img);
		TextView titleName = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name_add_num = (TextView) findViewById(R.id.tv_title_name_add_num);
		rlShowNum = (RelativeLayout) findViewById(R.id.rl_title_name_add_search);
		rgFoodChange = (RadioGroup) findViewById(R.id.fg_food_add);
		tvAddFood = (TextView) findViewById(R.id.tv__food_add_seventeen);
		etSearch = (EditText) findViewById(R.id.et_food_add_search);
		mlv = (ListView) findViewById(R.id.xf_food_add_show_search);
		mView = View.inflate(this, R.layout.item_clear_history_record, null);
		hsv_food_types = (HorizontalScrollView) findViewById(R.id.hsv_food_types);
		ivSearch = (ImageView) findViewById(R.id.iv_food_add_search);

		// Enters search mode. It hides the pager, the category bar and the results list, and shows
		// mlv with an empty view over a fresh read of the stored history. The footer is always
		// removed before it is added, so entering search mode again never stacks a second clear
		// row.
		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ivSearch.setVisibility(View.GONE);
				translateAnimation(0, -hsv_food_types.getHeight());
				mViewPager.setVisibility(View.GONE);
				mlv.setVisibility(View.VISIBLE);
				View emptyView = LayoutInflater.from(FoodAddSearchActivity.this)
						.inflate(R.layout.item_empty, null, false);
				mlv.setEmptyView(emptyView);
				final List<FoodSearchDetailInfo.DataBean> localSearchKeys = getLocalSearchHistory();
				if (localSearchKeys.size() > 0) {
					mlv.removeFooterView(mView);
					mlv.addFooterView(mView);
				} else {
					mlv.removeFooterView(mView);
				}
				searchListView.setVisibility(View.GONE);
				hsv_food_types.setVisibility(View.GONE);
				final FoodAddHistoryAdapter adapter = new FoodAddHistoryAdapter(
						FoodAddSearchActivity.this, localSearchKeys);
				mlv.setAdapter(adapter);
				mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// One-second debounce shared by history rows and the clear row: if a tap
						// is accepted at t, a tap at t+600 ms is ignored and a tap at t+1200 ms is
						// accepted.
						if (searchHistoryFisrtTime == 0
								|| System.currentTimeMillis()
										- searchHistoryFisrtTime > 1000) {
							searchHistoryFisrtTime = System.currentTimeMillis();
							// This is the footer. With three history rows it sits at position 3.
							// Tapping it deletes the stored key, drops the footer and empties the
							// list in place so the adapter shows nothing.
							if (position == adapter.getCount()) {
								SharedPreferencesUtil.getInstance(
										FoodAddSearchActivity.this).remove(
										LOCAL_KEYS);
								mlv.removeFooterView(mView);
								localSearchKeys.clear();
								adapter.notifyDataSetChanged();
							} else {
								// Builds a new diet item with id 0, the chosen food id, and the
								// meal slot, extra flag and date from the intent; the dialog
								// receives it together with the bare food id.
								Bundle bundle = new Bundle();
								DayDietInfo.DataBean.MealBean.DietItemsBean dietItemsBean = new DayDietInfo.DataBean.MealBean.DietItemsBean();
								dietItemsBean.setId(0);
								dietItemsBean
										.setNewFoodId(localSearchKeys.get(
												position).getId());
								dietItemsBean
										.setDietType(dietTimePoint);
								dietItemsBean.setIsExtra(isExtra);
								dietItemsBean.setDateTime(date);
								bundle.putSerializable("dietItem",
										dietItemsBean);
								bundle.putInt("foodId", localSearchKeys.get(
										position).getId());
								FoodAddDialogFragment addDialogFragment = FoodAddDialogFragment
										.newInstance(bundle);
								addDialogFragment.show(
										getSupportFragmentManager(), null);
							}
						}
					}
				});
				// Moves focus to the search box and opens the keyboard so typing can start at
				// once.
				etSearch.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) (etSearch
						.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE));
				inputManager.showSoftInput(etSearch, 0);
			}
		});
		foot = LayoutInflater.from(this).inflate(R.layout.food_foot_search_tip,
				null);

		empty = LayoutInflater.from(this).inflate(R.layout.common_empty_view,
				null);
		searchListView = (PullToRefreshListView) findViewById(R.id.pr_food_add_show_search);
		// Only pulling from the bottom loads more results; pull-down has an empty handler.
		searchListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		titleName.setText("添加" + time);

		titleLife.setImageResource(R.drawable.close);
		titleRight.setImageResource(R.drawable.check);
		rgFoodChange.setOnCheckedChangeListener(this);
		titleLife.setOnClickListener(this);
		titleRight.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.vp_show_food);
		// Pages come from fragmentList through the adapter defined below.
		mViewPager.setAdapter(new MyFrageStatePagerAdapter(
				getSupportFragmentManager()));
		mViewPager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {

						switch (position) {
						case 0:
							rgFoodChange.check(R.id.rb_food_add_one);

							break;
						case 1:
							rgFoodChange.check(R.id.rb_food_add_two);

							break;
						case 2:
							rgFoodChange.check(R.id.rb_food_add_three);
							break;
						case 3:
							rgFoodChange.check(R.id.rb_food_add_four);
							break;
						case 4:
							rgFoodChange.check(R.id.rb_food_add_five);
							break;
						case 5:
							rgFoodChange.check(R.id.rb_food_add_six);
							break;
						case 6:
							rgFoodChange.check(R.id.rb_food_add_seven);
							break;
						case 7:
							rgFoodChange.check(R.id.rb_food_add_eight);
							break;
						case 8:
							rgFoodChange.check(R.id.rb_food_add_nine);
							break;
						case 9:
							rgFoodChange.check(R.id.rb_food_add_ten);
							break;
						case 10:
							rgFoodChange.check(R.id.rb_food_add_eleven);
							break;
						case 11:
							rgFoodChange.check(R.id.rb_food_add_twelve);
							break;
						case 12:
							rgFoodChange.check(R.id.rb_food_add_thirteen);
							break;
						case 13:
							rgFoodChange.check(R.id.rb_food_add_fourteen);
							break;
						case 14:
							rgFoodChange.check(R.id.rb_food_add_fiveteen);
							break;
						case 15:
							rgFoodChange.check(R.id.rb_food_add_sixteen);
							break;

						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		// Leaves search mode. Clearing the text first runs onTextChanged's empty branch, which
		// shows mlv; the lines after it then hide mlv again, so this order must stay.
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
				ivSearch.setVisibility(View.VISIBLE);
				translateAnimation(-hsv_food_types.getHeight(), 0);
				mViewPager.setVisibility(View.VISIBLE);
				mlv.setVisibility(View.GONE);
				searchListView.setVisibility(View.GONE);
				searchListView.setAdapter(null);
				hsv_food_types.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			}
		});
	}

	private void translateAnimation(float fromY, float toY) {
	}

	/**
	 * The adapter keeps a reference to beanLists, so the later clear and addAll calls show up
	 * after notifyDataSetChanged.
	 */
	private void initAdapter() {
		searchAdapter = new FoodSearchListAdapter(FoodAddSearchActivity.this,
				R.layout.item_choose_list_view, beanLists);
		searchListView.setAdapter(searchAdapter);
	}

	private void initListener() {
		searchListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// page is raised before the request; a failed request lowers it again, an
						// empty page does not.
						page++;
						searchFood(searchKey, false);
					}
				});
		// Rows are offset by one from beanLists, so row i reads beanLists[i - 1]; row 0 and rows
		// past the end of the list are ignored. The history entry is saved before the debounce
		// check, so it is saved even when the dialog is skipped.
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				if ((i - 1) >= 0 && (i - 1) < beanLists.size()) {
					FoodSearchDetailInfo.DataBean bean = beanLists.get(i - 1);
					addLocalSearchKey(bean);
				} else {
					return;
				}

				// Same one-second debounce as the history list, keyed on fisrtTime.
				if (fisrtTime == 0
						|| System.currentTimeMillis() - fisrtTime > 1000) {
					fisrtTime = System.currentTimeMillis();
					Bundle bundle = new Bundle();
					DayDietInfo.DataBean.MealBean.DietItemsBean dietItemsBean = new DayDietInfo.DataBean.MealBean.DietItemsBean();
					dietItemsBean.setId(0);
					dietItemsBean.setNewFoodId(beanLists.get(i - 1).getId());
					dietItemsBean.setDietType(dietTimePoint);
					dietItemsBean.setIsExtra(isExtra);
					dietItemsBean.setDateTime(date);
					bundle.putSerializable("dietItem", dietItemsBean);
					bundle.putInt("foodId", beanLists.get(i - 1).getId());
					FoodAddDialogFragment addDialogFragment = FoodAddDialogFragment
							.newInstance(bundle);
					addDialogFragment.show(getSupportFragmentManager(), null);
				}
			}
		});
		// beforeTextChanged hides the history on each edit. onTextChanged then decides the view:
		// empty text shows history and detaches the results adapter; any other text shows results
		// and starts a new search. That means one request per keystroke, each reset to page 1. The
		// pager stays hidden in both branches.
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				mlv.setVisibility(View.GONE);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchKey = s.toString();
				if (TextUtils.isEmpty(s.toString())) {
					translateAnimation(-hsv_food_types.getHeight(), 0);
					searchListView.setVisibility(View.GONE);
					mViewPager.setVisibility(View.GONE);
					mlv.setVisibility(View.VISIBLE);
					searchListView.setAdapter(null);
				} else {
					translateAnimation(0, -hsv_food_types.getHeight());
					mViewPager.setVisibility(View.GONE);
					searchListView.setAdapter(searchAdapter);
					searchListView.setVisibility(View.VISIBLE);
					searchFood(s, true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Opens FoodAddNewActivity, started without extras.
		tvAddFood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FoodAddSearchActivity.this,
						FoodAddNewActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Serves the pre-built fragments, so the page count always equals the number of labels in
	 * nameData.
	 */
	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	/**
	 * Stores a tapped result at the front of the saved history, capped at 10 entries. An entry
	 * whose id is already stored returns early and keeps its old place. For example, with ten
	 * saved ids 9 down to 0, tapping id 42 drops 0 and saves 42, 9, …, 1.
	 */
	private void addLocalSearchKey(FoodSearchDetailInfo.DataBean bean) {
		List<FoodSearchDetailInfo.DataBean> localKeys = getLocalSearchHistory();
		if (localKeys == null) {
			localKeys = new ArrayList<>();
		}
		for (FoodSearchDetailInfo.DataBean localKey : localKeys) {
			if (localKey.getId() == bean.getId()) {
				return;
			}
		}
		if (localKeys.size() >= 10) {
			localKeys.remove(localKeys.size() - 1);
		}
		localKeys.add(0, bean);
		SharedPreferencesUtil.getInstance(FoodAddSearchActivity.this).save(
				LOCAL_KEYS, localKeys);
	}

	/**
	 * Reads the list stored under LOCAL_KEYS through an unchecked cast. A missing value becomes an
	 * empty list, which is what the NonNull mark promises.
	 */
	@NonNull
	private List<FoodSearchDetailInfo.DataBean> getLocalSearchHistory() {
		List<FoodSearchDetailInfo.DataBean> localKeys = (List<FoodSearchDetailInfo.DataBean>) SharedPreferencesUtil
				.getInstance(FoodAddSearchActivity.this).read(LOCAL_KEYS);
		if (localKeys == null) {
			localKeys = new ArrayList<>();
		}
		return localKeys;
	}

	/**
	 * Preference key used to save, read and delete the search history.
	 */
	private static final String LOCAL_KEYS = "searchFoodName";
	private String searchKey;
	private GoogleApiClient client;
	/**
	 * Time of the last accepted result tap; 0 means none yet, so the first tap always passes.
	 */
	private long fisrtTime;
	/**
	 * Debounce time for the history list, kept separate from fisrtTime.
	 */
	private long searchHistoryFisrtTime;
	private TextView tv_title_name_add_num;
	private RelativeLayout rlShowNum;

	/**
	 * Builds the view action that onStart and onStop pass to the app indexing API.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder().setName("FoodAddSearch Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();

		return new Action.Builder(Action.TYPE_VIEW).setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
	}

	/**
	 * Connects the client before starting the indexing action; onStop ends the action and then
	 * disconnects, the reverse order.
	 */
	@Override
	public void onStart() {
		super.onStart();
		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();
		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}

	/**
	 * Shows the cart size in the title badge, or hides the badge when the cart is null or empty.
	 */
	@Subscribe
	public void onEventName(NotifyDietItemChangeEvent event) {
		if (DietUtil.DietItemCart != null && DietUtil.DietItemCart.size() > 0) {
			rlShowNum.setVisibility(View.VISIBLE);
			tv_title_name_add_num = (TextView) findViewById(R.id.tv_title_name_add_num);
			tv_title_name_add_num.setText(DietUtil.DietItemCart.size() + "");
		} else {
			rlShowNum.setVisibility(View.GONE);
			tv_title_name_add_num = (TextView) findViewById(R.id.tv_title_name_add_num);
			tv_title_name_add_num.setText("");
		}
	}

	/**
	 * Unregisters from EventBus and cancels any search request still tagged with this activity by
	 * searchFood.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 反注册
		EventBus.getDefault().unregister(this);
		OkHttpUtils.getInstance().cancelTag(this);
	}
}
