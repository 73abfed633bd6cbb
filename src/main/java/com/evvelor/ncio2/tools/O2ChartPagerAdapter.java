/*
 * Backs a ViewPager with a fixed list of prebuilt page views and places sleep-data charts on those
 * pages. Each add method loads one kind of value from the selected device's stored sleep records
 * through getChartList. It builds a ChartView from that data, attaches it to the TabChartReChart
 * layout of one of pages 1 to 6, and keeps the chart in a field. switchChart then passes a new
 * scale to every chart added so far. Pages are never rebuilt: instantiateItem and destroyItem only
 * attach and detach the same views.
 */
package com.evvelor.ncio2.tools;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.element.ChartItem;
import com.evvelor.ncio2.mesurement.O2Item;
import com.evvelor.ncio2.mesurement.SleepData;
import com.evvelor.ncio2.utils.StringUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;
import com.evvelor.ncio2.widget.ChartView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class O2ChartPagerAdapter extends PagerAdapter {

    /**
     * Pages are held in pager order. The add methods read indices up to 6, so at least seven pages
     * are needed, and index 0 gets no chart.
     */
    private List<View> mListViews;

    /**
     * These fields hold the chart most recently added by each add method and stay null until then.
     * switchChart reaches the charts through them.
     */
    private ChartView o2View;
    private ChartView dropsView;
    private ChartView lowSpO2View;
    private ChartView spo2View;
    private ChartView hrView;
    private ChartView stepsView;

    public O2ChartPagerAdapter(List<View> mListViews) {
        this.mListViews = mListViews;
    }

    /**
     * Detaches the page from the pager but keeps it in mListViews, so instantiateItem can attach
     * the same view again later.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mListViews.get(position));

    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    /**
     * Attaches the page at child index 0 and returns the view itself as the page key, which
     * isViewFromObject then matches by identity.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mListViews.get(position), 0);
        return mListViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Nothing is saved or restored; the pages live in the list passed to the constructor.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    /**
     * instantiateItem(View container, int position)未手动添加图表的实例
     *
     * @param context
     * @param kind              the chart's data kind, 1 to 6
     * @param width             the chart's width
     * @param height            the chart's height
     * @throws DbException
     */
    public void addOdi3View(Context context, byte kind, int width, int height) throws DbException {
        List<ChartItem> chartList = getChartList(context, kind);
        o2View = new ChartView(context, chartList, kind, width, height);
        // The first value, 35, equals the cap getChartList applies to kind 1 values. Page 1 is
        // used whatever kind is passed, so the kind decides only which data is drawn.
        o2View.initParams(35.0f, 0.0f, 8, 0xFF);
        RelativeLayout chartLayout = (RelativeLayout) mListViews.get(1).findViewById(R.id.TabChartReChart);
        // Calling this again adds a second chart to the same layout, and the field then refers to
        // the newer one.
        chartLayout.addView(o2View);
    }

    /**
     * instantiateItem(View container, int position)未手动添加图表的实例
     *
     * @param context
     * @param kind              the chart's data kind, 1 to 6
     * @param width             the chart's width
     * @param height            the chart's height
     * @throws DbException
     */
    public void addDropsView(Context context, byte kind, int width, int height) throws DbException {
        List<ChartItem> chartList = getChartList(context, kind);
        dropsView = new ChartView(context, chartList, kind, width, height);
        // Page 2 holds this chart; kind 2 drop counts are added without any cap.
        dropsView.initParams(100.0f, 0.0f, 6, 0xFF);
        RelativeLayout chartLayout = (RelativeLayout) mListViews.get(2).findViewById(R.id.TabChartReChart);
        chartLayout.addView(dropsView);
    }

    /**
     * instantiateItem(View container, int position)未手动添加图表的实例
     *
     * @param context
     * @param kind              the chart's data kind, 1 to 6
     * @param width             the chart's width
     * @param height            the chart's height
     * @throws DbException
     */
    public void addLowSpO2View(Context context, byte kind, int width, int height) throws DbException {
        List<ChartItem> chartList = getChartList(context, kind);
        lowSpO2View = new ChartView(context, chartList, kind, width, height);
        // 95 and 70 equal the range getChartList clamps kind 3 values to, so every point it
        // supplies for that kind lies between them.
        lowSpO2View.initParams(95.0f, 70.0f, 6, -1);
        RelativeLayout chartLayout = (RelativeLayout) mListViews.get(3).findViewById(R.id.TabChartReChart);
        chartLayout.addView(lowSpO2View);
    }

    /**
     * instantiateItem(View container, int position)未手动添加图表的实例
     *
     * @param context
     * @param kind              the chart's data kind, 1 to 6
     * @param width             the chart's width
     * @param height            the chart's height
     * @throws DbException
     */
    public void addSpo2View(Context context, byte kind, int width, int height) throws DbException {
        List<ChartItem> chartList = getChartList(context, kind);
        spo2View = new ChartView(context, chartList, kind, width, height);
        // This is the same 95 to 70 range that kind 4 values are clamped to in getChartList; the
        // chart is placed on page 4.
        spo2View.initParams(95.0f, 70.0f, 6, -1);
        RelativeLayout chartLayout = (RelativeLayout) mListViews.get(4).findViewById(R.id.TabChartReChart);
        chartLayout.addView(spo2View);
    }

    /**
     * instantiateItem(View container, int position)未手动添加图表的实例
     *
     * @param context
     * @param kind              the chart's data kind, 1 to 6
     * @param width             the chart's width
     * @param height            the chart's height
     * @throws DbException
     */
    public void addHRView(Context context, byte kind, int width, int height) throws DbException {
        List<ChartItem> chartList = getChartList(context, kind);
        hrView = new ChartView(context, chartList, kind, width, height);
        // 180 and 30 equal the clamp applied to kind 5 average heart rates.
        hrView.initParams(180.0f,30.0f, 6, 0xFFFF);
        RelativeLayout chartLayout = (RelativeLayout) mListViews.get(5).findViewById(R.id.TabChartReChart);
        chartLayout.addView(hrView);
    }

    /**
     * instantiateItem(View container, int position)未手动添加图表的实例
     *
     * @param context
     * @param kind              the chart's data kind, 1 to 6
     * @param width             the chart's width
     * @param height            the chart's height
     * @throws DbException
     */
    public void addStepsView(Context context, byte kind, int width, int height) throws DbException {
        List<ChartItem> chartList = getChartList(context, kind);
        stepsView = new ChartView(context, chartList, kind, width, height);
        // Page 6 takes this chart. Kind 6 step counts are passed through unclamped, so
        // getChartList does not cap values above 15000.
        stepsView.initParams(15000.0f, 0.0f, 6, -1);
        RelativeLayout chartLayout = (RelativeLayout) mListViews.get(6).findViewById(R.id.TabChartReChart);
        chartLayout.addView(stepsView);
    }

    /**
     * 数据
     *
     * @param context
     * @param kind
     * @return
     * @throws DbException
     */
    private List<ChartItem> getChartList(Context context, byte kind) throws DbException {

        // Starts as an empty list, so a failed database read leaves an empty result rather than
        // null.
        List<SleepData> list = new ArrayList<>();
        List<ChartItem> chartList = new ArrayList<>();
        BleApplication app = (BleApplication) context.getApplicationContext();
        // Opens the app's xUtils database with the DAO configuration held by BleApplication, so
        // the context's application must be that class for the cast to succeed.
        DbManager db = x.getDb(app.getDaoConfig());
        try {
            // Errors while reading are only logged, and the loop below then sees the empty list.
            list = Constant.sO2Device.getSleepData(db);
        } catch (Exception e) {
            SuperLogUtils.d("O2ChartPagerAdapter--getChartList" + e.getMessage());
        }

        // A null result from the device yields an empty chart list.
        if (list != null) {
            // Kinds 1 to 3 read only records with device mode 0x00, and kinds 4 to 6 only those
            // with mode 0x01.
            for (SleepData sleepData : list) {
                Date date = StringUtils.fileNameToDate(sleepData.getFileName());
                byte deviceMode = sleepData.getDeviceMode();
                // kind picks the charted value: 1 ODI3 index, 2 ODI3 drops, 3 lowest SpO2, 4
                // average SpO2, 5 mean heart rate, 6 steps. Any other value yields an empty list.
                // Records whose file name gives no date are skipped.
                switch (kind) {
                    case 1:
                        if (date != null && deviceMode == 0x00) {
                            // Values at or above 35 are drawn at 35; for example, an index of 41.2
                            // plots as 35.
                            if(sleepData.getOdi3Index() >= 35.0f) {
                                chartList.add(new ChartItem(35.0f, date));
                            } else {
                                chartList.add(new ChartItem(sleepData.getOdi3Index(), date));
                            }
                        }
                        break;
                    case 2:
                        if (date != null && deviceMode == 0x00) {
                            chartList.add(new ChartItem(sleepData.getOdi3Drops(), date));
                        }
                        break;
                    case 3:
                        if (date != null && deviceMode == 0x00) {
                            // Values are clamped to 70 to 95. A lowest value of 68 plots as 70, 97
                            // plots as 95, and 88 is unchanged.
                            if(sleepData.getLowestSPO2() >= 95) {
                                chartList.add(new ChartItem(95.0f, date));
                            } else if(sleepData.getLowestSPO2() <= 70) {
                                chartList.add(new ChartItem(70.0f, date));
                            } else {
                                chartList.add(new ChartItem(sleepData.getLowestSPO2(), date));
                            }
                        }
                        break;
                    case 4:
                        // Records whose average is -1 are left out before clamping to the same 70
                        // to 95 range.
                        if (date != null && deviceMode == 0x01 && sleepData.getAverageSPO2() != -1) {
                            if(sleepData.getAverageSPO2() >= 95) {
                                chartList.add(new ChartItem(95.0f, date));
                            } else if(sleepData.getAverageSPO2() <= 70) {
                                chartList.add(new ChartItem(70.0f, date));
                            } else {
                                chartList.add(new ChartItem(sleepData.getAverageSPO2(), date));
                            }
                        }
                        break;
                    case 5:

                        List<O2Item> validList = new ArrayList<>();
                        List<O2Item> o2List = sleepData.getO2List();
                        int hrSum = 0;
                        // The average covers only samples whose HR is not 65535. With readings 60,
                        // 65535 and 70, the sum is 130 over 2 samples, giving 65 by integer
                        // division.
                        for(O2Item item : o2List) {
                            if (item.getHR() != 65535) {
                                validList.add(item);
                                hrSum = hrSum + item.getHR();
                            }
                        }
                        // A record with no valid samples adds no point, which also avoids dividing
                        // by zero.
                        if (validList.size() == 0) {
                            break;
                        }
                        int avgHR = hrSum/validList.size();

                        // The average is computed for every record, but only dated records with
                        // mode 0x01 are plotted, clamped to 30 to 180.
                        if (date != null && deviceMode == 0x01 ) {
                            if(avgHR >= 180) {
                                chartList.add(new ChartItem(180.0f, date));
                            } else if (avgHR <= 30) {
                                chartList.add(new ChartItem(30.0f, date));
                            } else {
                                chartList.add(new ChartItem(avgHR, date));
                            }
                        }
                        break;
                    case 6:
                        if (date != null && deviceMode == 0x01) {
                            // Step results are plotted as they are, with no clamp.
                            chartList.add(new ChartItem(sleepData.getStepResult(), date));
                        }
                        break;
                }
            }
        }

        return chartList;
    }

    /**
     * 切换所有已添加图表的标尺
     *
     * @param aPosition button 位置
     * @param kind    标尺
     */
    public void switchChart(int position, byte scale) {
        // Charts that were never added stay null and are skipped; the scale value reaches each
        // added chart unchanged.
        if (o2View != null) {
            o2View.switchScale(scale);
        }
        if (dropsView != null) {
            dropsView.switchScale(scale);
        }
        if (lowSpO2View != null) {
            lowSpO2View.switchScale(scale);
        }
        if (spo2View != null) {
            spo2View.switchScale(scale);
        }
        if (hrView != null) {
            hrView.switchScale(scale);
        }
        if (stepsView != null) {
            stepsView.switchScale(scale);
        }
    }
}
