/*
 * Runs the cloud sync screen: it shows the upload state icon, asks for a manual upload and opens
 * the cloud website in a browser. It registers with EventBus in onCreate and unregisters in
 * onDestroy. While registered, it redraws the icon on the main thread for each FlushUpLoadEvent
 * and NetWorkEvent. The manual sync button is enabled only when the auto_sync preference is off.
 * onResume refreshes the icon through Constant.initCloudIV, so changes made while the screen was
 * hidden show up.
 */
package com.evvelor.ncio2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.eventBusEvent.FlushUpLoadEvent;
import com.evvelor.ncio2.eventBusEvent.NetWorkEvent;
import com.evvelor.ncio2.eventBusEvent.UploadDataEvent;
import com.evvelor.ncio2.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CloudActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.lin_cloud_back)
    LinearLayout lin_cloud_back;
    @BindView(R.id.bt_manual_sync)
    Button bt_manual_sync;
    @BindView(R.id.bt_access_cloud)
    Button bt_access_cloud;
    @BindView(R.id.iv_manual_cloud)
    ImageView iv_manual_cloud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud);
        ButterKnife.bind(this);
        // Registration is paired with the unregister in onDestroy. Without that pairing, EventBus
        // would keep delivering to this activity after it is gone.
        EventBus.getDefault().register(this);
        Constant.initStatusBar(this);
        initListenerAndViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constant.initCloudIV(this, iv_manual_cloud);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * While data is being uploaded, play the uploading animation.
     * Otherwise, show the uploaded image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flushUpLoadEvent(FlushUpLoadEvent flushUpLoadEvent) {
        if (flushUpLoadEvent.isUpLoading()) {
            // setIgnoreGif(false) lets the GIF play as an animation. The callback from
            // Constant.uploadedWhenDone gets the load result for iv_manual_cloud.
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setIgnoreGif(false)
                    .setUseMemCache(true)
                    .build();
            x.image().bind(iv_manual_cloud, "assets://uploading.gif", imageOptions,
                    Constant.uploadedWhenDone(iv_manual_cloud));
        } else {
            // When no upload is running, the icon shows the static uploaded image.
            iv_manual_cloud.setImageResource(R.drawable.uploaded);
        }
    }

    /**
     * Once receive the change of network status, change the layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkEvent(NetWorkEvent netWorkEvent) {
        Constant.initCloudIV(this, iv_manual_cloud);
    }

    private void initListenerAndViews() {
        lin_cloud_back.setOnClickListener(this);
        bt_manual_sync.setOnClickListener(this);
        bt_access_cloud.setOnClickListener(this);
        //Initialize the button interface. If it is automatically uploaded,
        // the manual upload settings are gray.
        if (!PreferenceUtils.readBoolPreferences(getApplicationContext(), "auto_sync")) {
            //Manual upload
            bt_manual_sync.setClickable(true);
            // Light blue marks the button as usable, while grey and unclickable means auto_sync is
            // on. The preference is read only here in onCreate, so a change made elsewhere shows
            // only when the screen is next created.
            bt_manual_sync.setBackgroundColor(getResources().getColor(R.color.light_blue));
        } else {
            //Automatic upload
            bt_manual_sync.setClickable(false);
            bt_manual_sync.setBackgroundColor(getResources().getColor(R.color.transparent_grey));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * Finish the Activity
             */
            case R.id.lin_cloud_back:
                finish();
                break;
            /**
             * Send a message to manually upload data
             */
            case R.id.bt_manual_sync:
                // This only posts the request; the upload itself is left to whichever EventBus
                // subscriber handles UploadDataEvent.
                EventBus.getDefault().post(new UploadDataEvent(true));
                break;
            /**
             * Open the cloud website in a browser
             */
            case R.id.bt_access_cloud:
                Uri uri = Uri.parse("https://portal.example");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                // The chooser starts only if some activity can handle ACTION_VIEW for the link.
                // Otherwise the tap does nothing instead of throwing ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(
                            intent,
                            getResources().getString(R.string.choose_a_browser)));
                }
                break;
        }
    }
}
