/*
 * Lists billing records page by page in a pull-to-refresh list. RecordPresenter loads a page
 * number and answers through onListLoaded or onMessage, which update the list and the empty view
 * on the UI thread. Pulling down restarts from page 1, and pulling up asks for the current
 * pageNumber. Each loaded page advances pageNumber, and pulling up stays enabled only while the
 * last page was full at 30 records.
 */
package com.example.zhangshangchelian.view.act;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.entity.Billing;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.presenter.RecordPresenter;
import com.example.zhangshangchelian.view.ListAndMessageCallback;
import com.example.zhangshangchelian.view.adapter.BillingAdapter;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BillingInquiryAct extends BaseAct implements ListAndMessageCallback {
	private BillingAdapter billingAdapter; // 账单记录适配器
	private PullToRefreshListView listView; // 账单记录列表
	/**
	 * Holds only the latest page from onListLoaded; the adapter keeps the rows on screen.
	 */
	private List<Billing> billings = new ArrayList<>();
	private TextView emptyView;
	private RecordPresenter billingService;
	/**
	 * Next page to request: starts at 1, is reset by pull-down and goes up after each loaded page.
	 */
	private int pageNumber = 1;

	@Override
	public void onListLoaded(final List<?> records) {
		billings.clear();
		// The presenter's list is taken to hold Billing objects; the cast is unchecked.
		billings.addAll((List<Billing>) records);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
				if (billings.size() == 0) {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
					emptyView.setVisibility(View.GONE);
				}
				// 把账单记录填充到适配器
				if (billings.size() > 0) {
					// The adapter gets the page number along with the records; an empty page adds
					// nothing.
					billingAdapter.addBillings(billings, pageNumber);
				}
				// Goes up even when the page was empty.
				pageNumber++;
				// This sets the final mode: a page under 30 records, empty ones included, allows
				// only pull-down. For example, 30 records keep BOTH and 12 switch to
				// PULL_FROM_START.
				listView.setMode(billings.size() < 30 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
			}
		});
	}

	@Override
	public void onRightButtonClick(final int index) {

	}

	@Override
	public void onCreateContent(final Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentLayout(R.layout.act_billing_list);
	}

	@Override
	public void onMessage(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Stops the refresh indicator and shows the empty view; pageNumber and the rows
				// are left as they were.
				listView.onRefreshComplete();
				emptyView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void initView() {
		setTitleText(getString(R.string.str_billing_quiry));
		listView = (PullToRefreshListView) findViewById(R.id.ptplv_alarm_list);
		emptyView = (TextView) findViewById(R.id.tv_load_empty_picture_tips);
		initListView();
	}

	@Override
	public void initListener() {
		// The presenter is created and the first page requested only here, after initView has
		// built the list.
		billingService = new RecordPresenter(this, this);
		billingService.loadRecords(pageNumber);
	}

	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.ptplv_alarm_list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		initLoadingLabels();
		billingAdapter = new BillingAdapter(this);
		listView.setAdapter(billingAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				LogUtil.d("TAG", "onPullDownToRefresh");
				// Label showing the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageNumber = 1;
				billingService.loadRecords(pageNumber);
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				LogUtil.d("TAG", "onPullUpToRefresh");
				// Asks for more only while the adapter holds at least 30 rows and the last page
				// was not empty.
				if ((billingAdapter.getCount() >= 30) && (billings.size() != 0)) {
					billingService.loadRecords(pageNumber);
				}
			}
		});
	}

	private void initLoadingLabels() {
		// (true, false) sets the labels of the pull-down header; (false, true) below sets the
		// pull-up footer, where only the refreshing label changes.
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getString(R.string.str_pull_down_update));
		startLabels.setRefreshingLabel(getString(R.string.str_updating));
		startLabels.setReleaseLabel(getString(R.string.str_release_update));
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setRefreshingLabel(getString(R.string.str_loading));
	}
}
