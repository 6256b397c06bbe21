/*
 * Hosts the main pager of profile, card and chat pages behind three tab icons, each of which calls
 * setSelectedTab. The package-level methods let other classes read the current tab and company id,
 * set the chat badge, and refresh the pages through findFragment. The screen also records the
 * device location into AppCache.lastLocation from create to destroy, and it starts
 * RegistrationIntentService. While started, it listens for local interview broadcasts and slides
 * up a job-match banner. Scan results and permission answers that arrive here are handed on to the
 * home and profile fragments.
 */
package com.raltalin.android.sling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.raltalin.android.framework.component.AppImageView;
import com.raltalin.android.framework.component.RoundedImageView;
import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.adapter.MenuPagerAdapter;
import com.raltalin.android.sling.component.NonSwipeableViewPager;
import com.raltalin.android.sling.fcm.RegistrationIntentService;
import com.raltalin.android.sling.model.SocketReceivedDTO;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class MainActivity extends AppCompatActivity {

    private Context context = this;

    @BindView(R.id.tabIconProfile)
    ImageView tabIconProfile;
    @BindView(R.id.tabIconHome)
    ImageView tabIconHome;
    @BindView(R.id.tabIconChat)
    ImageView tabIconChat;
    @BindView(R.id.viewPager)
    NonSwipeableViewPager viewPager;
    @BindView(R.id.tabChatNotificationWrapper)
    RelativeLayout tabChatNotificationWrapper;
    @BindView(R.id.introImage)
    AppImageView introImage;
    @BindView(R.id.introLayOverWrapper)
    RelativeLayout introLayOverWrapper;
    @BindView(R.id.jobMatchWrapper)
    RelativeLayout jobMatchWrapper;
    @BindView(R.id.buttonViewJob)
    Button buttonViewJob;
    @BindView(R.id.buttonCancel)
    Button buttonCancel;
    @BindView(R.id.jobMatchContent)
    TextView jobMatchContent;
    @BindView(R.id.jobCompanyImage)
    RoundedImageView jobCompanyImage;

    /**
     * Set in startLocationUpdates. onDestroy uses it to stop the updates and checks it for null
     * first.
     */
    private LocationManager locationManager;

    /**
     * Only keeps the newest fix in AppCache.lastLocation; provider state changes are ignored.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AppCache.lastLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        viewPager.setAdapter(new MenuPagerAdapter(getSupportFragmentManager()));
        // Keeps pages up to three away from the current one created, rather than the pager's
        // default of one.
        viewPager.setOffscreenPageLimit(3);

        tabIconProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedTab(Constants.PROFILE_TAB);
            }
        });

        tabIconHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedTab(Constants.CARD_TAB);
            }
        });

        tabIconChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedTab(Constants.CHAT_TAB);
            }
        });

        // The overlay shows the first time this screen opens after install and goes away with a tap.
        if (AppCache.getInt("FIRST_TIME_MAIN_INTRO") == 0) {
            // The flag is written as soon as the overlay shows, so it counts as seen even if the
            // user never taps it.
            AppCache.putInt("FIRST_TIME_MAIN_INTRO", 1);
            introLayOverWrapper.setVisibility(View.VISIBLE);
        }
        introLayOverWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                introLayOverWrapper.setVisibility(View.GONE);
            }
        });

        // A count of 0 hides the chat badge from the start.
        updateTabNotificationCount(0);

        // Started from a notification, the chats are shown first.
        if ("true".equals(getIntent().getStringExtra(Constants.INTENT_NOTIFICATION_ON_FLAG))) {
            setSelectedTab(Constants.CHAT_TAB);
        } else {
            setSelectedTab(Constants.CARD_TAB);
        }

        startService(new Intent(this, RegistrationIntentService.class));

        startLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a create that stopped before startLocationUpdates set the manager.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    private void startLocationUpdates() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only enabled providers are used. Each gets its own request every 60 seconds with no
            // minimum distance, and all of them share one listener.
            for (String provider : locationManager.getProviders(true)) {
                // The first provider with a cached fix seeds AppCache.lastLocation, but only while
                // it is null, so an existing value is kept.
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && AppCache.lastLocation == null) {
                    AppCache.lastLocation = location;
                }
                locationManager.requestLocationUpdates(provider, 60000, 0, locationListener);
            }
        } catch (SecurityException ex) {
            Util.log("location permission missing : " + ex.getMessage());
        }
    }

    private void setSelectedTab(int position) {
        // The chosen tab icon is drawn fully opaque and the others at 40%. The tab constants
        // double as the pager's page indexes.
        tabIconProfile.setAlpha(position == Constants.PROFILE_TAB ? 1f : 0.4f);
        tabIconHome.setAlpha(position == Constants.CARD_TAB ? 1f : 0.4f);
        tabIconChat.setAlpha(position == Constants.CHAT_TAB ? 1f : 0.4f);

        viewPager.setCurrentItem(position);
    }

    /**
     * Returns the first fragment of the given class that the manager holds, or null if that page
     * hasn't been created. Every caller here checks for null.
     */
    private <T extends Fragment> T findFragment(Class<T> fragmentClass) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragmentClass.cast(fragment);
            }
        }
        return null;
    }

    /**
     * The company id passed by whoever started this screen, or null when none was passed.
     */
    String getCompanyId() {
        return getIntent().getStringExtra("companyId");
    }

    int getSelectedTab() {
        return viewPager.getCurrentItem();
    }

    /**
     * Any count above 0 shows the badge with that number; 0 or less hides it.
     */
    void updateTabNotificationCount(int count) {
        TextView countText = findViewById(R.id.tabChatNotificationCount);
        countText.setText(String.valueOf(count));
        tabChatNotificationWrapper.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    void refreshProfilePage() {
        ProfileFragment profileFragment = findFragment(ProfileFragment.class);
        if (profileFragment != null) {
            profileFragment.refreshProfilePage();
        }
    }

    void refreshOtherPage() {
        OtherFragment otherFragment = findFragment(OtherFragment.class);
        if (otherFragment != null) {
            otherFragment.retrieveOthers(true);
        }
    }

    void refreshJobCard() {
        HomeFragment homeFragment = findFragment(HomeFragment.class);
        if (homeFragment != null) {
            homeFragment.setGlobalNoMoreJobs(false);
            homeFragment.retrieveJob(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The company code scanned from the Profile tab shows that company's jobs on the cards.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // parseActivityResult gives null for request codes other than the scan's, and getContents
        // is null when the scan was cancelled, so other results fall through.
        if (scanResult != null && scanResult.getContents() != null) {
            HomeFragment homeFragment = findFragment(HomeFragment.class);
            if (homeFragment != null) {
                // Switches to the cards first so the company's jobs are on screen when they load.
                setSelectedTab(Constants.CARD_TAB);
                homeFragment.retrieveJobByCompanyId(scanResult.getContents());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The camera permission for the scan is asked on this activity for the Profile tab.
        ProfileFragment profileFragment = findFragment(ProfileFragment.class);
        if (profileFragment != null) {
            profileFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so banners only appear while the screen is
        // visible.
        LocalBroadcastManager.getInstance(context).registerReceiver(mInterviewReceiver, new IntentFilter("BROADCAST_INTERVIEW_RECEIVED"));
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // A failure to unregister is only printed, so stopping the screen doesn't crash on it.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mInterviewReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the job-match banner for interview messages, as the other screens do.
     */
    private BroadcastReceiver mInterviewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String recvMessage = intent.getStringExtra("BROADCAST_INTERVIEW_INTENT");
            DTOParser dto = DTOParser.parseSocket(recvMessage);

            // Messages that don't parse, or that aren't interviews, are ignored.
            if (dto.isSuccess) {
                final SocketReceivedDTO socketReceivedDTO = dto.result(SocketReceivedDTO.class);
                // A banner that is already showing is left alone, so a second interview message
                // arriving meanwhile is dropped.
                if (socketReceivedDTO.isInterview() && jobMatchWrapper.getVisibility() != View.VISIBLE) {
                    jobMatchWrapper.setVisibility(View.VISIBLE);
                    Animation bottomUp = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
                    // The slide-in lasts 300 ms.
                    bottomUp.setDuration(300);
                    jobMatchWrapper.startAnimation(bottomUp);
                    jobMatchContent.setText(socketReceivedDTO.job.companyName + " " + getResources().getString(R.string.job_match_message));
                    Picasso.with(MainActivity.this)
                            .load(Constants.IMAGE_URL + socketReceivedDTO.job.companyLogo)
                            .placeholder(R.drawable.ic_loading_placeholder)
                            .error(R.drawable.ic_error_placeholder)
                            .into(jobCompanyImage);

                    // The listeners are set again for each banner so they carry this message's
                    // job.
                    buttonViewJob.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, JobDetailActivity.class);
                            intent.putExtra("jobID", socketReceivedDTO.job.id);
                            startActivity(intent);
                            MainActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                            // Hidden after starting the detail screen, so the banner is gone when
                            // the user comes back.
                            jobMatchWrapper.setVisibility(View.GONE);
                        }
                    });

                    buttonCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel hides the banner and tells the user where to find the job
                            // later. The dialog can't be dismissed by back or an outside tap, only
                            // by its button, which just closes it.
                            jobMatchWrapper.setVisibility(View.GONE);

                            new LovelyStandardDialog(context)
                                    .setTopColorRes(R.color.my_primary_light_color)
                                    .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                                    .setMessage("You can find this job under Auto-Interviu section in Chat page")
                                    .setTopTitle("Auto-Interviu")
                                    .setCancelable(false)
                                    .setPositiveButton("Got It!", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                        }
                    });
                }
            }
        }
    };
}
