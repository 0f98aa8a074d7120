/*
 * Shows a tabbed payment history for day, week and month inside a host TabActivity, fetching pages
 * of ten records through RequestService and receiving them by broadcast. A RadioGroup drives tab
 * switching, and each tab keeps its own cached list, has-more flag and adapter while all three
 * share one ListView. loadHistory registers the result receiver and enqueues a request starting at
 * the cached size. handleHistoryResponse then appends to or creates that cache and calls
 * refreshList, which swaps in the adapter and the load-more footer. Scrolling to the last row and
 * stopping requests the next page.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.pay.plugin.v1181.common.util.FormObjectConverter;
import com.mellario.pay.plugin.v1181.common.util.LogTag;
import com.mellario.pay.plugin.v1181.third.activity.base.BaseFunsDelegate;
import com.mellario.pay.plugin.v1181.third.model.AppInfo;
import com.mellario.pay.plugin.v1181.third.model.ChargeSession;
import com.mellario.pay.plugin.v1181.third.service.RequestService;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.PayResultInfo;

import java.util.ArrayList;

public class QueryChargeResultAPKActivity extends BaseFunsDelegate implements
		OnScrollListener, RadioGroup.OnCheckedChangeListener {

	private static final LogTag LOG = LogTag.create("[QueryChargeResultAPKActivity]");

	/**
	 * Query span in days for each tab index: 0 day, 1 week, 2 month. loadHistory indexes it
	 * directly, so only tabs 0 to 2 are valid.
	 */
	private static final int[] DAYS = { 1, 7, 30 };

	TabActivity tabActivity;
	private Intent queryIntent = null;
	ListView listView = null;
	BroadcastReceiver resultReceiver = null;
	ArrayList<PayResultInfo> dayResults = null;
	ArrayList<PayResultInfo> weekResults = null;
	ArrayList<PayResultInfo> monthResults = null;
	boolean dayHasMore = false;
	boolean weekHasMore = false;
	boolean monthHasMore = false;
	private AppInfo appInfo = null;
	private TabHost tabHost;
	/**
	 * Set true when a load starts; onKeyDown and onCheckedChanged ignore input while it is true.
	 */
	Boolean loading = false;
	private RequestService service = null;
	View moreButton;
	View tabLayout;
	RadioGroup radioGroup;
	HistoryListAdapter dayAdapter;
	HistoryListAdapter weekAdapter;
	HistoryListAdapter monthAdapter;
	private int lastVisibleIndex = 0;
	private TextView emptyView;
	private TextView backButton;

	/**
	 * Must be called once with the hosting TabActivity. It attaches the delegate, builds the
	 * views, registers the tabs and ends by starting the day tab's first query.
	 */
	public void onCreate(TabActivity activity, Bundle savedInstanceState) {
		super.attach(activity);
		this.tabActivity = activity;
		service = new RequestService(tabActivity.getApplicationContext(),
				"[QueryChargeResultAPKActivity]");
		appInfo = ChargeSession.getAppInfo();
		tabActivity.setContentView(ResourceLookup
				.getResourceId("R.layout.main_sm_query_tabs"));
		View mainTabContainer = tabActivity.findViewById(ResourceLookup
				.getResourceId("R.id.main_tab_ll"));
		Display display = tabActivity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // 屏幕宽（像素，如：480px）
		int height = display.getHeight(); // 屏幕高（像素，如：800p）
		// The tab container is sized to the full display in pixels and padded 15 dp on the sides
		// and 32 dp at top and bottom.
		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
				width, height);
		mainTabContainer.setLayoutParams(containerParams);
		mainTabContainer.setPadding(
				FormObjectConverter.dpToPx(tabActivity, 15.0F),
				FormObjectConverter.dpToPx(tabActivity, 32.0F),
				FormObjectConverter.dpToPx(tabActivity, 15.0F),
				FormObjectConverter.dpToPx(tabActivity, 32.0F));
		tabLayout = tabActivity.findViewById(ResourceLookup
				.getResourceId("R.id.main_tab"));
		listView = (ListView) tabActivity.findViewById(ResourceLookup
				.getResourceId("R.id.list"));
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new ResultItemClickListener(this));
		// The empty-state text is added over the content at full display size and set as the
		// list's empty view, so it shows whenever the current adapter has no rows.
		emptyView = new TextView(tabActivity);
		emptyView.setText("\u6ca1\u6709\u5145\u503c\u8bb0\u5f55\uff01");
		emptyView.setGravity(Gravity.CENTER);
		Display emptyDisplay = tabActivity.getWindowManager().getDefaultDisplay();
		int emptyWidth = emptyDisplay.getWidth(); // 屏幕宽（像素，如：480px）
		int emptyHeight = emptyDisplay.getHeight(); // 屏幕高（像素，如：800p）
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				emptyWidth, emptyHeight);
		tabActivity.addContentView(emptyView, lp);
		listView.setEmptyView(emptyView);
		// The load-more footer is inflated without a parent; refreshList attaches it only for tabs
		// whose has-more flag is set.
		moreButton = tabActivity.getLayoutInflater().inflate(
				ResourceLookup.getResourceId("R.layout.main_sm_query_more_button"),
				null);
		moreButton.setOnClickListener(new LoadMoreClickListener(this));
		
		backButton = (TextView) tabActivity.findViewById(ResourceLookup.getResourceId("R.id.back_button"));
		backButton.setOnClickListener(new CloseResultClickListener(this));
		
		tabHost = tabActivity.getTabHost();

		// All three tabs use the same list view id, so the visible rows change by swapping
		// adapters in refreshList, not by switching views.
		tabHost.addTab(tabHost
				.newTabSpec("day")
				.setIndicator("day")
				.setContent(ResourceLookup.getResourceId("R.id.list")));

		tabHost.addTab(tabHost
				.newTabSpec("week")
				.setIndicator("week")
                .setContent(ResourceLookup.getResourceId("R.id.list")));

		tabHost.addTab(tabHost
				.newTabSpec("month")
				.setIndicator("month")
                .setContent(ResourceLookup.getResourceId("R.id.list")));

		radioGroup = (RadioGroup) tabActivity.findViewById(ResourceLookup
				.getResourceId("R.id.main_radio"));
		radioGroup.setOnCheckedChangeListener(this);

		loadOrRefresh(0);
	}

	/**
	 * Each call registers a new HistoryResultReceiver for "historyInfoAction" and keeps it in
	 * resultReceiver, which onDestroy unregisters.
	 */
	private void loadHistory(final int tab) {

		resultReceiver = new HistoryResultReceiver(this);
		IntentFilter filter = new IntentFilter("historyInfoAction");
		tabActivity.registerReceiver(resultReceiver, filter);

		loading = true;
		this.showWaitDialog(
				ResourceLookup.getString("R.string.GET_DATA_WAITING_HINT"),
				true, null, new QueryReceiverDismissListener(this));
		ArrayList<PayResultInfo> results = null;
		switch (tab) {
		case 0:
			results = dayResults;
			break;
		case 1:
			results = weekResults;
			break;
		case 2:
			results = monthResults;
			break;
		}
		// Paging resumes where the cached list ends. With 10 day records loaded, the next request
		// starts at index 10 and asks for 10 more; an uncached tab starts at 0.
		int startIndex = (results != null) ? results.size() : 0;
		queryIntent = new Intent();
		queryIntent.putExtra("app_info_type", appInfo);
		queryIntent.putExtra("days_tag", DAYS[tab]);
		queryIntent.putExtra("start_index_tag", startIndex);
		queryIntent.putExtra("items_perpage_tag", 10);
		// This action matches the receiver filter registered above, so the service's reply reaches
		// HistoryResultReceiver.
		queryIntent.putExtra("action_tag", "historyInfoAction");
		queryIntent.putExtra("request_type_tag", 1004);
		service.enqueue(queryIntent);
	}

	static void requestHistory(QueryChargeResultAPKActivity activity, int tab) {
		activity.loadHistory(tab);
	}

	// Handles a page of history records; returns false when an error was shown.
	static boolean handleHistoryResponse(QueryChargeResultAPKActivity activity, ResponseInfo info) {
		boolean handled;
		// Any code other than 200 is an error. The server's tip replaces the default text when
		// present, 401 shows an exit dialog, and other codes show a popup anchored on tabLayout.
		// The wait dialog is closed only on the 200 path.
		if (info.getMsgCode() != 200) {
			String tip = ResourceLookup.getString("R.string.STRING_HINT_SERVER_RET_ERROR");
			if (info.getMsgTip() != null) {
				tip = info.getMsgTip();
			}
			if (info.getMsgCode() == 401) {
				activity.showExitDialog(ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), tip);
			} else {
				activity.showPopupWindow(activity.tabLayout, ResourceLookup.getResourceId("R.drawable.sm_fail"),
						ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"), tip);
			}
			handled = false;
		} else {
			// A null parse result is reported as a data-timeout popup and returns false.
			ArrayList list = (ArrayList) FormObjectConverter.fromJson(info.getResponseData(),
					new PayResultListToken(activity).getType());
			activity.closeDialog();
			if (list == null) {
				activity.showPopupWindow(activity.tabLayout, ResourceLookup.getResourceId("R.drawable.sm_fail"),
						ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"),
						ResourceLookup.getString("R.string.GET_DATA_TIMROUT_HINT"));
				handled = false;
			} else {
				int dayId = ResourceLookup.getResourceId("R.id.radio_button_day");
				int weekId = ResourceLookup.getResourceId("R.id.radio_button_week");
				int monthId = ResourceLookup.getResourceId("R.id.radio_button_month");
				// The cache that receives the page is chosen by the radio button checked now, not
				// by the tab that sent the request.
				int tab;
				if (activity.radioGroup.getCheckedRadioButtonId() == dayId) {
					// A full page of 10 or more means another page may exist. A shorter page
					// clears the flag and detaches the footer, so a page of 7 records ends paging
					// for that tab.
					if (list.size() >= 10) {
						activity.dayHasMore = true;
					} else if (list.size() < 10) {
						activity.dayHasMore = false;
						activity.listView.removeFooterView(activity.moreButton);
					}
					// When the tab already has records, the page is appended in place. Its adapter
					// wraps this same list, so notifying it is enough and the method returns
					// before refreshList.
					if (activity.dayResults != null) {
						activity.dayResults.addAll(list);
						activity.dayAdapter.notifyDataSetChanged();
						return true;
					}
					activity.dayResults = list;
					tab = 0;
				} else if (activity.radioGroup.getCheckedRadioButtonId() == weekId) {
					if (list.size() >= 10) {
						activity.weekHasMore = true;
					} else if (list.size() < 10) {
						activity.weekHasMore = false;
						activity.listView.removeFooterView(activity.moreButton);
					}
					if (activity.weekResults != null) {
						activity.weekResults.addAll(list);
						activity.weekAdapter.notifyDataSetChanged();
						return true;
					}
					activity.weekResults = list;
					tab = 1;
				} else if (activity.radioGroup.getCheckedRadioButtonId() == monthId) {
					if (list.size() >= 10) {
						activity.monthHasMore = true;
					} else if (list.size() < 10) {
						activity.monthHasMore = false;
						activity.listView.removeFooterView(activity.moreButton);
					}
					if (activity.monthResults != null) {
						activity.monthResults.addAll(list);
						activity.monthAdapter.notifyDataSetChanged();
						return true;
					}
					activity.monthResults = list;
					tab = 2;
				} else {
					tab = 0;
				}
				activity.refreshList(tab);
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Drops the reference without unregistering, so onDestroy then skips the unregister call.
	 */
	static void clearReceiver(QueryChargeResultAPKActivity activity) {
		activity.resultReceiver = null;
	}

	final void refreshList(int tab) {
		ArrayList<PayResultInfo> results = null;
		switch (tab) {
		case 0:
			results = dayResults;
			break;
		case 1:
			results = weekResults;
			break;
		case 2:
			results = monthResults;
			break;
		}
		if (results != null) {
			// The footer is removed first so it is never attached twice. It is re-added before
			// setAdapter, the order older ListView versions require.
			listView.removeFooterView(moreButton);
			switch (tab) {
			case 0:
				if (dayHasMore) {
					listView.addFooterView(moreButton);
				}
				// Adapters are built once per tab around the cached list itself, so later pages
				// appended to that list appear without a new adapter.
				if (dayAdapter == null) {
					dayAdapter = new HistoryListAdapter(this, dayResults);
				}
				listView.setAdapter(dayAdapter);
				break;
			case 1:
				if (weekHasMore) {
					listView.addFooterView(moreButton);
				}
				if (weekAdapter == null) {
					weekAdapter = new HistoryListAdapter(this, weekResults);
				}
				listView.setAdapter(weekAdapter);
				break;
			case 2:
				if (monthHasMore) {
					listView.addFooterView(moreButton);
				}
				if (monthAdapter == null) {
					monthAdapter = new HistoryListAdapter(this, monthResults);
				}
				listView.setAdapter(monthAdapter);
				break;
			}
		}

	}

	/**
	 * Fetches a tab's first page when it has no cache and otherwise redisplays the cached rows
	 * without a request. Tab values outside 0 to 2 do nothing.
	 */
	private void loadOrRefresh(int tab) {
		switch (tab) {
		case 0:
			if (dayResults == null) {
				loadHistory(tab);
			} else {
				refreshList(tab);
			}
			break;
		case 1:
			if (weekResults == null) {
				loadHistory(tab);
			} else {
				refreshList(tab);
			}
			break;
		case 2:
			if (monthResults == null) {
				loadHistory(tab);
			} else {
				refreshList(tab);
			}
			break;
		}
	}

	/**
	 * Always returns true, so every key is consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!loading) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				tabActivity.finish();
				break;
			}
		}
		return true;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// 不响应屏幕滑动事件
		return true;
	}

	public void onPause() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the receiver still referenced is unregistered: the one from the latest loadHistory
		// call, unless clearReceiver dropped it.
		if (resultReceiver != null) {
			tabActivity.unregisterReceiver(resultReceiver);
			resultReceiver = null;
		}
	}

	public void onSaveInstanceState(Bundle outState) {

	}

	public void onRestoreInstanceState(final Bundle savedInstanceState) {

	}

	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

	}

	public void onStart() {

	}

	public void onResume() {

	}

	public void onStop() {

	}

	public void onRestart() {
	}

	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItemIndex,
			int visibleItemCount, int totalItemCount) {
		// With the first visible row at 0 and 11 rows on screen (10 records plus the footer), this
		// gives 9, the last index of a 10-item adapter.
		lastVisibleIndex = firstVisibleItemIndex - 2 + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only once scrolling stops. The checked radio button picks the tab's adapter, and a
		// page is requested when the computed index equals the adapter's last position. A tab with
		// no adapter yet never triggers a load.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			int selectedTab = 0;
			HistoryListAdapter adapter = null;
			if (radioGroup.getCheckedRadioButtonId() == ResourceLookup
					.getResourceId("R.id.radio_button_day")) {
				adapter = dayAdapter;
				selectedTab = 0;
			} else if (radioGroup.getCheckedRadioButtonId() == ResourceLookup
					.getResourceId("R.id.radio_button_week")) {
				adapter = weekAdapter;
				selectedTab = 1;
			} else if (radioGroup.getCheckedRadioButtonId() == ResourceLookup
					.getResourceId("R.id.radio_button_month")) {
				adapter = monthAdapter;
				selectedTab = 2;
			}
			if (adapter != null && this.lastVisibleIndex == adapter.getCount() - 1) {
				loadHistory(selectedTab);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// When not loading, the tab's data is loaded or redisplayed first, and then the TabHost
		// moves to the matching tag.
		if (!loading) {
			if (checkedId == ResourceLookup
					.getResourceId("R.id.radio_button_day")) {
				loadOrRefresh(0);
				tabHost.setCurrentTabByTag("day");
			} else if (checkedId == ResourceLookup
					.getResourceId("R.id.radio_button_week")) {
				loadOrRefresh(1);
				tabHost.setCurrentTabByTag("week");
			} else if (checkedId == ResourceLookup
					.getResourceId("R.id.radio_button_month")) {
				loadOrRefresh(2);
				tabHost.setCurrentTabByTag("month");
			}
		}
	}

}
