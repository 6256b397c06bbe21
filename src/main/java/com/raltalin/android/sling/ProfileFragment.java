/*
 * Shows the signed-in user's profile from the cached user JSON and sends the edit, category, more
 * and scan buttons to other screens. onCreateView binds the views, parses AppCache.getUserJson()
 * into cacheUserInfoDTO, wires the click listeners and then calls initUserProfileView. That method
 * fills the text, avatar and plus-account button, and through initRatingView the star row. Each
 * child screen is started for a result, and onActivityResult re-parses the cache on RESULT_OK and
 * redraws, so those screens must write updated user JSON to AppCache before they return. The
 * camera permission flow ends in onComplete callbacks that launch the QR scanner with the same
 * settings.
 */
package com.raltalin.android.sling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.raltalin.android.framework.component.AppImageView;
import com.raltalin.android.framework.component.RoundedImageView;
import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.PermissionChecker;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.component.ScannerActivity;
import com.raltalin.android.sling.model.UserInfoDTO;
import com.squareup.picasso.Picasso;

public class ProfileFragment extends Fragment {
    /**
     * Bound fields are package-visible rather than private because ProfileFragment_ViewBinding
     * assigns them directly; every one of them is null until ButterKnife.bind runs in
     * onCreateView.
     */
    @BindView(R.id.editProfileButton)
    Button editProfileButton;
    @BindView(R.id.editCategoryButton)
    Button editCategoryButton;
    @BindView(R.id.moreButton)
    Button moreButton;

    @BindView(R.id.profilePhotoImage)
    RoundedImageView profilePhotoImage;
    @BindView(R.id.nameTextView)
    TextView nameTextView;
    @BindView(R.id.emailTextView)
    TextView emailTextView;
    @BindView(R.id.employmentStatusTextView)
    TextView employmentStatusTextView;
    @BindView(R.id.ratingWrapperView)
    RelativeLayout ratingWrapperView;
    @BindView(R.id.aboutMeTextView)
    TextView aboutMeTextView;
    @BindView(R.id.buyPlusButton)
    Button buyPlusButton;
    @BindView(R.id.ratingImage1)
    AppImageView ratingImage1;
    @BindView(R.id.ratingImage2)
    AppImageView ratingImage2;
    @BindView(R.id.ratingImage3)
    AppImageView ratingImage3;
    @BindView(R.id.ratingImage4)
    AppImageView ratingImage4;
    @BindView(R.id.ratingImage5)
    AppImageView ratingImage5;

    @BindView(R.id.scanQrcodeButton)
    Button scanQrcodeButton;

    /**
     * Parsed copy of the cached user JSON that every render method reads; it is replaced only when
     * a parse succeeds, so a failed parse keeps the previous value, or null before the first
     * success.
     */
    private UserInfoDTO cacheUserInfoDTO;
    private ProgressDialog pd;

    @Override
    public void onStart() {
        // The Facebook SDK is initialized before super.onStart on every start, using the
        // application context rather than the activity.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Runs on every resume, so coming back from a child screen logs the profile screen view
        // again.
        Util.analyticLogScreen(getActivity().getApplicationContext(), Constants.ANALYTICS_SCREEN_PROFILE_TAB);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the host call onCreateOptionsMenu below, which adds only an empty menu.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        ButterKnife.bind(this, rootView);

        // Parsing must come before initUserProfileView at the end of this method, because that
        // method dereferences cacheUserInfoDTO without a check.
        DTOParser dto = DTOParser.parse(AppCache.getUserJson());
        if(dto.isSuccess) {
            cacheUserInfoDTO  = dto.result(UserInfoDTO.class);
            Util.log("cacheUserInfoDTO = " + AppCache.getUserJson());
        }

        // The button stays hidden and its listener does nothing; initUserProfileView still sets
        // its text and enabled state while it is invisible.
        buyPlusButton.setVisibility(View.INVISIBLE);
        buyPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                // The request code brings the result back to the EDIT_PROFILE_REQUEST branch of
                // onActivityResult, which reloads the cache on RESULT_OK.
                intent.putExtra("isEdit", true);
                startActivityForResult(intent, Constants.EDIT_PROFILE_REQUEST);
                // Called right after starting the activity so that the fade animations replace the
                // default transition for this launch.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        editCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JobCategoryActivity.class);
                intent.putExtra("isEdit", true);
                startActivityForResult(intent, Constants.EDIT_CATEGORY_REQUEST);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MoreActivity.class);
                // MoreActivity reports what the user chose through the Constants.INTENT_ACTION int
                // extra, which onActivityResult checks for buy-plus or logout.
                startActivityForResult(intent, Constants.VIEW_MORE_REQUEST);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        scanQrcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When runtime permissions have to be requested, the scan starts only from the
                // listener's onComplete after the CAMERA check. Otherwise it starts at once. A
                // permission request that is answered later is resolved in
                // onRequestPermissionsResult below.
                if (PermissionChecker.isAskPermission()) {
                    PermissionChecker.permissionsSingleCheck(getActivity(), "android.permission.CAMERA",
                        new PermissionChecker.MyPermissionListener() {
                            @Override
                            public void onComplete() {
                                IntentIntegrator integrator = new IntentIntegrator(getActivity());
                                integrator.setCaptureActivity(ScannerActivity.class);
                                integrator.setOrientationLocked(true);
                                integrator.setBeepEnabled(false);
                                integrator.addExtra("PROMPT_MESSAGE", "");
                                integrator.initiateScan();
                            }
                        });
                } else {
                    IntentIntegrator integrator = new IntentIntegrator(getActivity());
                    integrator.setCaptureActivity(ScannerActivity.class);
                    integrator.setOrientationLocked(true);
                    integrator.setBeepEnabled(false);
                    integrator.addExtra("PROMPT_MESSAGE", "");
                    integrator.initiateScan();
                }
            }
        });

        initUserProfileView();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    //Method to handle when any menu item gets clicked
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No items are handled here, so every selection falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch acts only on RESULT_OK, so a cancelled child screen leaves the cached DTO
        // and the views as they were.
        Util.log("requestCode = " + requestCode + " | " + resultCode);
        if (requestCode == Constants.EDIT_CATEGORY_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // A category edit also asks the host MainActivity to refresh its job card before
                // the profile is redrawn.
                DTOParser dto = DTOParser.parse(AppCache.getUserJson());
                if(dto.isSuccess) {
                    cacheUserInfoDTO  = dto.result(UserInfoDTO.class);
                    Util.log("cacheUserInfoDTO = " + AppCache.getUserJson());
                }
                refreshJobCard();
                initUserProfileView();
            }
        } else if (requestCode == Constants.EDIT_PROFILE_REQUEST) {
            if(resultCode == Activity.RESULT_OK){
                DTOParser dto = DTOParser.parse(AppCache.getUserJson());
                if(dto.isSuccess) {
                    cacheUserInfoDTO  = dto.result(UserInfoDTO.class);
                    Util.log("cacheUserInfoDTO = " + AppCache.getUserJson());
                }
                initUserProfileView();
            }
        } else if (requestCode == Constants.VIEW_MORE_REQUEST) {
            if(resultCode == Activity.RESULT_OK){
                // The action extra reads as -1 when it is missing, so a result without it does
                // nothing unless one of the action constants is -1.
                if (data.getIntExtra(Constants.INTENT_ACTION, -1) == Constants.INTENT_BUYPLUS_ACTION) {
                    DTOParser dto = DTOParser.parse(AppCache.getUserJson());
                    if(dto.isSuccess) {
                        cacheUserInfoDTO  = dto.result(UserInfoDTO.class);
                        Util.log("cacheUserInfoDTO = " + AppCache.getUserJson());
                    }
                    initUserProfileView();
                } else if (data.getIntExtra(Constants.INTENT_ACTION, -1) == Constants.INTENT_LOGOUT_ACTION) {
                    //Delete all user data
                    AppCache.clearUserData();
                    // Cached user data is cleared before IntroActivity starts, and the host
                    // activity is finished afterwards so that going back cannot return to this
                    // profile.
                    Intent intent = new Intent(getActivity(), IntroActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    getActivity().finish();
                }
            }
        } else if (requestCode == Constants.INAPP_REQUEST) {
            // Results for INAPP_REQUEST are handled like a profile edit: reload the cache and
            // redraw.
            if(resultCode == Activity.RESULT_OK){
                DTOParser dto = DTOParser.parse(AppCache.getUserJson());
                if(dto.isSuccess) {
                    cacheUserInfoDTO  = dto.result(UserInfoDTO.class);
                    Util.log("cacheUserInfoDTO = " + AppCache.getUserJson());
                }
                initUserProfileView();
            }
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if(resultCode == Activity.RESULT_OK){

                // The scanner result is parsed into an IntentResult, and its contents are only
                // logged; nothing else is done with the scanned value.
                IntentResult qrCodeResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

                Util.log("Riley test scanner result = " + qrCodeResult.getContents());
            }
        }
    }

    /**
     * Sets the state of every profile view on each call, so repeated calls after edits always
     * reflect the current cacheUserInfoDTO. The one exception is the avatar, which keeps its
     * previous image when the avatars list is null or empty.
     */
    private void initUserProfileView() {
        // Profile Image
        if (cacheUserInfoDTO.avatars != null && cacheUserInfoDTO.avatars.size() > 0) {
            // The image URL is Constants.IMAGE_URL followed by userAvatar(). The loading
            // placeholder shows until the image arrives, and the error drawable shows if the load
            // fails.
            Picasso.with(getActivity()).load(Constants.IMAGE_URL + cacheUserInfoDTO.userAvatar())
                    .error(R.drawable.ic_error_placeholder)
                    .placeholder(R.drawable.ic_loading_placeholder)
                    .into(profilePhotoImage);
        }
        nameTextView.setText(cacheUserInfoDTO.name);
        emailTextView.setText(cacheUserInfoDTO.email);
        // The employment status line is hidden on every render, whatever the DTO holds.
        employmentStatusTextView.setVisibility(View.GONE);
        if (cacheUserInfoDTO.aboutMe != null && cacheUserInfoDTO.aboutMe.length() > 0) {
            aboutMeTextView.setText(cacheUserInfoDTO.aboutMe);
            aboutMeTextView.setVisibility(View.VISIBLE);
        } else {
            aboutMeTextView.setVisibility(View.GONE);
        }

        // An expired plus account gets an enabled purchase label, with the price only when
        // plusAccPrice is non-null. An active one gets a disabled label with the days left, so
        // plusDayRemaining 12 shows "(12 days)".
        if (cacheUserInfoDTO.isPlusExpired) {
            if (cacheUserInfoDTO.plusAccPrice != null) {
                String displayPrice = cacheUserInfoDTO.getDisplayPlusAccountPrice();
                buyPlusButton.setText("Get SlingApp+ for $" + displayPrice + "/mo");
                buyPlusButton.setEnabled(true);
            } else {
                buyPlusButton.setText("Get SlingApp+");
                buyPlusButton.setEnabled(true);
            }
        } else {
            buyPlusButton.setText("SlingApp+ (" + cacheUserInfoDTO.plusDayRemaining + " days)");
            buyPlusButton.setEnabled(false);
        }
        Util.log("Casey plus day remaining : " + cacheUserInfoDTO.plusDayRemaining);

        initRatingView();
    }

    /**
     * Tints all five star images and hides them, then shows the first N. For example, rating 3
     * shows images 1 to 3 and keeps 4 and 5 gone, and any rating above 4 shows all five.
     */
    private void initRatingView() {
        ratingImage1.setColorFilter(getActivity().getResources().getColor(R.color.my_red_light_color));
        ratingImage2.setColorFilter(getActivity().getResources().getColor(R.color.my_red_light_color));
        ratingImage3.setColorFilter(getActivity().getResources().getColor(R.color.my_red_light_color));
        ratingImage4.setColorFilter(getActivity().getResources().getColor(R.color.my_red_light_color));
        ratingImage5.setColorFilter(getActivity().getResources().getColor(R.color.my_red_light_color));

        ratingImage1.setVisibility(View.GONE);
        ratingImage2.setVisibility(View.GONE);
        ratingImage3.setVisibility(View.GONE);
        ratingImage4.setVisibility(View.GONE);
        ratingImage5.setVisibility(View.GONE);

        if (cacheUserInfoDTO.rating > 0) {
            ratingImage1.setVisibility(View.VISIBLE);
        }
        if (cacheUserInfoDTO.rating > 1) {
            ratingImage2.setVisibility(View.VISIBLE);
        }
        if (cacheUserInfoDTO.rating > 2) {
            ratingImage3.setVisibility(View.VISIBLE);
        }
        if (cacheUserInfoDTO.rating > 3) {
            ratingImage4.setVisibility(View.VISIBLE);
        }
        if (cacheUserInfoDTO.rating > 4) {
            ratingImage5.setVisibility(View.VISIBLE);
        }
        // The wrapper is hidden only for a rating of exactly 0; a negative rating leaves the
        // wrapper visible with no stars.
        if (cacheUserInfoDTO.rating == 0) {
            ratingWrapperView.setVisibility(View.GONE);
        } else {
            ratingWrapperView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cast assumes the host is MainActivity, and the null check skips the call when the
     * fragment is detached.
     */
    private void refreshJobCard() {
        if (getActivity() != null) {
            ((MainActivity)getActivity()).refreshJobCard();
        }
    }

    /**
     * Entry point for the host to re-read AppCache and redraw; it needs the views bound, so it
     * must run after onCreateView.
     */
    public void refreshProfilePage() {
        DTOParser dto = DTOParser.parse(AppCache.getUserJson());
        if(dto.isSuccess) {
            cacheUserInfoDTO  = dto.result(UserInfoDTO.class);
            Util.log("cacheUserInfoDTO = " + AppCache.getUserJson());
        }
        initUserProfileView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the permission answer to PermissionChecker, whose onComplete starts the scanner
        // with the same settings as the click handler, so a change to the scanner settings must be
        // made in all three places.
        PermissionChecker.onRequestSinglePermissionResult(getActivity(), requestCode, permissions, grantResults,
            new PermissionChecker.MyPermissionListener() {
                @Override
                public void onComplete() {
                    IntentIntegrator integrator = new IntentIntegrator(getActivity());
                    integrator.setCaptureActivity(ScannerActivity.class);
                    integrator.setOrientationLocked(true);
                    integrator.setBeepEnabled(false);
                    integrator.addExtra("PROMPT_MESSAGE", "");
                    integrator.initiateScan();
                }
            });
    }
}
