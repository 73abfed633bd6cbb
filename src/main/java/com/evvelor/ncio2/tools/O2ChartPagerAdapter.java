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

/**
 * Pages are supplied by the caller. Charts are added into pages 1 to 6 later by the add methods.
 */
public class O2ChartPagerAdapter extends PagerAdapter {

    private List<View> mListViews;

    private ChartView o2View;
    private ChartView dropsView;
    private ChartView lowSpO2View;
    private ChartView spo2View;
    private ChartView hrView;
    private ChartView stepsView;

    public O2ChartPagerAdapter(List<View> mListViews) {
        this.mListViews = mListViews;
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView(mListViews.get(arg1));

    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    /**
     * Each page view is added at index 0 and returned as the key object, which isViewFromObject
     * compares by identity.
     */
    @Override
    public Object instantiateItem(View arg0, int arg1) {
        ((ViewPager) arg0).addView(mListViews.get(arg1), 0);
        return mListViews.get(arg1);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == (arg1);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    /**
     * No state is saved; the caller supplies the pages again.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    /**
     * instantiateItem(View arg0, int arg1)未手动添加图表的实例
     *
     * @param aContext
     * @param aScale            初始标尺
     * @param aInitialPosition  初始滑动位置
     * @param aFinalPosition    初始滑动结束位置
     * @throws DbException
     */
    public void addOdi3View(Context aContext, byte aScale, int aInitialPosition, int aFinalPosition) throws DbException {
        List<ChartItem> aChartList = getChartList(aContext, aScale);
        o2View = new ChartView(aContext, aChartList, aScale, aInitialPosition, aFinalPosition);
        // 35 and 0 match the cap applied in the scale 1 case of getChartList.
        o2View.initParams(35.0f, 0.0f, 8, 0xFF);
        // mListViews must have a RelativeLayout TabChartReChart on this page index, or get or
        // addView fails.
        RelativeLayout aChartLayout = (RelativeLayout) mListViews.get(1).findViewById(R.id.TabChartReChart);
        aChartLayout.addView(o2View);
    }

    /**
     * instantiateItem(View arg0, int arg1)未手动添加图表的实例
     *
     * @param aContext
     * @param aScale            初始标尺
     * @param aInitialPosition  初始滑动位置
     * @param aFinalPosition    初始滑动结束位置
     * @throws DbException
     */
    public void addDropsView(Context aContext, byte aScale, int aInitialPosition, int aFinalPosition) throws DbException {
        List<ChartItem> aChartList = getChartList(aContext, aScale);
        dropsView = new ChartView(aContext, aChartList, aScale, aInitialPosition, aFinalPosition);
        // Drop counts are not clamped in getChartList.
        dropsView.initParams(100.0f, 0.0f, 6, 0xFF);
        RelativeLayout aChartLayout = (RelativeLayout) mListViews.get(2).findViewById(R.id.TabChartReChart);
        aChartLayout.addView(dropsView);
    }

    /**
     * instantiateItem(View arg0, int arg1)未手动添加图表的实例
     *
     * @param aContext
     * @param aScale            初始标尺
     * @param aInitialPosition  初始滑动位置
     * @param aFinalPosition    初始滑动结束位置
     * @throws DbException
     */
    public void addLowSpO2View(Context aContext, byte aScale, int aInitialPosition, int aFinalPosition) throws DbException {
        List<ChartItem> aChartList = getChartList(aContext, aScale);
        lowSpO2View = new ChartView(aContext, aChartList, aScale, aInitialPosition, aFinalPosition);
        // 95 and 70 match the SpO2 clamp in getChartList.
        lowSpO2View.initParams(95.0f, 70.0f, 6, -1);
        RelativeLayout aChartLayout = (RelativeLayout) mListViews.get(3).findViewById(R.id.TabChartReChart);
        aChartLayout.addView(lowSpO2View);
    }

    /**
     * instantiateItem(View arg0, int arg1)未手动添加图表的实例
     *
     * @param aContext
     * @param aScale            初始标尺
     * @param aInitialPosition  初始滑动位置
     * @param aFinalPosition    初始滑动结束位置
     * @throws DbException
     */
    public void addSpo2View(Context aContext, byte aScale, int aInitialPosition, int aFinalPosition) throws DbException {
        List<ChartItem> aChartList = getChartList(aContext, aScale);
        spo2View = new ChartView(aContext, aChartList, aScale, aInitialPosition, aFinalPosition);
        spo2View.initParams(95.0f, 70.0f, 6, -1);
        RelativeLayout aChartLayout = (RelativeLayout) mListViews.get(4).findViewById(R.id.TabChartReChart);
        aChartLayout.addView(spo2View);
    }

    /**
     * instantiateItem(View arg0, int arg1)未手动添加图表的实例
     *
     * @param aContext
     * @param aScale            初始标尺
     * @param aInitialPosition  初始滑动位置
     * @param aFinalPosition    初始滑动结束位置
     * @throws DbException
     */
    public void addHRView(Context aContext, byte aScale, int aInitialPosition, int aFinalPosition) throws DbException {
        List<ChartItem> aChartList = getChartList(aContext, aScale);
        hrView = new ChartView(aContext, aChartList, aScale, aInitialPosition, aFinalPosition);
        // 180 and 30 match the heart-rate clamp in getChartList.
        hrView.initParams(180.0f,30.0f, 6, 0xFFFF);
        RelativeLayout aChartLayout = (RelativeLayout) mListViews.get(5).findViewById(R.id.TabChartReChart);
        aChartLayout.addView(hrView);
    }

    /**
     * instantiateItem(View arg0, int arg1)未手动添加图表的实例
     *
     * @param aContext
     * @param aScale            初始标尺
     * @param aInitialPosition  初始滑动位置
     * @param aFinalPosition    初始滑动结束位置
     * @throws DbException
     */
    public void addStepsView(Context aContext, byte aScale, int aInitialPosition, int aFinalPosition) throws DbException {
        List<ChartItem> aChartList = getChartList(aContext, aScale);
        stepsView = new ChartView(aContext, aChartList, aScale, aInitialPosition, aFinalPosition);
        // Steps are not clamped, so values above 15000 pass through unchanged.
        stepsView.initParams(15000.0f, 0.0f, 6, -1);
        RelativeLayout aChartLayout = (RelativeLayout) mListViews.get(6).findViewById(R.id.TabChartReChart);
        aChartLayout.addView(stepsView);
    }

    /**
     * 数据
     *
     * @param aContext
     * @param aScale
     * @return
     * @throws DbException
     */
    private List<ChartItem> getChartList(Context aContext, byte aScale) throws DbException {

        List<SleepData> list = new ArrayList<>();
        List<ChartItem> chartList = new ArrayList<>();
        BleApplication app = (BleApplication) aContext.getApplicationContext();
        DbManager db = x.getDb(app.getDaoConfig());
        // A failed database read is only logged; the list stays empty and the chart gets no
        // points.
        try {
            list = Constant.sO2Device.getSleepData(db);
        } catch (Exception e) {
            SuperLogUtils.d("O2ChartPagerAdapter--getChartList" + e.getMessage());
        }

        if (list != null) {
            for (SleepData sleepData : list) {
                Date date = StringUtils.fileNameToDate(sleepData.getFileName());
                byte deviceMode = sleepData.getDeviceMode();
                // aScale picks the charted value: 1 ODI3 index, 2 ODI3 drops, 3 lowest SpO2, 4
                // average SpO2, 5 mean heart rate, 6 steps. Any other value yields an empty list.
                // Records whose file name gives no date are skipped.
                switch (aScale) {
                    case 1:
                        // Cases 1 to 3 take only device mode 0x00 records; cases 4 to 6 take only
                        // 0x01.
                        if (date != null && deviceMode == 0x00) {
                            // An ODI3 index of 42.5 plots as 35.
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
                            // Clamped into 70..95: 98 plots as 95, and 65 plots as 70.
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
                        // An average of -1 is skipped.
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

                        List<O2Item> _o2List = new ArrayList<>();
                        List<O2Item> new_o2List = sleepData.getO2List();
                        int hrSum = 0;
                        for(O2Item item : new_o2List) {
                            // Samples with HR 65535 are left out of the sum and the count.
                            if (item.getHR() != 65535) {
                                _o2List.add(item);
                                hrSum = hrSum + item.getHR();
                            }
                        }
                        // With no valid samples there is nothing to average; breaking here avoids
                        // dividing by zero.
                        if (_o2List.size() == 0) {
                            break;
                        }
                        // Integer division truncates. Samples 60, 61, 62 sum to 183 and give 61;
                        // samples 60 and 61 give 60.
                        int aHR = hrSum/_o2List.size();

                        if (date != null && deviceMode == 0x01 ) {
                            if(aHR >= 180) {
                                chartList.add(new ChartItem(180.0f, date));
                            } else if (aHR <= 30) {
                                chartList.add(new ChartItem(30.0f, date));
                            } else {
                                chartList.add(new ChartItem(aHR, date));
                            }
                        }
                        break;
                    case 6:
                        if (date != null && deviceMode == 0x01) {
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
     * @param aScale    标尺
     */
    public void switchChart(int aPosition, byte aScale) {
        // Only charts whose add method has run are switched; the rest are still null.
        if (o2View != null) {
            o2View.switchScale(aScale);
        }
        if (dropsView != null) {
            dropsView.switchScale(aScale);
        }
        if (lowSpO2View != null) {
            lowSpO2View.switchScale(aScale);
        }
        if (spo2View != null) {
            spo2View.switchScale(aScale);
        }
        if (hrView != null) {
            hrView.switchScale(aScale);
        }
        if (stepsView != null) {
            stepsView.switchScale(aScale);
        }
    }
}
