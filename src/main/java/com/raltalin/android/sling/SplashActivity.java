/*
 * Shows an animated splash, asks once for a set of runtime permissions on first launch, and opens
 * the intro screen after a three-second delay. onCreate decides from a cached flag whether to
 * request permissions, and every branch ends in goToNextActivity. That method posts a delayed
 * launch that also forwards notification extras and a deep-link company id.
 * onRequestPermissionsResult hands the system's answer to PermissionChecker.
 */
package com.raltalin.android.sling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalin.android.framework.component.RoundedImageView;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.PermissionChecker;
import com.raltalin.android.framework.utils.Util;
import com.skyfishjy.library.RippleBackground;

public class SplashActivity extends Activity {
    //// Butterknife
    @BindView(R.id.splashLogo)
    RoundedImageView splashLogo;
    @BindView(R.id.ripleContent)
    RippleBackground ripleContent;
    /**
     * Created with the activity on the main thread, so the delayed launch runs there and can be
     * removed in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and before the flag read below, since every AppCache call in
        // this class depends on it.
        AppCache.init(getApplicationContext());
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        ripleContent.startRippleAnimation();
        // 0 means the permission step has not yet been settled; any other value skips straight to
        // the delayed launch.
        if(AppCache.getInt("FIRST_TIME_ASK_PERMISSION") == 0) {
            if (PermissionChecker.isAskPermission()) {
                PermissionChecker.permissionsMultiCheck(SplashActivity.this, PermissionChecker.asArray("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.READ_PHONE_STATE"), new PermissionChecker.MyPermissionListener() {
                    @Override
                    public void onComplete() {
                        // Stored before moving on so that later launches skip the prompt.
                        AppCache.putInt("FIRST_TIME_ASK_PERMISSION", 1);
                        goToNextActivity();
                    }
                });
            } else {
                // When PermissionChecker reports that no prompt is needed, the flag is still set
                // so this check is not repeated.
                AppCache.putInt("FIRST_TIME_ASK_PERMISSION", 1);
                goToNextActivity();
            }
        }else
            goToNextActivity();
    }

    private void goToNextActivity() {
        Runnable r = new Runnable() {
            public void run() {
                Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(getIntent() != null) {
                    // Any extras at all mark the launch as coming from a notification; missing ref
                    // or type keys are forwarded as null.
                    if (getIntent().getExtras() != null) {
                        intent.putExtra(Constants.INTENT_NOTIFICATION_ON_FLAG, "true");
                        intent.putExtra(Constants.INTENT_NOTIFICATION_REF, getIntent().getExtras().getString("ref") );
                        intent.putExtra(Constants.INTENT_NOTIFICATION_TYPE, getIntent().getExtras().getString("type") );
                    }

                    //// Deep Linking
                    if( getIntent().getData() != null
                            && "slingapp".equalsIgnoreCase(getIntent().getData().getScheme()) &&
                            "jobs".equalsIgnoreCase(getIntent().getData().getHost())
                            ) {
                        String param = getIntent().getData().getQueryParameter("companyId");
                        Util.log("*** Deep Linking URL : " + getIntent().getData().toString() + " | param : " + param);
                        intent.putExtra("companyId", param);
                    }
                }
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        };
        // finish runs inside the runnable, so the splash stays on screen for the full 3000 ms.
        handler.postDelayed(r, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its delay ends opens no intro.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        PermissionChecker.onRequestPermissionResult(SplashActivity.this, requestCode, permissions, grantResults);
    }
}
