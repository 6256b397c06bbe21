package com.raltalin.android.sling;

import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import butterknife.BindView;

/**
 * Started by nothing; holds only the fields its checked-in binding fills.
 */
public class TestActivity extends AppCompatActivity {

    @BindView(R.id.tabIconProfile)
    ImageView tabIconProfile;

    @BindView(R.id.tabIconHome)
    ImageView tabIconHome;

    @BindView(R.id.tabIconChat)
    ImageView tabIconChat;
}
