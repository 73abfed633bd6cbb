/*
 * Attaches HomeFragment's seven @BindView fields to views found under a given root, and clears
 * them again. The constructor looks up each id with Utils.findRequiredViewAsType, which fails with
 * a message naming the field when the view is missing or of another type. unbind nulls the same
 * fields and the stored target.
 */
package com.evvelor.ncio2.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.ncio2.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.btnModeSleep = Utils.findRequiredViewAsType(source, R.id.O2ModeSleep, "field 'btnModeSleep'", Button.class);
    target.btnModeFitness = Utils.findRequiredViewAsType(source, R.id.O2ModeFitness, "field 'btnModeFitness'", Button.class);
    target.mSleep = Utils.findRequiredViewAsType(source, R.id.O2ChartRelativeBnChartSleep, "field 'mSleep'", RelativeLayout.class);
    target.mFitness = Utils.findRequiredViewAsType(source, R.id.O2ChartRelativeBnChartFitness, "field 'mFitness'", RelativeLayout.class);
    target.mChartMain = Utils.findRequiredViewAsType(source, R.id.O2ReChartMain, "field 'mChartMain'", RelativeLayout.class);
    target.mChartTitle = Utils.findRequiredViewAsType(source, R.id.chart_title, "field 'mChartTitle'", TextView.class);
    target.iv_home_cloud = Utils.findRequiredViewAsType(source, R.id.iv_home_cloud, "field 'iv_home_cloud'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A null target means unbind has already run, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnModeSleep = null;
    target.btnModeFitness = null;
    target.mSleep = null;
    target.mFitness = null;
    target.mChartMain = null;
    target.mChartTitle = null;
    target.iv_home_cloud = null;
  }
}
