/*
 * Shows a chart pager and a swipeable list of stored sleep records for the current device, reading
 * both from the xUtils database. onCreateView inflates the layout once and wires the buttons.
 * onResume reloads the list and, after a short delay, rebuilds the chart pager. Clicks move the
 * pager and keep the chart buttons, the week/month/year buttons and the title in step. Swiping a
 * row and choosing the first menu item deletes that record; tapping a row marks it read and opens
 * the detail screen. EventBus events, registered from onCreate to onDestroy, refresh the cloud
 * icon.
 */
package com.evvelor.ncio2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.activity.CloudActivity;
import com.evvelor.ncio2.activity.SleepDataActivity;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.element.CommonCreator;
import com.evvelor.ncio2.eventBusEvent.FlushIvEvent;
import com.evvelor.ncio2.eventBusEvent.FlushUpLoadEvent;
import com.evvelor.ncio2.eventBusEvent.NetWorkEvent;
import com.evvelor.ncio2.mesurement.O2Device;
import com.evvelor.ncio2.mesurement.SleepData;
import com.evvelor.ncio2.tools.ComparatorSleepData;
import com.evvelor.ncio2.tools.O2ChartPagerAdapter;
import com.evvelor.ncio2.tools.O2DataAdapter;
import com.evvelor.ncio2.utils.PreferenceUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;
import com.evvelor.ncio2.widget.MySwipeMenuListView;
import com.evvelor.ncio2.widget.O2ChartViewPager;
import com.xtremeprog.sdk.ble.IBle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomeFragment extends Fragment implements View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener {
	private Button[] bnChartList;
	private Button[] bnSwitchList;

	private ViewPager mViewPager;
	private List<SleepData> sleepDataList;

	private O2DataAdapter dataAdapter;
	private View rootView;
	private DbManager db;
	private IBle mIBle;
	private O2ChartViewPager mPager;
	private O2ChartPagerAdapter adapter;
	@BindView(R.id.O2ModeSleep)
	Button btnModeSleep;
	@BindView(R.id.O2ModeFitness)
	Button btnModeFitness;
	@BindView(R.id.O2ChartRelativeBnChartSleep)
	RelativeLayout mSleep;
	@BindView(R.id.O2ChartRelativeBnChartFitness)
	RelativeLayout mFitness;
	@BindView(R.id.O2ReChartMain)
	RelativeLayout mChartMain;
	@BindView(R.id.chart_title)
	TextView mChartTitle;
	@BindView(R.id.iv_home_cloud)
	ImageView iv_home_cloud;

	/**
	 * Zero-based chart titles. Pager page p uses chartTitleList[p - 1]; for example, page 4 (SpO2)
	 * shows index 3.
	 */
	private static final int[] chartTitleList = {
			R.string.o2_score,
			R.string.new_drops,
			R.string.low_spo2,
			R.string.spo2,
			R.string.hr,
			R.string.steps,
	};
	/**
	 * The button at index i selects pager page i + 1. The pager holds eight views, so pages 0 and
	 * 7 have no button.
	 */
	private static final int[] bnChartResList = {
			R.id.O2ChartBnO2,
			R.id.O2ChartBnDrops,
			R.id.O2ChartBnLowSpO2,
			R.id.O2ChartBnSpO2,
			R.id.O2ChartBnHR,
			R.id.O2ChartBnSteps,
	};
	/**
	 * Index order matches both the period byte passed to switchChart (1, 2, 3) and the index
	 * passed to refreshBnSwitchView (0, 1, 2).
	 */
	private static final int[] bnSwitchResList = {
			R.id.O2BnWeek,
			R.id.O2BnMonth,
			R.id.O2BnYear,
	};

	/**
	 * Static, so it is shared by every instance. It starts at class-load time, so a tap within the
	 * first second after load already counts as a double click.
	 */
	private static long lastClickTime = System.currentTimeMillis();

	/**
	 * Only accepted calls move the timestamp, so repeated fast taps stay rejected until 1 s has
	 * passed since the last accepted one. Example: accepted at t=0, a call at 600 returns true,
	 * and a call at 1100 returns false and stores 1100.
	 */
	public static boolean isDoubleClick() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime < 1000) {
			return true;
		} else {
			lastClickTime = currentTime;
		}
		return false;
	}

	/**
	 * The pager stored here is handed to the list as its nested parent in reFiltrateList. Until
	 * this is called the field is null.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.mViewPager = viewPager;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// rootView survives view recreation, so the layout is inflated once per fragment instance.
		// Binding, the database and BLE lookups, and button wiring still repeat on every call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home, container, false);
		}
		ButterKnife.bind(this, rootView);
		BleApplication application = (BleApplication) getActivity().getApplicationContext();
		db = x.getDb(application.getDaoConfig());
		mIBle = application.getIBle();
		setButtonFunc();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Constant.initCloudIV(getActivity(), iv_home_cloud);
		// initViewPager reads the pager's width and height, which stay 0 until layout has run. The
		// 50 ms delay gives a layout pass the chance to happen first. reFiltrateList below
		// therefore runs before the pager is rebuilt.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initViewPager();
			}
		}, 50);

		reFiltrateList();
	}

	/**
	 * Loads Constant.sO2Device only when it is null. It uses the serial stored under
	 * "current_device_SN", or the first O2Device row when none is stored. With an empty table
	 * findFirst yields null and toString throws; the catch logs it and the device stays null.
	 */
	private void initDevice() {
		if (Constant.sO2Device == null) {
			DbManager db = x.getDb(((BleApplication) getActivity().getApplicationContext()).getDaoConfig());
			try {
				if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "current_device_SN") == null) {
					Constant.sO2Device = db.selector(O2Device.class).findFirst();
				} else {
					Constant.sO2Device = db.findById(O2Device.class, PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "current_device_SN"));
				}
				SuperLogUtils.d(Constant.sO2Device.toString());
			} catch (Exception e) {
				SuperLogUtils.d("HomeFragment:initDevice---" + e.getMessage());
			}
		}
	}

	/**
	 * Fills the button arrays index-aligned with the resource id arrays, so bnChartList[i] belongs
	 * to bnChartResList[i].
	 */
	private void setButtonFunc() {
		bnChartList = new Button[bnChartResList.length];

		for (int i = 0; i < bnChartResList.length; i++) {
			bnChartList[i] = (Button) rootView.findViewById(bnChartResList[i]);
			bnChartList[i].setOnClickListener(this);
		}

		bnSwitchList = new Button[bnSwitchResList.length];
		for (int i = 0; i < bnSwitchResList.length; i++) {
			bnSwitchList[i] = (Button) rootView.findViewById(bnSwitchResList[i]);
			bnSwitchList[i].setOnClickListener(this);
		}

		btnModeSleep.setOnClickListener(this);
		btnModeFitness.setOnClickListener(this);
		iv_home_cloud.setOnClickListener(this);
	}

	/**
	 * Each call inflates eight fresh page views and replaces the adapter, then starts on page 1.
	 * The pager's current width and height are passed to every chart builder; the byte given to
	 * each builder equals the page its chart button selects.
	 */
	private void initViewPager() {
		mPager = (O2ChartViewPager) rootView.findViewById(R.id.O2ChartViewPager);

		List<View> chartList = new ArrayList<>();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		chartList.add(inflater.inflate(R.layout.tab_chart, null));
		chartList.add(inflater.inflate(R.layout.tab_chart, null));
		chartList.add(inflater.inflate(R.layout.tab_chart, null));
		chartList.add(inflater.inflate(R.layout.tab_chart, null));
		chartList.add(inflater.inflate(R.layout.tab_chart, null));
		chartList.add(inflater.inflate(R.layout.tab_chart, null));
		chartList.add(inflater.inflate(R.layout.tab_chart, null));
		chartList.add(inflater.inflate(R.layout.tab_chart, null));

		adapter = new O2ChartPagerAdapter(chartList);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(1);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		int width = rootView.findViewById(R.id.O2ChartViewPager).getWidth();
		int height = rootView.findViewById(R.id.O2ChartViewPager).getHeight();
		SuperLogUtils.d("width" + width);
		SuperLogUtils.d("height" + height);
		// Makes sure sO2Device is loaded before the chart views are added.
		initDevice();
		try {
			adapter.addOdi3View(getActivity(), (byte) 1, width, height);
			adapter.addDropsView(getActivity(), (byte) 2, width, height);
			adapter.addLowSpO2View(getActivity(), (byte) 3, width, height);
			adapter.addSpo2View(getActivity(), (byte) 4, width, height);
			adapter.addHRView(getActivity(), (byte) 5, width, height);
			adapter.addStepsView(getActivity(), (byte) 6, width, height);
		} catch (DbException e) {
			e.printStackTrace();
		}

		// Resets the highlights to match page 1: the first chart button, the week button and the
		// first title. switchChart is not called here.
		refreshBnChartView();
		refreshBnSwitchView(0);
		refreshTvChartTitle(0);
	}

	private void refreshBnChartView() {
		int currentItem = mPager.getCurrentItem();
		// On page 0 the selection is left as it was. Page 7 passes this guard, and the loop below
		// then matches no button, so every chart button ends up deselected.
		if (currentItem > bnChartList.length + 1 || currentItem < 1) {
			return;
		}
		// Page i maps to button i - 1; for example, page 3 selects bnChartList[2], the low-SpO2
		// button.
		for (int i = 1; i < bnChartList.length + 1; i++) {
			if (i == currentItem) {
				bnChartList[i - 1].setSelected(true);
			} else {
				bnChartList[i - 1].setSelected(false);
			}
		}
	}

	/**
	 * position is the pager page minus one. Values outside 0..5 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private void refreshTvChartTitle(int position){
		mChartTitle.setText(chartTitleList[position]);
	}

	private void refreshBnSwitchView(int currentItem) {
		for (int i = 0; i < bnSwitchList.length; i++) {
			if (i == currentItem) {
				bnSwitchList[i].setSelected(true);
			} else {
				bnSwitchList[i].setSelected(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// The sleep-mode button swaps in the other button row, turns the background green and
			// jumps to page 4 with title index 3. The fitness-mode button reverses this and
			// returns to page 1 with title 0.
			case R.id.O2ModeSleep:
				mSleep.setVisibility(View.GONE);
				mFitness.setVisibility(View.VISIBLE);
				mChartMain.setBackgroundResource(R.color.green);
				mPager.setCurrentItem(4);
				refreshBnChartView();
				refreshTvChartTitle(3);
				break;
			case R.id.O2ModeFitness:
				mFitness.setVisibility(View.GONE);
				mSleep.setVisibility(View.VISIBLE);
				mChartMain.setBackgroundResource(R.color.light_blue);
				mPager.setCurrentItem(1);
				refreshBnChartView();
				refreshTvChartTitle(0);
				break;
			case R.id.O2ChartBnO2:
				mPager.setCurrentItem(1);
				refreshBnChartView();
				refreshTvChartTitle(0);
				break;
			case R.id.O2ChartBnDrops:
				mPager.setCurrentItem(2);
				refreshBnChartView();
				refreshTvChartTitle(1);
				break;
			case R.id.O2ChartBnLowSpO2:
				mPager.setCurrentItem(3);
				refreshBnChartView();
				refreshTvChartTitle(2);
				break;
			case R.id.O2ChartBnSpO2:
				mPager.setCurrentItem(4);
				refreshBnChartView();
				refreshTvChartTitle(3);
				break;
			case R.id.O2ChartBnHR:
				mPager.setCurrentItem(5);
				refreshBnChartView();
				refreshTvChartTitle(4);
				break;
			case R.id.O2ChartBnSteps:
				mPager.setCurrentItem(6);
				refreshBnChartView();
				refreshTvChartTitle(5);
				break;
			// The period buttons redraw only the chart on the current page. Their highlight is not
			// reset when the page changes.
			case R.id.O2BnWeek:
				adapter.switchChart(mPager.getCurrentItem(), (byte) 1);
				refreshBnSwitchView(0);
				break;
			case R.id.O2BnMonth:
				adapter.switchChart(mPager.getCurrentItem(), (byte) 2);
				refreshBnSwitchView(1);
				break;
			case R.id.O2BnYear:
				adapter.switchChart(mPager.getCurrentItem(), (byte) 3);
				refreshBnSwitchView(2);
				break;
			case R.id.iv_home_cloud:
				Intent intent = new Intent(getActivity(), CloudActivity.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Reloads the records through the current device and sorts them with ComparatorSleepData. If
	 * sO2Device is null, the exception is logged and sleepDataList keeps its previous value. A
	 * null result from getSleepData hides the list.
	 */
	public void reFiltrateList() {
		MySwipeMenuListView listView = (MySwipeMenuListView) rootView.findViewById(R.id.O2DataList);
		initDevice();
		try {
			ComparatorSleepData comparator = new ComparatorSleepData();
			List<SleepData> list = Constant.sO2Device.getSleepData(db);
			if (list != null){
				Collections.sort(list, comparator);
			}
			sleepDataList = list;
		} catch (Exception e) {
			SuperLogUtils.d("HomeFragment--reFiltrateList:" + e.getMessage());
		}

		if (sleepDataList != null) {
			dataAdapter = new O2DataAdapter(getActivity(), sleepDataList);
			listView.setAdapter(dataAdapter);
			listView.setVisibility(View.VISIBLE);
			// The menu creator, nested parent and both listeners are set again on every reload.
			listView.setMenuCreator(CommonCreator.makeSwipeMenuCreator(getActivity().getApplicationContext()));
			listView.setNestedParent(mViewPager);
			listView.setOnMenuItemClickListener(this);
			listView.setOnItemClickListener(this);

		} else {
			listView.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch (index) {
			case 0:
				// Index 0 is the first swipe-menu item. It deletes the row whose serial and file
				// name match this record.
				String sn = sleepDataList.get(position).getSN();
				String fileName = sleepDataList.get(position).getFileName();
				try {
					db.delete(SleepData.class, WhereBuilder.b("mSN", "=", sn).and("mFileName", "=", fileName));
				} catch (DbException e) {
					e.printStackTrace();
				}
				// The in-memory removal runs even when the delete threw. The reloads that follow
				// replace sleepDataList with whatever the database now holds, and they run a
				// second time when the list ends up empty.
				sleepDataList.remove(position);
				dataAdapter.notifyDataSetChanged();
				initViewPager();
				reFiltrateList();
				if (sleepDataList.size() == 0) {
					refreshView();
				}
				break;
			default:
				break;
		}
		return false;
	}

	private void refreshView() {
		initViewPager();
		reFiltrateList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps within 1 s of the last accepted tap are ignored.
		if (isDoubleClick()) return;
		if (!sleepDataList.get(position).isRead()) {
			try {
				// Matches the row by the current device's serial (not the record's own, as the
				// delete does) and the record's file name.
				db.update(SleepData.class, WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()).
								and("mFileName", "=", sleepDataList.get(position).getFileName()),
						new KeyValue("mIsRead", true));
			} catch (DbException e) {
				e.printStackTrace();
			}
			// The list is replaced here, so makeDetailInfo reads position from the reloaded,
			// re-sorted list.
			reFiltrateList();
		}
		Bundle bundle = makeDetailInfo(position);
		Intent intent = new Intent(getActivity(), SleepDataActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Only the record's file name is passed, under the key "fileName".
	 */
	public Bundle makeDetailInfo(int position) {
		Bundle bundle = new Bundle();
		bundle.putString("fileName", sleepDataList.get(position).getFileName());
		return bundle;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void flushUpLoadEvent(FlushUpLoadEvent event) {
		if (event.isUpLoading()) {
			// setIgnoreGif(false) lets the uploading GIF animate. The callback from
			// Constant.uploadedWhenDone is handed to the image loader along with it.
			ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(false)
					.setUseMemCache(true).build();
			x.image().bind(iv_home_cloud, "assets://uploading.gif", imageOptions,
					Constant.uploadedWhenDone(iv_home_cloud));
		} else {
			iv_home_cloud.setImageResource(R.drawable.uploaded);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void flushIvEvent(FlushIvEvent event) {
		if (event.isFlush()) {
			Constant.initCloudIV(getActivity(), iv_home_cloud);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNetWorkEvent(NetWorkEvent event) {
		Constant.initCloudIV(getActivity(), iv_home_cloud);
	}

	/**
	 * Every callback is empty, so swiping between pages does not update the buttons or the title;
	 * only clicks do.
	 */
	public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		//页面选择响应函数
		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
	}
}
