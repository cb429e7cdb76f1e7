/*
 * Lists alarm records in a pull-to-refresh list fed by PoiSearch, which returns each batch through
 * onListLoaded. A pull or any resume sets isRefreshing and searches from tomorrow's date, so the
 * batch replaces the list. Scrolling the footer into view clears isRefreshing and searches from
 * the last record's ptime, so that batch is appended. Tapping a record converts it to a CarInfo
 * and opens a map screen chosen by the current map type. When the screen was opened from a push,
 * back first opens CarLocAct or the main map.
 */
package com.example.zhangshangchelian.view.act;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrolix.ffb.basemapdesn.utils.MapTypeUtils;
import com.calrolix.ffb.desngooglemapjs.view.act.GoogleJSAlarmLocAct;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.example.ZhongxingLib.utils.UserUtils;
import com.example.ZhongxingLib.entity.AlarmBySortId;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.MyApplication;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.PoiSearch;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.enums.AlarmTypeEnum;
import com.example.zhangshangchelian.view.adapter.SortAlarmAdapter;
import com.example.zhangshangchelian.view.ListResultCallback;
import com.example.zhangshangchelian.view.view.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmBySortIdAct extends BaseAct implements ListResultCallback {

	private PullToRefreshListView lv_alarm_list;
	private View footerView;
	private TextView footerText;
	private SortAlarmAdapter alarmAdapter;
	private ProgressBar footerProgress;
	private PoiSearch alarmPresenter;
	private List<AlarmBySortId> alarmList;

	private MyApplication app;
	/**
	 * Read from the "isPush" extra; only onBackAction uses it.
	 */
	private boolean isPush = false;
	private NotificationManager notificationManager;

	private void initListView() {
		lv_alarm_list = (PullToRefreshListView) findViewById(R.id.ptplv_alarm_list);
		footerView = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		footerText = (TextView) footerView
				.findViewById(R.id.listview_foot_more);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.listview_foot_progress);

		alarmAdapter = new SortAlarmAdapter(this);

		lv_alarm_list.addFooterView(footerView);
		lv_alarm_list.setAdapter(alarmAdapter);

		lv_alarm_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Row 0 and the footer row carry no record, so taps on them are ignored; otherwise
				// the record is looked up by the click's row id rather than its position.
				if (position == 0) {
					return;
				} else {
					if (view == footerView) {
						return;
					} else {
						AlarmBySortId ar = (AlarmBySortId) alarmAdapter
								.getItem((int) id);
						CarInfo carInfo = new CarInfo();
						carInfo.setLat(ar.getLat());
						carInfo.setLng(ar.getLon());
						// If the type lookup or the heading parse throws, the type text falls back
						// to getRemarts. When only the heading fails, the name already set is
						// overwritten by that fallback and the heading stays unset.
						try{
							ar.setClassifyType(getString(AlarmTypeEnum.getName(ar.getClassify()+"")));
							carInfo.setHangxiang(Float.parseFloat(ar.getDir()));
						}catch (Exception e){
							ar.setClassifyType(AlarmTypeEnum.getRemarts(ar.getClassify()+""));
							e.printStackTrace();
						}

						carInfo.setMore(false);
						carInfo.setUser_name(ar.getFullname());
						// A speed of 60 gives the type text followed by " 60km/h".
						carInfo.setMotionDescription(ar.getClassifyType() + " "
								+ ar.getSpeed() + "km/h");
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						try {
							// Slashes in ptime become dashes so the pattern above parses either
							// form; on a parse failure heart_time is left unset and the screen
							// still opens.
							carInfo.setHeart_time(sDateFormat.parse(
									ar.getPtime().replace("/", "-")).getTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}

						Intent intent = new Intent();
						intent.putExtra("carInfo", (Parcelable) carInfo);
                        // Called before MapTypeUtils.currentMapType is compared. The Google map opens the
                        // JS alarm screen; any other map opens AlarmLocAct.
                        AppHelper.getMapType(AlarmBySortIdAct.this);
                        if(MapTypeUtils.currentMapType.equals(MapTypeUtils.googleMapType)){
                            openActivity(AlarmBySortIdAct.this,
                                    GoogleJSAlarmLocAct.class, intent);
                        }else{
                            openActivity(AlarmBySortIdAct.this, AlarmLocAct.class,
                                    intent);
                        }

					}
				}
			}
		});
		// ListView滚动到列表底端时，加载更多
		lv_alarm_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
                lv_alarm_list.onScrollStateChanged(view, scrollState);
                // An empty last batch leaves no record to page from, so nothing more is loaded.
                if (alarmList.size() == 0) {
                    return;
                }
                // 判断是否滚动到底部
                boolean scrollEnd = false;
                try {
                    // The bottom is reached when the footer's position equals the last visible
                    // position; a lookup failure counts as not at the bottom.
                    if (view.getPositionForView(footerView) == view
                            .getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }

                if (scrollEnd) {
                    if (alarmList.size() > 0) {
                        // 判断现在是否在搜索中 //分页搜索
                        if (!alarmPresenter.isSearching()) {
                            // Cleared so onListLoaded appends this page instead of replacing the
                            // list.
                            isRefreshing = false;
                            // alarmList holds only the latest batch, so its last record's ptime is
                            // the cursor for the next page.
                            alarmPresenter.search(alarmList.get(alarmList.size()-1).getPtime());
                        }
                    }

                }
            }

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lv_alarm_list.onScroll(view, firstVisibleItem,
                        visibleItemCount,
                        totalItemCount);
			}
		});

		lv_alarm_list
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						isRefreshing = true;
						// Searches from tomorrow's date. Calendar months count from 0, hence
						// month+1, and no zero padding is added, so single-digit months and days
						// stay one digit.
						Calendar calendar = Calendar.getInstance();
						calendar.add(Calendar.DAY_OF_MONTH,1);
						int year = calendar.get(Calendar.YEAR);
						int month = calendar.get(Calendar.MONTH);
						int day = calendar.get(Calendar.DAY_OF_MONTH);
						alarmPresenter.search((year+"-"+(month+1)+"-"+day));
					}
				});
	}

	/**
	 * true makes the next batch replace the list, false makes it append; set before every search.
	 */
	boolean isRefreshing = true;

	@Override
	public void onListLoaded(List<?> list) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yy-MM-dd HH:mm:ss");
		lv_alarm_list.onRefreshComplete(getString(R.string.pull_to_refresh_update) + sDateFormat.format(new Date()));
		// Replaces the field with just this batch, which the scroll listener later reads for its
		// cursor.
		alarmList = (List<AlarmBySortId>) list;

		// A refresh with records replaces the rows and scrolls to the top. A batch under 10, e.g.
		// 7 records, shows load_full, while 10 or more shows load_more.
		if (alarmList.size() > 0 && isRefreshing) {
			alarmAdapter.clear();
			alarmAdapter.addItems(alarmList);
			lv_alarm_list.setSelection(0);
			footerText.setText((alarmList.size() < 10) ? getString(R.string.load_full) : getString(R.string.load_more));
			footerProgress.setVisibility(View.GONE);
		} else if (alarmAdapter.addItems(alarmList).size() > 0 && alarmList.size() == 0) {
			footerText.setText(getString(R.string.load_full));
			footerProgress.setVisibility(View.GONE);
		}

		// An empty refresh ends with load_empty, replacing any load_full set just above.
		if(alarmList.size()==0&&isRefreshing){
			footerText.setText(getString(R.string.load_empty));
			footerProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRightButtonClick(int id) {
		openActivity(this, AlarmReceiveSettingAct.class, null);
	}

	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentLayout(R.layout.activity_alarms);
		app = (MyApplication) getApplication();
		alarmList = new ArrayList<AlarmBySortId>();
		isPush = getIntent().getBooleanExtra("isPush", false);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public void initView() {
		setTitleText(getString(R.string.str_alarm_list));
		Button btn_right = getRightButton();
		btn_right.setBackgroundResource(R.drawable.share_setup);
		// The settings button is hidden for userType "USER" and shown for every other type.
		btn_right
				.setVisibility(AppConfig.userType
						.equals("USER") ? View.GONE
						: View.VISIBLE);

		initListView();
		// Created after the list is set up; onResume searches through it, so it must exist before
		// the first resume.
		alarmPresenter = new PoiSearch(this, this);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void onBackAction() {
		if (isPush) {
			boolean isTOP = app.isTopActivity(this, CarLocAct.class.getName());

			// A "USER" account goes to CarLocAct unless that screen is already on top. In other
			// cases the map opens through AppHelper only when MainActivity is not on top.
			if (AppConfig.userType.equals("USER")
                    && !isTOP) {
				openActivity(this, CarLocAct.class, null);
			} else {
				boolean mainTop = app.isTopActivity(this, MainActivity.class.getName());
				if (!mainTop) {
					User loginUser = UserUtils.getUser(this);//获取登录信息
					AppHelper.getInstance().openMap(this,loginUser);
				}
			}
		}
		// Finishes in every case, after any screen above has been opened.
		helper.finishActivity(this);
	}

	@Override
	public void onBackPressed() {
		onBackAction();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH,1);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Every resume reloads the first page from scratch, replacing rows loaded by paging.
		isRefreshing = true;
		alarmPresenter.search((year+"-"+(month+1)+"-"+day));

		// Clears the notification posted under id 1.
		notificationManager.cancel(1);

	}

}
