/*
 * Screen shown after an uncaught crash through the CustomActivityOnCrash library. It reads the
 * error details and activity log from the launching intent, logs them, reports them to Umeng
 * analytics with a device string in front, and offers a restart. Long-pressing the see-more image
 * shows the log and details in a text view, and long-pressing that text copies it to the
 * clipboard. The config is kept in a field because the restart handler needs it after onCreate.
 */
package com.briveto.lhjy.module.independent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.briveto.lhjy.R;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.utils.BuildUtils;
import com.briveto.lhjy.utils.NormalUtils;
import com.umeng.analytics.MobclickAgent;

public class CustomErrorActivity extends AppCompatActivity {

    CaocConfig config;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_error);

        CustomActivityOnCrash.getStackTraceFromIntent(getIntent());
        final String logString = CustomActivityOnCrash.getActivityLogFromIntent(getIntent());
        final String allString = CustomActivityOnCrash.getAllErrorDetailsFromIntent(this,getIntent());

        // Get the CustomActivityOnCrash's configuration
        config = CustomActivityOnCrash.getConfigFromIntent(getIntent());
        Log.e("devlog",allString);

        // The device string is joined straight to the details with no separator, so the reported
        // message begins with the device description.
        MobclickAgent.reportError(App.getInstance().getApplicationContext(), BuildUtils.getDeviceStr() + allString);

        final ImageView imageView = (ImageView) findViewById(R.id.see_more);
        final TextView textView = (TextView) findViewById(R.id.see_more_tv);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The log comes first and the full details follow on a new line, and this combined
                // text is what the second long press copies.
                textView.setText(logString + "\n" + allString);
                textView.setVisibility(View.VISIBLE);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                NormalUtils.showToast("已复制错误信息至粘贴板，请发送给开发人员");
                NormalUtils.copy(textView.getText().toString(), CustomErrorActivity.this);
                return false;
            }
        });
    }

    /**
     * Has the public void (View) shape that a layout onClick attribute needs; only the restart
     * button id is handled.
     */
    public void CustomErrorClick(View view) {
        switch (view.getId()) {
            case R.id.restart_button:
                // On button click, restart the app
                CustomActivityOnCrash.restartApplication(this, config);
                break;
        }
    }

}
