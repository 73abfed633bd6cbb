/*
 * Shows one stored oximetry recording. It looks up the SleepData row that matches the connected
 * device's serial number and the file name passed in the Intent, fills either a sleep or a fitness
 * summary panel, and draws SpO2, heart-rate and movement charts from the same record. onCreate
 * binds views, opens the database and registers with EventBus before initData runs, and initData
 * posts chart building so it happens after layout. The three charts share one touch listener. The
 * detail button toggles value display and highlighting on all three charts. Notes arriving as
 * CommandEvents are written back to the same row and shown in the note text.
 */
package com.evvelor.ncio2.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.eventBusEvent.CommandEvent;
import com.evvelor.ncio2.mesurement.SleepData;
import com.evvelor.ncio2.tools.FileShareUtils;
import com.evvelor.ncio2.tools.MyBarLineChartTouchListener;
import com.evvelor.ncio2.tools.ShareUtils;
import com.evvelor.ncio2.utils.FileDriver;
import com.evvelor.ncio2.utils.StringUtils;
import com.evvelor.ncio2.widget.AboutDialog;
import com.evvelor.ncio2.widget.CommandDialog;
import com.evvelor.ncio2.widget.HrChart;
import com.evvelor.ncio2.widget.HrMarkerView;
import com.evvelor.ncio2.widget.MovementChart;
import com.evvelor.ncio2.widget.OdiIndexView;
import com.evvelor.ncio2.widget.SpO2Chart;
import com.evvelor.ncio2.widget.SpO2MarkerView;
import com.xtremeprog.sdk.ble.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The record being shown lives in mSleepData and fileName. initData sets them, and onCommandEvent
 * reuses fileName with the device serial number to find the same database row when a note is
 * saved.
 */
public class SleepDataActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SleepDataActivity";
    @BindView(R.id.lin_back)
    LinearLayout lin_back;
    @BindView(R.id.btn_share)
    Button btn_share;
    @BindView(R.id.btn_search)
    ImageView btn_search;
    @BindView(R.id.btn_command)
    Button btn_command;
    @BindView(R.id.btn_about)
    Button btn_about;

    @BindView(R.id.tv_data_date)
    TextView tv_data_date;

    @BindView(R.id.chart_hr)
    HrChart mHrChart;
    @BindView(R.id.chart_spo2)
    SpO2Chart mSpO2Chart;
    @BindView(R.id.chart_movement)
    MovementChart mMovementChart;


    /**
     * When a record loads, one of these two panels is made visible and the other hidden:
     * deviceMode 0 shows linMsgSleep, and any other value shows linMsgFitness.
     */
    @BindView(R.id.lin_msg_sleep)
    LinearLayout linMsgSleep;
    @BindView(R.id.lin_msg_fitness)
    LinearLayout linMsgFitness;

    /**
     * Sleep-panel values, written only by showSleepModeView.
     */
    @BindView(R.id.tv_lowSpO2_val)
    TextView lowSpo2Val;
    @BindView(R.id.odi_index_view)
    OdiIndexView odiIndexView;
    @BindView(R.id.tv_drops_val)
    TextView dropsVal;
    @BindView(R.id.tv_duration_val)
    TextView durationVal;

    @BindView(R.id.tv_avHR_val)
    TextView avHRVal;
    @BindView(R.id.tv_avSpO2_val)
    TextView avSpo2Val;
    @BindView(R.id.tv_O2Score_val)
    TextView o2ScoreVal;
    @BindView(R.id.tv_sleepTime_val)
    TextView sleepTimeVal;
    @BindView(R.id.tv_note)
    TextView tv_note;
    @BindView(R.id.tv_note_val)
    TextView tv_note_val;


    /**
     * Fitness-panel values, written only by showFitnessModeView.
     */
    @BindView(R.id.tv_fitness_avSpO2_val)
    TextView avFitnessSpo2Val;

    @BindView(R.id.tv_fitness_avHR_val)
    TextView avFitnessHRVal;
    @BindView(R.id.tv_fitness_steps_val)
    TextView stepsVal;
    @BindView(R.id.tv_fitness_goal_val)
    TextView goalVal;

    @BindView(R.id.tv_fitness_lowestSpO2_val)
    TextView fitnessLowestSpO2Val;

    @BindView(R.id.tv_fitness_recording_time_val)
    TextView fitnessRecordingTimeVal;

    @BindView(R.id.rl_peripheral_pic)
    RelativeLayout rl_peripheral_pic;

    /**
     * State of the detail button; initHighlight flips it and picks the button icon from it.
     */
    private boolean isClick;
    /**
     * Opened in onCreate from the application's DAO config; initData's lookup query runs through
     * it.
     */
    private DbManager db;
    /**
     * The record found by initData, or null when no device is set, the query throws or no row
     * matches; every chart data builder returns null in that case.
     */
    private SleepData mSleepData;
    private String mSN;
    /**
     * Read from the Intent extra "fileName"; together with the serial number it keys both the
     * initial query and the note update.
     */
    private String fileName;


    /**
     * Created as a field, so it is bound to the main thread's looper; a message whose what is 1010
     * captures the window as a bitmap and passes it to ShareUtils.shareToNet.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1010) {
                Bitmap bitmap = getViewToBitmap();
                ShareUtils.shareToNet(getApplicationContext(), bitmap);
            }
        }
    };

    /**
     * Snapshots the whole window through the decor view's drawing cache, then crops off the status
     * bar using rect.top of the visible display frame. For a 1080x1920 display with a top of 63,
     * the result is the 1080x1857 region starting at y 63.
     */
    private Bitmap getViewToBitmap() {
        //启用绘图缓存
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        //如调用此方法，则不会再返回空
        view.buildDrawingCache();
        //创建一个将创建的位图大小相同的位图(有内容)
        Bitmap bitmap = view.getDrawingCache();

        // 获取状态栏高度
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        return Bitmap.createBitmap(bitmap, 0, statusBarHeight, this.getWindowManager().getDefaultDisplay().getWidth(), this.getWindowManager().getDefaultDisplay().getHeight()
                - statusBarHeight);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏掉整个Activity的标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏掉系统的状态栏
        setContentView(R.layout.content_sleep_data);
        // Binding must come before initListener and initData, which both use the injected views.
        ButterKnife.bind(this);

        // Registration lets onCommandEvent receive events; onDestroy removes it again.
        EventBus.getDefault().register(this);
        Constant.initStatusBar(this);

        // The database must be open before initData, whose first query goes through db.
        db = x.getDb(((BleApplication) getApplicationContext()).getDaoConfig());
        initListener();
        initData();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering CommandEvents to this activity, and from
        // holding a reference to it, after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Loads the record and fills the summary panel right away; chart construction is deferred
     * below. Any early return leaves the charts without data, so initHighlight later skips them
     * because getData() is null.
     */
    private void initData() {

        // With no device there is no serial number to query by, so the screen stays unfilled.
        if (Constant.sO2Device == null) {
            return;
        }

        mSN = Constant.sO2Device.getSN();
        // The launching Intent must carry extras containing a "fileName" string.
        fileName = getIntent().getExtras().getString("fileName");
        try {
            // findFirst yields the first row matching both serial number and file name, or null
            // when none does; the check below handles that case.
            mSleepData = db.selector(SleepData.class).where("mSN", "=", mSN).and("mFileName", "=", fileName)
                    .findFirst();
        } catch (DbException e) {
            LogUtils.d("DbException: " + e.toString());
            return;
        }

        if (mSleepData == null) {
            return;
        }

        // deviceMode 0 selects the sleep summary; every other value falls through to the fitness
        // summary.
        if (mSleepData.getDeviceMode() == 0) {
            showSleepModeView(mSleepData);
        } else {
            showFitnessModeView(mSleepData);
        }

        // Hands the record's raw data buffer to FileDriver under Constant.dir with the same file
        // name.
        FileDriver.write(Constant.dir, fileName, mSleepData.getDataBuf());


        // The charts are built on a posted runnable 20 ms after initData rather than
        // directly in onCreate. makeSpo2Wave and makeHrWave read getHeight() for their gradients,
        // and before the first layout pass that height is 0. setChartListener runs last in the
        // same runnable because it reads each chart's touch matrix after its data is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                makeSpo2Wave();
                makeHrWave();
                makeMovementWave();
                setChartListener();
            }
        }, 20);
    }// end of initData


    /**
     * Configures the movement bar chart, attaches data from makeMovementData and starts a 300 ms X
     * animation. It runs in the posted runnable alongside the two line charts.
     */
    private void makeMovementWave() {
        /*
         * 设置图表的一些效果
         */
        mMovementChart.setDescription("");// 数据描述
        mMovementChart.setDescriptionColor(getResources().getColor(R.color.line_grey));
        mMovementChart.setDescriptionTextSize(12);
        mMovementChart.setNoDataTextDescription(getResources().getString(R.string.no_data));
        // 不绘制柱状阴影
        mMovementChart.setDrawBarShadow(false);


        // 是否可以通过双击屏幕放大图表。默认是true
        mMovementChart.setDoubleTapToZoomEnabled(false);// 不允许双击放大

        mMovementChart.setHighlightPerDragEnabled(true);
        mMovementChart.setTouchEnabled(true);
        mMovementChart.setDragEnabled(true);
        mMovementChart.setScaleEnabled(true);
        // 设置Y轴是否允许缩放
        mMovementChart.setScaleYEnabled(false);

        // The renderer's paint is also passed to setLayerType, so the hardware layer is composited
        // with that paint.
        final Paint paint = mMovementChart.getRenderer().getPaintRender();

        mMovementChart.setLayerType(View.LAYER_TYPE_HARDWARE, paint);

        // 设置图表是否有边界
        mMovementChart.setDrawBorders(true);
        // 设置图表边界颜色
        mMovementChart.setBorderColor(getResources().getColor(R.color.line_grey));
        // 设置图表边界线宽度
        mMovementChart.setBorderWidth(0.5f);
        // 设置图表是否有背景
        mMovementChart.setDrawGridBackground(false);

        /*
         * 获取X轴
         */
        XAxis xAxis = mMovementChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(getResources().getColor(R.color.white));
        xAxis.setDrawGridLines(false); // 设置不绘制竖线
        xAxis.setGridColor(getResources().getColor(R.color.line_grey)); // 设置竖线颜色
        xAxis.setDrawAxisLine(true); // 设置要绘制底部线
        xAxis.setAxisLineColor(getResources().getColor(R.color.line_grey)); // 设置底部线颜色
        xAxis.setDrawLabels(true); // 绘制X轴标签

        /*
         * 获取Y轴（左侧显示）
         */
        YAxis leftAxis = mMovementChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setDrawGridLines(false); // 设置是否绘制水平网格线 // 是否绘制在图表里面
        leftAxis.setGranularityEnabled(false);
        leftAxis.setDrawAxisLine(false); // 设置是否绘制Y轴线
        // A minimum of 0 keeps bars rising from the baseline; makeMovementData already maps
        // negative samples to 0.
        leftAxis.setAxisMinValue(0f);
        // Both Y-axis formatters return only spaces, so the axes keep label width but show no
        // numbers.
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return "         ";
            }
        });

        /*
         * 获取Y轴（右侧显示）
         */
        YAxis rightAxis = mMovementChart.getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.setDrawGridLines(false); // 设置是否绘制水平网格线 // 是否绘制在图表里面
        rightAxis.setGranularityEnabled(false);
        rightAxis.setDrawAxisLine(false); // 设置是否绘制Y轴线
        rightAxis.setAxisMinValue(0f);
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return "       ";
            }
        });
        // If makeMovementData returns null, the chart is left without data and shows its no-data
        // text.
        mMovementChart.setData(makeMovementData());
        //设置进场需要的时间(以毫秒为单位)
        mMovementChart.animateX(300);

        // 获取图表（标签）
        Legend legend = mMovementChart.getLegend();
        //标签形状
        legend.setForm(Legend.LegendForm.SQUARE);
        // 标签颜色
        List<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.light_blue));
        // The legend colour is set directly rather than computed from the data set.
        legend.setComputedColors(colors);
        //标签字体大小
        legend.setTextSize(13f);
        //字体颜色
        legend.setTextColor(getResources().getColor(R.color.white));
        //标签显示位置
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);

        mMovementChart.invalidate();

    }// end of makeMovementWave


    /**
     * Builds one bar per sampled movement value. Each x label is startTime plus
     * idex*20*100*interval ms, which is 10000 ms per bar for interval 5, so bar 3 is labelled with
     * startTime+30000 ms.
     */
    private BarData makeMovementData() {
        if (mSleepData == null) {
            return null;
        }

        int interval = 5;
        // The SpO2 and heart-rate builders use the same interval and the same time formula, so
        // index n carries the same timestamp on all three charts.
        List<Integer> movs = mSleepData.getSimpleMovementList(interval);
        if (movs == null) {
            return null;
        }

        ArrayList<String> xVals = new ArrayList<>();
        for (int idex = 0; idex < movs.size(); idex++) {
            xVals.add(StringUtils.makeTimeString(new Date(mSleepData.getStartTime() + idex * 20 * 100 * interval)));
        }

        ArrayList<BarEntry> yVals = new ArrayList<>();
        for (int idex = 0; idex < movs.size(); idex++) {
            // Negative samples are drawn as 0; for example, -1 becomes a zero-height bar.
            int value = (movs.get(idex) < 0 ? 0 : movs.get(idex));
            yVals.add(new BarEntry(value, idex));
        }

        BarDataSet set1;
        set1 = new BarDataSet(yVals, getResources().getString(R.string.motion));
        set1.setColor(getResources().getColor(R.color.chart_motion));
        set1.setBarSpacePercent(5f);
        set1.setDrawValues(false);
        // Highlighting starts off; initHighlight toggles it on the whole BarData.
        set1.setHighlightEnabled(false);
        set1.setBarShadowColor(getResources().getColor(R.color.chart_motion));

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);

        return data;
    }


    /**
     * Configures the SpO2 line chart with both Y axes fixed to 70..100, a vertical colour
     * gradient, a marker view and a 300 ms animation.
     */
    private void makeSpo2Wave() {
        mSpO2Chart.setDescription("");// 数据描述
        mSpO2Chart.setDescriptionColor(getResources().getColor(R.color.line_grey));
        mSpO2Chart.setDescriptionTextSize(12);
        mSpO2Chart.setNoDataTextDescription(getResources().getString(R.string.no_data));
        // 是否可以通过双击屏幕放大图表。默认是true
        mSpO2Chart.setDoubleTapToZoomEnabled(false);// 不允许双击放大

        mSpO2Chart.setHighlightPerDragEnabled(true);

        mSpO2Chart.setTouchEnabled(true);

        // 设置是否可以拖动
        mSpO2Chart.setDragEnabled(true);
        // 是否可以缩放
        mSpO2Chart.setScaleEnabled(true);

        // This paint receives the gradient shader further down.
        Paint paint = mSpO2Chart.getRenderer().getPaintRender();

        // 设置渲染方式，对性能有影响
        mSpO2Chart.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 设置图表是否有边界
        mSpO2Chart.setDrawBorders(true);
        // 设置图表边界颜色
        mSpO2Chart.setBorderColor(getResources().getColor(R.color.line_grey));
        // 设置图表边界线宽度
        mSpO2Chart.setBorderWidth(0.5f);

						/*
         * 获取X轴
						 */
        XAxis xAxis = mSpO2Chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(getResources().getColor(R.color.white));
        xAxis.setDrawGridLines(false); // 设置不绘制竖线
        xAxis.setGridColor(getResources().getColor(R.color.line_grey)); // 设置竖线颜色
        xAxis.setDrawAxisLine(true); // 设置要绘制底部线
        xAxis.setAxisLineColor(getResources().getColor(R.color.line_grey)); // 设置底部线颜色
        // Every X label is blank here. The time strings stay in the data, and the movement chart
        // is the one that draws them as axis labels.
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {

                return "     ";
            }
        });
						/*
         * 获取Y轴（左侧显示）
						 */
        YAxis leftAxis = mSpO2Chart.getAxisLeft();
        //左侧Y轴文字
        leftAxis.setTextColor(getResources().getColor(R.color.white));
        leftAxis.setDrawGridLines(true); // 设置是否绘制水平网格线 // 是否绘制在图表里面
        leftAxis.setGranularityEnabled(true);// 设置Y轴间距
        leftAxis.setAxisMaxValue(100f);
        leftAxis.setAxisMinValue(70f);
        leftAxis.setDrawAxisLine(true); // 设置是否绘制Y轴线
        // With the label count forced over min 70 and max 100, the four labels land at 70, 80, 90
        // and 100.
        leftAxis.setLabelCount(4, true);// 设置y轴刻度数量
        leftAxis.setGridColor(getResources().getColor(R.color.line_grey)); // 水平网格线颜色
        leftAxis.setAxisLineColor(getResources().getColor(R.color.line_grey));
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                // Left labels are the truncated integer with two leading spaces; 89.6 shows as "
                // 89".
                return "  " + (int) v;
            }
        });

						/*
         * 获取Y轴（右侧显示）
						 */
        YAxis rightAxis = mSpO2Chart.getAxisRight();
        //右侧Y轴文字
        rightAxis.setTextColor(getResources().getColor(R.color.white));
        rightAxis.setDrawGridLines(true); // 设置是否绘制水平网格线 // 是否绘制在图表里面
        rightAxis.setGranularityEnabled(false);// 设置Y轴间距
        rightAxis.setAxisMaxValue(100f);
        rightAxis.setAxisMinValue(70f);
        rightAxis.setDrawAxisLine(true); // 设置是否绘制Y轴线
        rightAxis.setLabelCount(4, true);// 设置y轴刻度数量
        rightAxis.setGridColor(getResources().getColor(R.color.line_grey)); // 水平网格线颜色
        rightAxis.setAxisLineColor(getResources().getColor(R.color.line_grey));
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return "       ";
            }
        });
						/*
						 * 设置渐变
						 */

        int height = mSpO2Chart.getHeight();
        // 参数表示从哪个位置开始渐变，及渐变终点
        LinearGradient lg = new LinearGradient(0, 0, 0, height, new int[]{
                getResources().getColor(R.color.chart_green),
                getResources().getColor(R.color.chart_orange),
                getResources().getColor(R.color.chart_red)},

                new float[]{0.32f, 0.5f, 0.6f}, Shader.TileMode.CLAMP);
        // The gradient spans the view height measured after layout. It is green up to 32% of that
        // height, orange at 50% and red from 60% on, blended in between and clamped beyond the
        // ends. Higher SpO2 plots nearer the top, so it falls in the green band.
        paint.setShader(lg);
        // set data
        mSpO2Chart.setData(makeSpo2Data());
        // The marker receives the LineData set on the previous line, so it has to be created after
        // setData.
        SpO2MarkerView mv = new SpO2MarkerView(this, R.layout.spo2_marker_view, mSpO2Chart.getLineData());
        mSpO2Chart.setMarkerView(mv);
        //设置进场需要的时间(以毫秒为单位)
        mSpO2Chart.animateX(300);
        // 获取图表（标签）
        Legend legend = mSpO2Chart.getLegend();
        //标签形状
        legend.setForm(Legend.LegendForm.LINE);
        //标签字体大小
        legend.setTextSize(13f);
        //标签字体颜色
        legend.setTextColor(getResources().getColor(R.color.white));
        //显示位置
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        // 必备
        mSpO2Chart.invalidate();
    }// end of makeSpo2Wave


    /**
     * Splits the sampled SpO2 list into a visible set of real readings and a hidden set for gaps,
     * both on the left axis. Each entry keeps its sample index as x, so both sets stay aligned
     * with xVals. For [95, -1, 93], the valid set gets (95,0) and (93,2), and the invalid set gets
     * (90,1).
     */
    private LineData makeSpo2Data() {
        if (mSleepData == null) {
            return null;
        }

        //数据抽取的间隔
        int interval = 5;

        List<Integer> dataList = mSleepData.getSimpleSpO2List(interval);
        if (dataList == null) {
            return null;
        }

        ArrayList<String> xVals = new ArrayList<>();
        for (int idex = 0; idex < dataList.size(); idex++) {
            xVals.add(StringUtils.makeTimeString(new Date(mSleepData.getStartTime() + idex * 20 * 100 * interval)));
        }

        final String INVALID_MARK = "invalid_mark";
        final String VALID_MARK = "valid_mark";
        final float INVALID_MAX_SPO2 = 90f;
        //处理无效数据点
        ArrayList<Entry> validYVals = new ArrayList < > ();
        ArrayList<Entry> invalidYVals = new ArrayList<>();
        for (int idex = 0; idex < dataList.size(); idex++) {
            // A sample of -1 marks a gap and becomes a point at 90 tagged "invalid_mark"; any
            // other value is kept as is and tagged "valid_mark", so code reading an entry's data
            // can tell the two apart.
            if (dataList.get(idex) == -1) {
                invalidYVals.add(new Entry(INVALID_MAX_SPO2, idex, INVALID_MARK));
            }else {
                validYVals.add(new Entry(dataList.get(idex), idex, VALID_MARK));
            }
        }

        // create a dataset and give it a type
        LineDataSet validSet = new LineDataSet(validYVals, getResources().getString(R.string.O2_chart));
        validSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        validSet.setColor(getResources().getColor(R.color.light_blue));
        //上线点颜色
        validSet.setCircleColor(getResources().getColor(R.color.line_grey));
        //线的宽度
        validSet.setLineWidth(1f);
        //上线点大小
        validSet.setCircleSize(0f);
        validSet.setFillAlpha(65);
        // 填充背景
        validSet.setFillColor(getResources().getColor(R.color.line_grey));
        // Off at first; initHighlight later flips highlighting for the whole LineData.
        validSet.setHighlightEnabled(false);
        validSet.enableDashedHighlightLine(10f, 5f, 0f);
        //十字线宽度
        validSet.setHighlightLineWidth(1f);
        //十字线颜色
        validSet.setHighLightColor(getResources().getColor(R.color.Gray));

        validSet.setDrawValues(false);
        validSet.setValueTextColor(getResources().getColor(R.color.line_grey));

        //注意，y坐标的小数点位数
        validSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

                // Values are shown as truncated integers, so 96.0 becomes "96".
                return "" + (int) value;
            }
        });

        LineDataSet invalidSet = new LineDataSet(invalidYVals, getResources().getString(R.string.O2_chart));
        // The gap set is never drawn. Its blank label, transparent value text and single-space
        // formatter keep it out of visible legend text and value display.
        invalidSet.setVisible(false);
        // 设置此折线的标签名字
        invalidSet.setLabel(" ");
        // 设置折线依赖左Y轴还是右Y轴。默认是LEFT
        invalidSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // 设置显示颜色
        invalidSet.setColor(getResources().getColor(R.color.light_blue));
        // 点的颜色
        invalidSet.setCircleColor(getResources().getColor(R.color.line_grey));
        // 宽度
        invalidSet.setLineWidth(1f);

        invalidSet.setCircleSize(0f);
        // 设置折线图填充
        invalidSet.setFillAlpha(65);
        invalidSet.setFillColor(getResources().getColor(R.color.line_grey));
        invalidSet.setHighlightEnabled(false);
        invalidSet.enableDashedHighlightLine(10f, 5f, 0f);
        invalidSet.setHighLightColor(getResources().getColor(R.color.Gray));
        //设置高亮线
        invalidSet.setHighlightLineWidth(1f);

        invalidSet.setDrawValues(false);
        // 字体颜色
        invalidSet.setValueTextColor(Color.TRANSPARENT);

        invalidSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return " ";
            }
        });

        // 用y轴的集合来设置参数
        ArrayList < ILineDataSet > dataSets = new ArrayList<>();
        // Real readings are data set 0 and gaps are data set 1.
        dataSets.add(validSet);
        dataSets.add(invalidSet);

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        return data;
    }// end of makeSpo2Data

    /**
     * Configures the heart-rate chart the way makeSpo2Wave does, but with both axes fixed to
     * 30..150, the no-data text emptied and the gradient reversed.
     */
    private void makeHrWave() {

        mHrChart.setDescription("");// 数据描述
        //描述文字颜色
        mHrChart.setDescriptionColor(getResources().getColor(R.color.line_grey));
        mHrChart.setDescriptionTextSize(12);
        mHrChart.setNoDataTextDescription(getResources().getString(R.string.no_data));
        mHrChart.setNoDataText("");
        // 是否可以通过双击屏幕放大图表。默认是true
        mHrChart.setDoubleTapToZoomEnabled(false);// 不允许双击放大

        mHrChart.setHighlightPerDragEnabled(true);

        mHrChart.setTouchEnabled(true);

        // 设置是否可以拖动
        mHrChart.setDragEnabled(true);
        // 是否可以缩放
        mHrChart.setScaleEnabled(true);

        Paint paint = mHrChart.getRenderer().getPaintRender();

        // 设置渲染方式，对性能有影响
        mHrChart.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        // 设置图表是否有边界
        mHrChart.setDrawBorders(true);
        // 设置图表边界颜色
        mHrChart.setBorderColor(getResources().getColor(R.color.line_grey));
        // 设置图表边界线宽度
        mHrChart.setBorderWidth(0.5f);

        /*
         * 获取X轴
         */
        XAxis xAxis = mHrChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(getResources().getColor(R.color.white));
        xAxis.setDrawGridLines(false); // 设置不绘制竖线
        xAxis.setGridColor(getResources().getColor(R.color.line_grey)); // 设置竖线颜色
        xAxis.setDrawAxisLine(true); // 设置要绘制底部线
        xAxis.setAxisLineColor(getResources().getColor(R.color.line_grey)); // 设置底部线颜色
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                return "     ";
            }
        });


        /*
         * 获取Y轴（左侧显示）
         */
        YAxis leftAxis = mHrChart.getAxisLeft();
        //左侧Y轴文字
        leftAxis.setTextColor(getResources().getColor(R.color.white));
        leftAxis.setDrawGridLines(true); // 设置是否绘制水平网格线 // 是否绘制在图表里面
        leftAxis.setGranularityEnabled(true);// 设置Y轴间距
        leftAxis.setAxisMaxValue(150f);
        leftAxis.setAxisMinValue(30f);
        leftAxis.setDrawAxisLine(true); // 设置是否绘制Y轴线
        leftAxis.setGridColor(getResources().getColor(R.color.line_grey)); // 水平网格线颜色
        leftAxis.setAxisLineColor(getResources().getColor(R.color.line_grey));
        // Five forced labels over 30..150 fall at 30, 60, 90, 120 and 150.
        leftAxis.setLabelCount(5, true);// 设置y轴刻度数量
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {

                // Only a label exactly at 150 gets the R.string.low text prefixed, and the forced
                // labels always include the maximum. So 150 shows as that text plus "150", while
                // 90 shows as "90".
                if(v==150) {
                    return getResources().getString(R.string.low) + (int) v;
                }
                return (int) v + "";
            }
        });

        /*
         * 获取Y轴（右侧显示）
         */

        YAxis rightAxis = mHrChart.getAxisRight();
        //右侧Y轴文字
        rightAxis.setTextColor(getResources().getColor(R.color.white));
        rightAxis.setDrawGridLines(true); // 设置是否绘制水平网格线 // 是否绘制在图表里面
        rightAxis.setGranularityEnabled(false);// 设置Y轴间距
        rightAxis.setAxisMaxValue(150f);
        rightAxis.setAxisMinValue(30f);
        rightAxis.setDrawAxisLine(true); // 设置是否绘制Y轴线
        rightAxis.setGridColor(getResources().getColor(R.color.line_grey)); // 水平网格线颜色
        rightAxis.setAxisLineColor(getResources().getColor(R.color.line_grey));
        rightAxis.setLabelCount(5, true);// 设置y轴刻度数量
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return "       ";
            }
        });

        /*
         * 设置渐变
         */
        int height = mHrChart.getHeight();
        // 参数表示从哪个位置开始渐变，及渐变终点
        LinearGradient lg = new LinearGradient(0, 0, 0, height,
                new int[]{
                        getResources().getColor(R.color.chart_red),
                        getResources().getColor(R.color.chart_orange),
                        getResources().getColor(R.color.chart_green)},

                new float[]{0.22f, 0.416f, 0.5f}, Shader.TileMode.CLAMP);
        // The gradient is reversed here: red up to 22% of the view height, orange at 41.6% and
        // green from 50% down, so higher rates, which plot nearer the top, sit in the red band.
        paint.setShader(lg);


        mHrChart.setData(makeHrData());
        // Like the SpO2 marker, it is built from the LineData just set and must follow setData.
        HrMarkerView mv = new HrMarkerView(this, R.layout.hr_marker_view, mHrChart.getLineData());
        mHrChart.setMarkerView(mv);
        //设置进场需要的时间(以毫秒为单位)
        mHrChart.animateX(300);
        // 获取图表（标签）
        Legend legend = mHrChart.getLegend();
        //标签形状
        legend.setForm(Legend.LegendForm.LINE);
        //标签字体大小
        legend.setTextSize(13f);
        //标签字体颜色
        legend.setTextColor(getResources().getColor(R.color.white));
        //显示位置
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        // 必备
        mHrChart.invalidate();

    }

    /**
     * 生成心率图表数据
     *
     * @return 心率数据，无数据时为null
     */
    private LineData makeHrData() {
        // Uses the same split as makeSpo2Data, but a gap is the value 0xFFFF and is placed at 120
        // in a hidden set. Returns null with no record or no sampled list.
        if (mSleepData == null) {
            return null;
        }

        final int INVALID_MARK = 0xFFFF;

        //数据抽取的间隔
        int interval = 5;

        List<Integer> hrData = mSleepData.getSimplePrList(interval);
        if (hrData == null) {
            return null;
        }

        ArrayList<String> xVals = new ArrayList<>();
        for (int idex = 0; idex < hrData.size(); idex++) {
            xVals.add(StringUtils.makeTimeString(new Date(mSleepData.getStartTime() + idex * 20 * 100 * interval)));
        }

        final float INVALID_MAX_HR = 120f;
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<Entry> invalidYVals = new ArrayList<>();
        for (int idex = 0; idex < hrData.size(); idex++) {
            int value = hrData.get(idex);
            // Only an exact 0xFFFF counts as a gap; all other values, including 0, go into the
            // real set.
            if(hrData.get(idex) == INVALID_MARK) {
                invalidYVals.add(new Entry(INVALID_MAX_HR, idex, "invalid_mark"));
            }else {
                // Real rates are clamped to the axis maximum for drawing, while the unclamped
                // Integer goes into the entry data. A rate of 172 therefore plots at 150 but still
                // carries 172.
                yVals.add(new Entry(Math.min(value, 150), idex, Integer.valueOf(value)));
            }
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals, getResources().getString(R.string.heart_rate));
        // 设置折线依赖左Y轴还是右Y轴。默认是LEFT
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        // 设置显示颜色
        set1.setColor(getResources().getColor(R.color.light_blue));
        // 点的颜色
        set1.setCircleColor(getResources().getColor(R.color.line_grey));
        // 宽度
        set1.setLineWidth(1f);

        set1.setCircleSize(0f);
        // 设置折线图填充
        set1.setFillAlpha(65);
        set1.setHighlightEnabled(false);
        set1.enableDashedHighlightLine(10f, 5f, 0f);
        set1.setHighLightColor(getResources().getColor(R.color.Gray));
        set1.setHighlightLineWidth(1f);

        set1.setDrawValues(false);
        // 字体颜色(折线点上显示的值的颜色)
        set1.setValueTextColor(getResources().getColor(R.color.line_grey));

        set1.setFillColor(getResources().getColor(R.color.line_grey));

        //保留的小数点后位数
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + (int) value;
            }
        });

        // The real set hangs on the right axis and the gap set on the left. Both axes span
        // 30..150, so a gap point at 120 is placed at the same height on either.
        LineDataSet invalidSet = new LineDataSet(invalidYVals, "invalid_hr");

        invalidSet.setVisible(false);
        // 设置此折线的标签名字
        invalidSet.setLabel(" ");
        // 设置折线依赖左Y轴还是右Y轴。默认是LEFT
        invalidSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // 设置显示颜色
        invalidSet.setColor(getResources().getColor(R.color.light_blue));
        // 点的颜色
        invalidSet.setCircleColor(getResources().getColor(R.color.line_grey));
        // 宽度
        invalidSet.setLineWidth(1f);

        invalidSet.setCircleSize(0f);
        // 设置折线图填充
        invalidSet.setFillAlpha(65);
        // 填充颜色
        invalidSet.setFillColor(getResources().getColor(R.color.line_grey));
        invalidSet.setHighlightEnabled(false);
        // 修改十字线样式
        invalidSet.enableDashedHighlightLine(10f, 5f, 0f);
        invalidSet.setHighLightColor(getResources().getColor(R.color.Gray));
        invalidSet.setHighlightLineWidth(1f);

        invalidSet.setDrawValues(false);
        // 字体颜色
        invalidSet.setValueTextColor(Color.TRANSPARENT);

        invalidSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return " ";
            }
        });
        // 用y轴的集合来设置参数x,y
        ArrayList < ILineDataSet > dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(invalidSet);

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        return data;
    }// end of makeHrData


    /**
     * Gives one listener all three charts and their touch matrices, and attaches that same
     * instance to each chart. A gesture on any chart therefore reaches code that holds all three.
     */
    private void setChartListener() {
        if (mSpO2Chart == null || mMovementChart == null) {
            return;
        }

        MyBarLineChartTouchListener listener =  new MyBarLineChartTouchListener(mHrChart, mSpO2Chart,
                mHrChart.getViewPortHandler().getMatrixTouch(),
                mSpO2Chart.getViewPortHandler().getMatrixTouch(),
                mMovementChart.getViewPortHandler().getMatrixTouch(),
                mMovementChart);

        mSpO2Chart.setOnTouchListener(listener);
        mHrChart.setOnTouchListener(listener);
        mMovementChart.setOnTouchListener(listener);
    }




    /**
     * Fills the fitness panel and hides the sleep panel. An average or lowest SpO2 of -1, and an
     * average heart rate of 0xFFFF, show as "--". Otherwise SpO2 is truncated, so 96.7 shows as
     * "96%".
     */
    private void showFitnessModeView(SleepData sleepData) {
        sleepData.getO2List();
        Date startDateTime = new Date(sleepData.getStartTime());
        Date endDateTime = new Date(sleepData.getStartTime() + sleepData.getRecordingTime() * 1000);
        String dataDate = StringUtils.makeDataDateString(startDateTime);

        tv_data_date.setText(dataDate);
        linMsgSleep.setVisibility(View.GONE);
        linMsgFitness.setVisibility(View.VISIBLE);

        String value = null;
        int valueInt = 0;
        //平均血氧
        value = (sleepData.getAverageSPO2() == -1 ? "--" : (int)sleepData.getAverageSPO2() + "%");
        avFitnessSpo2Val.setText(value);

        //平均心率
        value = (sleepData.getmAvgHr() == 0xFFFF ? "--" : String.valueOf(sleepData.getmAvgHr()) + getResources().getString(R.string.unit_pr));
        avFitnessHRVal.setText(value);

        //步数
        valueInt = sleepData.getStepResult();
        stepsVal.setText("" + valueInt);

        //记步目标
        value = Constant.sO2Device.getCurPedtar();
        goalVal.setText(value);

        //最低血氧
        value = (sleepData.getLowestSPO2() == -1 ? "--" : (int)sleepData.getLowestSPO2() + "%");
        fitnessLowestSpO2Val.setText(value);

        //测量时长
        value = StringUtils.makeSecondToMinute(sleepData.getRecordingTime()) + getResources().getString(R.string.unit_minutes);
        // The recording time goes through makeSecondToMinute and gets the minutes unit appended.
        fitnessRecordingTimeVal.setText(value);

        tv_note.setText(R.string.note);
        // A null note leaves tv_note_val with whatever text the layout gave it.
        if(sleepData.getNote() != null) {
            value = sleepData.getNote();
            tv_note_val.setText(value);
        }

    }// end of showFitnessModeView

    /**
     * Fills the sleep panel and hides the fitness panel. It uses the same "--" rules for -1 SpO2
     * and 0xFFFF heart rate as the fitness view, plus drops, ODI, low-SpO2 time and sleep time.
     */
    private void showSleepModeView(SleepData sleepData) {
        Date startDateTime = new Date(sleepData.getStartTime());
        String dataDate = StringUtils.makeDataDateString(startDateTime);
        tv_data_date.setText(dataDate);
        linMsgSleep.setVisibility(View.VISIBLE);
        linMsgFitness.setVisibility(View.GONE);

        String value = null;
        int valueInt = 0;
        //平均血氧
        value = (sleepData.getAverageSPO2() == -1 ? "--" : (int)sleepData.getAverageSPO2() + "%");
        avSpo2Val.setText(value);
        //滴数
        valueInt = sleepData.getOdi3Drops();
        dropsVal.setText(String.valueOf(valueInt) + getResources().getString(R.string.unit_drops));
        //平均心率
        value = (sleepData.getmAvgHr() == 0xFFFF ? "--" : String.valueOf(sleepData.getmAvgHr()) + getResources().getString(R.string.unit_pr));
        avHRVal.setText(value);
        //3%ODI
        String odiStr = String.format("%.1f",sleepData.getOdi3Index());
        o2ScoreVal.setText(odiStr + getResources().getString(R.string.unit_odi));
        //最低血氧
        value = (sleepData.getLowestSPO2() == -1 ? "--" : (int)sleepData.getLowestSPO2() + "%");
        lowSpo2Val.setText(value);
        //低氧时长
        value = StringUtils.makeSecondToMinute(sleepData.getLowSPO2Time()) + getResources().getString(R.string.unit_minutes);
        durationVal.setText(value);
        //睡眠时长
        value = StringUtils.makeSecondToMinute(sleepData.getRecordingTime()) + getResources().getString(R.string.unit_minutes);
        sleepTimeVal.setText(value);
        // The same ODI value drives the index view, which is invalidated so it redraws with the
        // new value.
        odiIndexView.setOdiIndex(sleepData.getOdi3Index());
        odiIndexView.invalidate();

        tv_note.setText(R.string.sleep_note);
        if(sleepData.getNote() != null) {
            value = sleepData.getNote();
            tv_note_val.setText(value);
        }

    }// end of showSleepModeView


    private void initListener() {
        btn_search.setOnClickListener(this);
        lin_back.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_command.setOnClickListener(this);
        btn_about.setOnClickListener(this);
    }

    /**
     * Routes clicks from the five views registered in initListener; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.btn_share:
                FileShareUtils.sharePicFile(this);
                break;
            // 点击透明图判断状态
            case R.id.btn_search:
                initHighlight();
                break;
            case R.id.btn_command:
                makeCommand();
                break;
            case R.id.btn_about:
                makeAbout();
                break;
            default:
                break;
        }

    }// end of onClick



    /**
     * Removes any dialog still attached under "aboutDialog" and shows a new one in the same
     * transaction. addToBackStack lets the back key pop it.
     */
    private void makeAbout() {
        FragmentManager manager = getFragmentManager();
        //开启Fragment事务
        FragmentTransaction transaction = manager.beginTransaction();
        //若已有AboutDialog，先将其移除
        Fragment aboutDialog = manager.findFragmentByTag("aboutDialog");
        if (aboutDialog != null) {
            transaction.remove(aboutDialog);
        }
        transaction.addToBackStack(null);

        AboutDialog dialog = new AboutDialog();
        dialog.show(transaction, "aboutDialog");
    }

    /**
     * Follows the same pattern as makeAbout for the note dialog tagged "commandDialog".
     */
    private void makeCommand() {
        FragmentManager manager = getFragmentManager();
        //开启Fragment事务
        FragmentTransaction transaction = manager.beginTransaction();
        //若已有CommandDialog，先将其移除
        Fragment commandDialog = manager.findFragmentByTag("commandDialog");
        if (commandDialog != null) {
            transaction.remove(commandDialog);
        }
        transaction.addToBackStack(null);

        CommandDialog dialog = new CommandDialog();
        dialog.show(transaction, "commandDialog");
    }


    /**
     * Runs on an EventBus background thread, so the database update happens there before the UI
     * change is posted. The update matches the same serial number and file name as initData and
     * sets the note column. A DbException is only printed, and the text view still shows the new
     * note.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCommandEvent(CommandEvent event) {
        final String command = event.getCommand();
        // Opens its own DbManager from the same DAO config instead of using the db field.
        DbManager dbManager = x.getDb(((BleApplication) getApplicationContext()).getDaoConfig());
        try {
            dbManager.update(SleepData.class, WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()).
                            and("mFileName", "=", fileName),
                    new KeyValue("note", command));
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Views may only be changed on the main thread, so the setText is posted through x.task().
        x.task().post(new Runnable() {
            @Override
            public void run() {
                tv_note_val.setText(command);
            }
        });
    }


    /**
     * 切换图表的高亮与数值显示
     */
    private void initHighlight() {
        // Flips isClick and swaps the detail icon to match the new state.
        if (isClick) {
            isClick = false;
            btn_search.setImageResource(R.drawable.view_detail);

        } else {
            isClick = true;
            btn_search.setImageResource(R.drawable.view_detail_selected);

        }
        Log.e(TAG, "initHighlight: " + isClick);
        if (mSpO2Chart.getData() != null) {
            // Both of these lines read the old highlight flag, so their order matters: values are
            // drawn exactly when highlighting is being turned on. With highlighting off,
            // drawValues becomes true and highlighting true; the next press sets both back to
            // false. Swapping the two lines would leave them opposite.
            mSpO2Chart.getData().setDrawValues(!mSpO2Chart.getData().isHighlightEnabled());
            mSpO2Chart.getData().setHighlightEnabled(!mSpO2Chart.getData().isHighlightEnabled());
            mSpO2Chart.invalidate();
        }

        if (mHrChart.getData() != null) {
            mHrChart.getData().setDrawValues(!mHrChart.getData().isHighlightEnabled());
            mHrChart.getData().setHighlightEnabled(!mHrChart.getData().isHighlightEnabled());
            mHrChart.invalidate();
        }

        // The movement chart only toggles highlighting; its bar values stay hidden because
        // makeMovementData turned drawValues off.
        if (mMovementChart != null && mMovementChart.getData() != null) {
            mMovementChart.getData().setHighlightEnabled(
                    !mMovementChart.getData().isHighlightEnabled());
            mMovementChart.invalidate();
        }
    }

}
