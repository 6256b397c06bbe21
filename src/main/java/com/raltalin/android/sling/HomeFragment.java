/*
 * Shows job cards in a swipe deck and turns each swipe into a job action: left skips, right
 * applies, up opens a chat with the recruiter and down bookmarks. Cards come either from a paged,
 * location-based feed, fetched by retrieveJob with a server cursor kept in code, or from one
 * company's list, fetched by retrieveJobByCompanyId, which sets isSingleCompanyJobs. jobList backs
 * the deck adapter, and currentSelectedPosition marks the first card not yet swiped; after a
 * swipe, the handler moves it past that card and then either prefetches the feed or, in company
 * mode, alerts at the last card. Apply, chat and bookmark limits are checked against a user object
 * re-read from AppCache, and successful actions write the raised counts back there. The buttons
 * and the job detail screen's result drive the same swipes from code.
 */
package com.raltalin.android.sling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.raltalin.android.framework.component.AdapterCallback;
import com.raltalin.android.framework.http.AppHttpCallback;
import com.raltalin.android.framework.http.AppHttpResponse;
import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.adapter.SwipeDeckAdapter;
import com.raltalin.android.sling.http.AppApi;
import com.raltalin.android.sling.model.CountdownDTO;
import com.raltalin.android.sling.model.JobDTO;
import com.raltalin.android.sling.model.UserInfoDTO;
import com.raltalin.android.swipecard.SwipeDeck;
import com.skyfishjy.library.RippleBackground;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements AdapterCallback {
    /**
     * Backs the deck adapter and holds feed pages in the order received. Swipe callbacks index
     * into it by the position the deck reports, so removing entries from its front shifts every
     * later position down.
     */
    private ArrayList<DTO> jobList = new ArrayList<>();
    private ArrayList<String> testData;
    private SwipeDeckAdapter adapter;
    /**
     * Coordinates sent with job requests. Both are replaced from AppCache.lastLocation whenever it
     * exists, so these starting values are sent only by retrieveJobByCompanyId, and only if no
     * location was read before.
     */
    private double longtitude = 101.621722;
    private double latitude = 3.046536;
    /**
     * Feed paging cursor taken from the last response's meta. Null asks for the first page, and
     * retrieveJob(true) resets it.
     */
    private String code = null;
    /**
     * Counts the one-second waits for a location. Once it passes 15, the user is asked to turn
     * location on instead.
     */
    private int retryCount = 0;
    /**
     * Stays set for the whole feed fetch, including chained pages, so swipes do not start a second
     * request with the same cursor.
     */
    private boolean isRetrieving = false;
    /**
     * Index in jobList of the first card not yet swiped; jobList.size() minus this value is the
     * number of cards left.
     */
    private int currentSelectedPosition = 0;
    /**
     * User profile and usage counters with their maximums. Swipe handlers re-read it from AppCache
     * before each limit check. The profile check and every counter update dereference it, so
     * onCreateView's parse or retrieveMe must have set it first.
     */
    private UserInfoDTO cacheUserInfoDTO;
    /**
     * Right swipes since the view was created. From UPDATE_PROFILE_MAX_COUNTER up to 98, an apply
     * also runs the profile check again.
     */
    private int updateProfileCounter = 0;
    /**
     * True while no card shows, and the bookmark and chat buttons do nothing then. It starts true
     * and becomes false once a feed response leaves cards past currentSelectedPosition.
     */
    private boolean noMoreCardShown = true;
    /**
     * Spinner shown while a countdown request runs; that request's callbacks dismiss it.
     */
    private ProgressDialog pd;
    /**
     * Set while the apply-limit countdown request is out. Further right swipes over the limit send
     * nothing until it returns.
     */
    private boolean isShowingApplyLimitInProgress = false;
    /**
     * Once true, retrieveJob stops requesting the feed and shows the no-more-jobs alert instead.
     * It is set when the feed runs out with no card left, or from outside through
     * setGlobalNoMoreJobs.
     */
    private boolean globalNoMoreJobs = false;
    /**
     * Set by retrieveJobByCompanyId and cleared at the start of every retrieveJob. In company
     * mode, swipes never prefetch, and the last card raises an alert.
     */
    private boolean isSingleCompanyJobs = false;
    /**
     * Read from the company response's meta. It picks which of the two end-of-company alert texts
     * is shown, and companyName fills in that message.
     */
    private boolean appliedBefore;
    private String companyName;


    /**
     * Views bound by ButterKnife in onCreateView. ripleContent is the loading animation shown
     * while job requests run.
     */
    @BindView(R.id.ripleContent)
    RippleBackground ripleContent;

    @BindView(R.id.applyButton)
    Button applyButton;

    @BindView(R.id.skipButton)
    Button skipButton;

    @BindView(R.id.chatButton)
    Button chatButton;

    @BindView(R.id.bookmarkButton)
    Button bookmarkButton;

    @BindView(R.id.swipe_deck)
    SwipeDeck swipeDeck;

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Refetches the user on every resume, so counts and profile fields changed elsewhere, such
        // as in the profile editor, reach the cache and cacheUserInfoDTO.
        retrieveMe();
        Util.analyticLogScreen(getActivity().getApplicationContext(), Constants.ANALYTICS_SCREEN_HOME_TAB);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu would not run for this fragment.
        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Binding must come before any use of swipeDeck or the buttons below.
        ButterKnife.bind(this, rootView);

        // Loads the cached user so limit and profile checks work before retrieveMe answers. If the
        // cache does not parse, cacheUserInfoDTO keeps its previous value.
        DTOParser dto = DTOParser.parse(AppCache.getUserJson());
        if(dto.isSuccess){
            cacheUserInfoDTO = dto.result(UserInfoDTO.class);
            Util.log("cacheUserInfoDTO = "+AppCache.getUserJson());
        }
        updateProfileCounter = 0;

        swipeDeck.setHardwareAccelerationEnabled(true);

        testData = new ArrayList<>();
        // The adapter is given jobList itself, so later list changes only need
        // notifyDataSetChanged. This fragment receives card taps through
        // AdapterCallback.clickCard.
        adapter = new SwipeDeckAdapter(jobList, getActivity(), this);
        swipeDeck.setAdapter(adapter);
        swipeDeck.setEffectImage(R.id.effectImageView);

        // Each handler receives the jobList index of the card that just left the deck.
        swipeDeck.setEventCallback(new SwipeDeck.SwipeEventCallback() {
            @Override
            public void cardSwipedLeft(int position) {
                JobDTO jobDTO = (JobDTO) jobList.get(position);
                // The skip request is sent without waiting for it, and its result is ignored
                // either way.
                AppApi.skipJob(jobDTO.id, new AppHttpCallback() {
                    @Override
                    public void onSuccess(AppHttpResponse response) {}

                    @Override
                    public void onFailure(AppHttpResponse response) {}
                });

                // Moves past the swiped card; the checks below count only the cards left after it.
                currentSelectedPosition = position+1;
                if(isSingleCompanyJobs){
                    // Zero left means the company's last card was just swiped. The alert's OK
                    // button then returns to the general feed through retrieveJob(true).
                    if(((jobList.size() - currentSelectedPosition) == 0)){
                        if(appliedBefore){
                            displayAlertMessage(getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_with_apply_before_title),getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_with_apply_before_message,companyName));
                        }
                        else {
                            displayAlertMessage(getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_title),getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_message,companyName));
                        }
                    }
                }
                else {
                    // Example: with 10 cards and position 7 swiped, currentSelectedPosition
                    // becomes 8 and 2 cards remain. The next page is fetched when 2 is below
                    // MINIMUM_CARD and no fetch is already running.
                    if (((jobList.size() - currentSelectedPosition) < Constants.MINIMUM_CARD) && (!isRetrieving)) {
                        retrieveJob(false);
                    }
                }
            }

            @Override
            public void cardSwipedRight(int position) {
                final JobDTO jobDTO = (JobDTO) jobList.get(position);
                updateProfileCounter += 1;

                // Re-reads the cache because apply, chat and bookmark successes, and retrieveMe,
                // update the stored JSON rather than only this field.
                DTOParser dto = DTOParser.parse(AppCache.getUserJson());
                if(dto.isSuccess){
                    cacheUserInfoDTO = dto.result(UserInfoDTO.class);
                    Util.log("cacheUserInfoDTO = "+AppCache.getUserJson());
                }
                Util.log("applyCount = "+cacheUserInfoDTO.applyCount);

                // The cached count decides only whether to ask the server. The countdown response
                // carries its own applyCount and maxApplyCount, and those decide what happens
                // next.
                if(cacheUserInfoDTO.applyCount >= cacheUserInfoDTO.maxApplyCount) {
                    // Copies kept for the callbacks, which run after the deck has already moved
                    // on.
                    final int passInPosition = position;
                    final long passInJobID = jobDTO.id;

                    // If a countdown request is already out, this swipe sends nothing, and its
                    // card stays swiped away.
                    if(!isShowingApplyLimitInProgress){
                        isShowingApplyLimitInProgress = true;
                        // Indeterminate and not cancelable, so the user waits for the server's
                        // answer.
                        pd = ProgressDialog.show(getActivity(), "", "Please wait...", true, false);

                    AppApi.getCountdownTimeForApplyJob(new AppHttpCallback() {
                        @Override
                        public void onSuccess(AppHttpResponse response) {
                            if (pd != null) pd.dismiss();
                            isShowingApplyLimitInProgress = false;
                            DTOParser dto = DTOParser.parse(response.getMessage());
                            if(dto.isSuccess){
                                CountdownDTO countdownDTO = dto.result(CountdownDTO.class);

                                // The server still reports the limit. The swiped card is restored
                                // by dropping the passInPosition cards before it, and
                                // countdownDTO.job gives the hours until more applications.
                                if(countdownDTO.applyCount >= countdownDTO.maxApplyCount){
                                    for(int i=0; i<passInPosition; i++){
                                        jobList.remove(0);
                                    }
                                    adapter.notifyDataSetChanged();
                                    // Re-setting the adapter makes the deck start again at jobList
                                    // index 0, which is now the swiped card.
                                    swipeDeck.setAdapter(adapter);
                                    Util.showAlertDialog(getActivity(), "Oops!", "Oops! You are out of applications. Come back in "+countdownDTO.job+" hours.");
                                }
                                else if (!isCheckProfileCompleted()) {
                                    // As below the limit, an incomplete profile sends no
                                    // application and puts the swiped card back on top.
                                    for(int i=0; i<passInPosition; i++){
                                        jobList.remove(0);
                                    }
                                    adapter.notifyDataSetChanged();
                                    swipeDeck.setAdapter(adapter);
                                }
                                else
                                {
                                    // Adopts the server's count, which is below the maximum here,
                                    // so the next local check starts from it.
                                    cacheUserInfoDTO.applyCount = countdownDTO.applyCount;

                                    AppApi.applyJob(passInJobID, new AppHttpCallback() {
                                        @Override
                                        public void onSuccess(AppHttpResponse response) {
                                            // The count rises only after the server accepts the
                                            // apply. It is written back wrapped under result, so
                                            // DTOParser.parse(AppCache.getUserJson()) reads it the
                                            // same way as a server response.
                                            cacheUserInfoDTO.applyCount++;
                                            ObjectNode myNode = DTOParser.mapper.createObjectNode();
                                            myNode.set("result", DTOParser.mapper.valueToTree(cacheUserInfoDTO));
                                            AppCache.updateUserJson(DTOParser.toJSONString(myNode));
                                        }

                                        @Override
                                        public void onFailure(AppHttpResponse response) {}
                                    });

                                    // The same advance and prefetch steps as a right swipe below
                                    // the limit, run here only after the server allowed the apply.
                                    currentSelectedPosition = passInPosition+1;
                                    if(isSingleCompanyJobs){
                                        if(((jobList.size() - currentSelectedPosition) == 0)){
                                            if(appliedBefore){
                                                displayAlertMessage(getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_with_apply_before_title),getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_with_apply_before_message,companyName));
                                            }
                                            else {
                                                displayAlertMessage(getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_title),getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_message,companyName));
                                            }
                                        }
                                    }
                                    else {
                                        if (((jobList.size() - currentSelectedPosition) < Constants.MINIMUM_CARD) && (!isRetrieving)) {
                                            retrieveJob(false);
                                        }
                                    }

                                    if((updateProfileCounter >= Constants.UPDATE_PROFILE_MAX_COUNTER) && (updateProfileCounter<99)){
                                        isCheckProfileCompleted();
                                    }
                                }
                            }
                            else {
                                // The countdown response did not parse. The card is restored, and
                                // a fixed 12-hour message is shown.
                                for(int i=0; i<passInPosition; i++){
                                    jobList.remove(0);
                                }
                                adapter.notifyDataSetChanged();
                                swipeDeck.setAdapter(adapter);
                                Util.showAlertDialog(getActivity(), "Oops!", "Oops! You are out of applications. Come back in 12 hours.");
                            }
                        }

                        @Override
                        public void onFailure(AppHttpResponse response) {
                            // Clearing the flag lets the next right swipe over the limit ask the
                            // server again.
                            if (pd != null) pd.dismiss();
                            isShowingApplyLimitInProgress = false;
                            // Nothing was applied, so the swiped card comes back on top.
                            for(int i=0; i<passInPosition; i++){
                                jobList.remove(0);
                            }
                            adapter.notifyDataSetChanged();
                            swipeDeck.setAdapter(adapter);
                            Util.showErrorDialog(getActivity(), response);
                        }
                    });
                    }
                } else {
                    if (!isCheckProfileCompleted()) {
                        // Example: with position 3 swiped, entries 0 to 2 are removed, the swiped
                        // job becomes index 0, and re-setting the adapter shows it on top again.
                        for(int i=0; i<position; i++){
                            jobList.remove(0);
                        }
                        adapter.notifyDataSetChanged();
                        swipeDeck.setAdapter(adapter);
                    } else {
                        // The apply request is sent without waiting for it. The deck advances at
                        // once, and the cached count rises only if the request succeeds.
                        AppApi.applyJob(jobDTO.id, new AppHttpCallback() {
                            @Override
                            public void onSuccess(AppHttpResponse response) {
                                cacheUserInfoDTO.applyCount++;
                                ObjectNode myNode = DTOParser.mapper.createObjectNode();
                                myNode.set("result", DTOParser.mapper.valueToTree(cacheUserInfoDTO));
                                AppCache.updateUserJson(DTOParser.toJSONString(myNode));
                            }

                            @Override
                            public void onFailure(AppHttpResponse response) {

                            }
                        });

                        currentSelectedPosition = position+1;
                        if(isSingleCompanyJobs){
                            if(((jobList.size() - currentSelectedPosition) == 0)){
                                if(appliedBefore){
                                    displayAlertMessage(getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_with_apply_before_title),getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_with_apply_before_message,companyName));
                                }
                                else {
                                    displayAlertMessage(getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_title),getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_message,companyName));
                                }
                            }
                        }
                        else {
                            if (((jobList.size() - currentSelectedPosition) < Constants.MINIMUM_CARD) && (!isRetrieving)) {
                                retrieveJob(false);
                            }
                        }

                        if((updateProfileCounter >= Constants.UPDATE_PROFILE_MAX_COUNTER) && ((updateProfileCounter<99))) {
                            isCheckProfileCompleted();
                        }
                    }
                }
            }

            @Override
            public void cardSwipedUp(int position) {
                // Re-reads the cached user for the current chat counts.
                DTOParser dto = DTOParser.parse(AppCache.getUserJson());
                if(dto.isSuccess){
                    cacheUserInfoDTO = dto.result(UserInfoDTO.class);
                    Util.log("cacheUserInfoDTO = "+AppCache.getUserJson());
                }
                Util.log("chatCount = "+cacheUserInfoDTO.chatCount);
                Util.log("maxChatCount = "+cacheUserInfoDTO.maxChatCount);

                // At the chat limit, the card is restored at once, before the countdown request,
                // while the apply path waits for the server first.
                if(cacheUserInfoDTO.chatCount >= cacheUserInfoDTO.maxChatCount) {
                    for(int i=0; i<position; i++){
                        jobList.remove(0);
                    }
                    adapter.notifyDataSetChanged();
                    swipeDeck.setAdapter(adapter);

                    pd = ProgressDialog.show(getActivity(), "", "Please wait...", true, false);
                    AppApi.getCountdownTimeForChat(new AppHttpCallback() {
                        @Override
                        public void onSuccess(AppHttpResponse response) {
                            if (pd != null) pd.dismiss();
                            DTOParser dto = DTOParser.parse(response.getMessage());
                            if(dto.isSuccess){
                                CountdownDTO countdownDTO = dto.result(CountdownDTO.class);
                                // countdownDTO.chat is the number of hours shown. If the response
                                // does not parse, a fixed 12 is shown instead.
                                Util.showAlertDialog(getActivity(), "Oops!", "Your Instant Chat will be recharged in  "+(countdownDTO.chat)+" hours.");
                            }
                            else {
                                Util.showAlertDialog(getActivity(), "Oops!", "Your Instant Chat will be recharged in 12 hours.");
                            }
                        }

                        @Override
                        public void onFailure(AppHttpResponse response) {
                            // On failure only the spinner is dismissed. No message is shown, and
                            // the card is already back on top.
                            if (pd != null) pd.dismiss();
                        }
                    });

                } else {
                    if (!isCheckProfileCompleted()) {
                        for(int i=0; i<position; i++){
                            jobList.remove(0);
                        }
                        adapter.notifyDataSetChanged();
                        swipeDeck.setAdapter(adapter);
                    } else {

                        final JobDTO jobDTO = (JobDTO) jobList.get(position);
                        // Chat use is counted locally and saved to the cache before the chat
                        // screen opens; nothing in this class sends a request to record it.
                        cacheUserInfoDTO.chatCount++;
                        ObjectNode myNode = DTOParser.mapper.createObjectNode();
                        myNode.set("result", DTOParser.mapper.valueToTree(cacheUserInfoDTO));
                        AppCache.updateUserJson(DTOParser.toJSONString(myNode));
                        // MainActivity refreshes its other pages from the updated cache, as it
                        // also does after a bookmark succeeds.
                        refreshOtherPage();

                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("jobID", jobDTO.id);
                        intent.putExtra("recruiterName", jobDTO.recruiter.name);
                        // The company logo's id, or null when the company has no logo.
                        intent.putExtra("recruiterAvatarID", jobDTO.company.logo != null ? jobDTO.company.logo.id : null);
                        intent.putExtra("jobPosition", jobDTO.position);
                        startActivity(intent);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                        // The deck then advances as after any other swipe, even though the chat
                        // screen now covers it.
                        currentSelectedPosition = position+1;
                        if(isSingleCompanyJobs){
                            if(((jobList.size() - currentSelectedPosition) == 0)){
                                if(appliedBefore){
                                    displayAlertMessage(getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_with_apply_before_title),getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_with_apply_before_message,companyName));
                                }
                                else {
                                    displayAlertMessage(getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_title),getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_message,companyName));
                                }
                            }
                        }
                        else {
                            if (((jobList.size() - currentSelectedPosition) < Constants.MINIMUM_CARD) && (!isRetrieving)) {
                                retrieveJob(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void cardSwipedDown(int position) {
                final JobDTO jobDTO = (JobDTO) jobList.get(position);

                DTOParser dto = DTOParser.parse(AppCache.getUserJson());
                if(dto.isSuccess){
                    cacheUserInfoDTO = dto.result(UserInfoDTO.class);
                    Util.log("cacheUserInfoDTO = "+AppCache.getUserJson());
                }

                Util.log("bookmarkCount = "+cacheUserInfoDTO.bookmarkCount);

                // The bookmark limit uses only the cached counts, with no server countdown. At the
                // limit, the alert is shown and the card is restored.
                if(cacheUserInfoDTO.bookmarkCount >= cacheUserInfoDTO.maxBookmarkCount) {
                    Util.showAlertDialog(getActivity(), "Oops!", Constants.BOOKMARK_MAX_MSG);

                    for(int i=0; i<position; i++){
                        jobList.remove(0);
                    }
                    adapter.notifyDataSetChanged();
                    swipeDeck.setAdapter(adapter);

                } else {
                    // The deck advances without waiting for the bookmark request, and the cached
                    // count rises only on success.
                    AppApi.bookmarkJob(jobDTO.id, new AppHttpCallback() {
                        @Override
                        public void onSuccess(AppHttpResponse response) {

                            Util.log("Bookmark Response: " + response.getMessage());

                            cacheUserInfoDTO.bookmarkCount++;
                            ObjectNode myNode = DTOParser.mapper.createObjectNode();
                            myNode.set("result", DTOParser.mapper.valueToTree(cacheUserInfoDTO));
                            AppCache.updateUserJson(DTOParser.toJSONString(myNode));
                            refreshOtherPage();
                        }

                        @Override
                        public void onFailure(AppHttpResponse response) {
                            // A failure is only logged; the deck has already moved past the card.
                            Util.log("Bookmark Failed Response: " + response.getMessage());
                        }
                    });

                    currentSelectedPosition = position+1;
                    if(isSingleCompanyJobs){
                        if(((jobList.size() - currentSelectedPosition) == 0)){
                            if(appliedBefore){
                                displayAlertMessage(getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_with_apply_before_title),getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_with_apply_before_message,companyName));
                            }
                            else {
                                displayAlertMessage(getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_title),getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_message,companyName));
                            }
                        }
                    }
                    else {
                        if (((jobList.size() - currentSelectedPosition) < Constants.MINIMUM_CARD) && (!isRetrieving)) {
                            retrieveJob(false);
                        }
                    }
                }
            }

            @Override
            public void cardActionDown() {

            }

            @Override
            public void cardActionUp() {

            }

            @Override
            public void cardsDepleted() {
                // In company mode, the end of the deck is handled by the last-card alert instead.
                // A prefetch still running with the cursor fills the deck; asking again with the
                // same cursor would append its page twice.
                if(!isSingleCompanyJobs){
                    // Turns off the bookmark and chat buttons until a fetch brings cards back.
                    noMoreCardShown = true;
                    if(!isRetrieving || code == null) {
                        retrieveJob(false);
                    }
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every swipe this class starts from code passes 200. The resulting cardSwipedLeft
                // call then sends the skip.
                swipeDeck.swipeTopCardLeft(200);
            }
        });

        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first; only Yes swipes the card down, which runs
                // cardSwipedDown.
                if(!noMoreCardShown) {
                    LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(getActivity())
                            .setTopColorRes(R.color.my_primary_light_color)
                            .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                            .setMessage("Do you want to bookmark this job?")
                            .setTopTitle("Confirm")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    swipeDeck.swipeTopCardDown(200);
                                }
                            })
                            .setNegativeButton("No", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });

                    lovelyStandardDialog.show();
                }
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!noMoreCardShown){
                    LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(getActivity())
                            .setTopColorRes(R.color.my_primary_light_color)
                            .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                            .setMessage("Do you want to chat with the recruiter of this job?")
                            .setTopTitle("Confirm")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The profile is checked before swiping, so an incomplete
                                    // profile leaves the card in place; cardSwipedUp checks it
                                    // again after the swipe.
                                    if(isCheckProfileCompleted()){
                                        swipeDeck.swipeTopCardUp(200);
                                    }
                                }
                            })
                            .setNegativeButton("No", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });

                    lovelyStandardDialog.show();
                }
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With an incomplete profile, only the completion dialog shows and no swipe
                // happens.
                if(isCheckProfileCompleted()){
                    swipeDeck.swipeTopCardRight(200);
                }
            }
        });

        // skip, chat, bookmark, apply button selected color
        skipButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dims the button while pressed and restores it on release or cancel. Returning
                // false lets the click listener set above still receive the tap.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
                    v.setAlpha(0.7f);
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }
                return false;
            }
        });

        bookmarkButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
                    v.setAlpha(0.7f);
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }
                return false;
            }
        });

        chatButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
                    v.setAlpha(0.7f);
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }
                return false;
            }
        });

        applyButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
                    v.setAlpha(0.7f);
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }
                return false;
            }
        });

        //params come with mainActivity. if not empty, just retrieve company job
        MainActivity mainActivity = (MainActivity) getActivity();

        // The host must be MainActivity. A non-empty company id starts company mode; otherwise the
        // feed loads its first page with the cursor cleared.
        if(mainActivity.getCompanyId() != null && mainActivity.getCompanyId().length() > 0 ) {
            Util.log("***** mainActivity.getCompanyId() : " + mainActivity.getCompanyId());
            retrieveJobByCompanyId(mainActivity.getCompanyId());
        }
        else {
            retrieveJob(true);
        }
        return rootView;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // The menu resource adds nothing to this tab.
        inflater.inflate(R.menu.menu_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item){
        // No item is handled here, so every selection goes to the superclass.
        switch(item.getItemId()){
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Util.log("requestCode = "+requestCode+" | "+resultCode);
        // The job detail screen returns the user's choice in INTENT_ACTION, and a missing extra
        // reads as -1. Each action swipes the deck's top card, as the matching button does.
        if((requestCode == Constants.VIEW_JOB_DETAIL_REQUEST)){
            if(resultCode == Activity.RESULT_OK) {
                if(data != null) {
                    if(data.getIntExtra(Constants.INTENT_ACTION, -1) == Constants.INTENT_SKIP_ACTION){
                        swipeDeck.swipeTopCardLeft(200);
                    }
                    else if(data.getIntExtra(Constants.INTENT_ACTION, -1) == Constants.INTENT_APPLY_ACTION) {
                        // Apply and chat still need a complete profile. Bookmark from here skips
                        // the confirmation dialog that the bookmark button shows.
                        if(isCheckProfileCompleted()){
                            swipeDeck.swipeTopCardRight(200);
                        }
                    }
                    else if(data.getIntExtra(Constants.INTENT_ACTION, -1) == Constants.INTENT_CHAT_ACTION) {
                        if(isCheckProfileCompleted()){
                            swipeDeck.swipeTopCardUp(200);
                        }
                    }
                    else if(data.getIntExtra(Constants.INTENT_ACTION, -1) == Constants.INTENT_BOOKMARK_ACTION) {
                        swipeDeck.swipeTopCardDown(200);
                    }
                }
            }
        }
        else if((requestCode == Constants.EDIT_PROFILE_REQUEST)){
            // After a saved profile edit, MainActivity's profile page is refreshed.
            // cacheUserInfoDTO itself is refreshed by retrieveMe when onResume runs.
            if(resultCode == Activity.RESULT_OK) {
                refreshProfilePage();
            }
        }
    }

    @Override
    public void clickCard(int position) {
        // Called by SwipeDeckAdapter through AdapterCallback when a card is tapped. The detail
        // screen is started for a result, so its chosen action comes back to onActivityResult.
        JobDTO jobDTO = (JobDTO) jobList.get(position);
        Intent intent = new Intent(getActivity(), JobDetailActivity.class);
        intent.putExtra("jobID", jobDTO.id);
        intent.putExtra("jobViewType", Constants.FROM_JOB_CARD);
        startActivityForResult(intent, Constants.VIEW_JOB_DETAIL_REQUEST);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Fetches the next feed page for the cached location, or the first page when clearAll is true.
     * Without a location it retries once a second; a call made when retryCount is already above 15
     * asks the user to enable location instead, which on a fresh count comes after 16 retries.
     * Every call leaves company mode.
     */
    public void retrieveJob(final boolean clearAll) {

        isSingleCompanyJobs = false;
        isRetrieving = true;
        ripleContent.setVisibility(View.VISIBLE);
        ripleContent.startRippleAnimation();

        if(clearAll) {
            // Only the cursor is cleared here. The old cards stay until a parsed response replaces
            // them.
            code = null;
        }

        if(code != null && code.length() > 0){
            String[] codeItem = code.split("-");
            if(codeItem.length > 0){
                if(!"3".equalsIgnoreCase(codeItem[0]) && "4".equalsIgnoreCase(codeItem[0])){
                }
            }
        }

        // The feed has run out, so no request is sent. The alert shows only while the card tab is
        // selected, and a clearAll call also empties the deck.
        if(globalNoMoreJobs) {
            if(getActivity() != null) {
                if(((MainActivity)(getActivity())).getSelectedTab() == Constants.CARD_TAB) {
                    Util.showAlertDialog(getActivity(), getString(R.string.global_no_more_jobs_title), getString(R.string.global_no_more_jobs_message));
                }

                if(clearAll) {
                    jobList.clear();
                    adapter.notifyDataSetChanged();
                    swipeDeck.setAdapter(adapter);
                }
            }
        }
        else if(AppCache.lastLocation != null){
            latitude = AppCache.lastLocation.getLatitude();
            longtitude = AppCache.lastLocation.getLongitude();

            // A null cursor asks the server for the first page.
            AppApi.retrieveJobs(latitude, longtitude, code, new AppHttpCallback() {
                @Override
                public void onSuccess(AppHttpResponse response) {
                    boolean noMoreData = false;

                    DTOParser dto = DTOParser.parse(response.getMessage());
                    if(dto.isSuccess){
                        // Cleared only when the response parses, so a reload that fails keeps the
                        // previous cards.
                        if(clearAll) {
                            jobList.clear();
                            currentSelectedPosition = 0;
                        }

                        ArrayList<JobDTO> dataList = dto.result(JobDTO.class);
                        for(JobDTO jobDTO : dataList){
                            jobList.add(jobDTO);
                        }

                        // The next page's cursor; a JSON null here yields a Java null and ends
                        // paging.
                        code = dto.meta.get("code").asText(null);

                        // Only an empty page with no next cursor counts as the end. An empty page
                        // that still has a cursor leads to another request below.
                        if(dataList.size()==0 && code == null) {
                            noMoreData = true;
                        }

                        // Example: with 12 cards and currentSelectedPosition at 12, none are left,
                        // so noMoreCardShown is true and the bookmark and chat buttons stay off.
                        if(((jobList.size() - currentSelectedPosition) == 0)){
                            noMoreCardShown = true;
                        }
                        else {
                            noMoreCardShown = false;
                        }
                    }

                    if(noMoreData){
                        if(((jobList.size() - currentSelectedPosition) == 0)){
                            globalNoMoreJobs = true;

                            // The delayed call re-enters retrieveJob with globalNoMoreJobs now
                            // set, so it shows the no-more-jobs alert instead of requesting again.
                            Handler handler = new Handler();
                            Runnable r = new Runnable() {
                                public void run() {
                                    retrieveJob(clearAll);
                                }
                            };
                            handler.postDelayed(r, 500);
                        }
                        else {
                            // The last cards still show. isRetrieving stays true, so swipes do not
                            // ask for the feed's first page again while they show; cardsDepleted does.
                            ripleContent.stopRippleAnimation();
                            ripleContent.setVisibility(View.GONE);
                        }
                    }
                    else {
                        // Still below the minimum, so isRetrieving stays true and another page is
                        // chained at once while a cursor exists. A page that did not parse leaves the
                        // cursor as it was, so it ends the fetch as a failure does instead of asking
                        // for the same page again at once. isRetrieving is cleared only then, on
                        // failure, or once at least MINIMUM_CARD cards remain past the current
                        // position.
                        if (((jobList.size() - currentSelectedPosition) < Constants.MINIMUM_CARD)) {
                            ripleContent.stopRippleAnimation();
                            ripleContent.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            if(clearAll) {
                                // Only a reset re-sets the adapter, so the deck starts from the
                                // new first card; an appended page only notifies the adapter.
                                swipeDeck.setAdapter(adapter);
                            }
                            if(!dto.isSuccess) {
                                isRetrieving = false;
                            } else if(code != null) {
                                retrieveJob(false);
                            }
                        } else {
                            // Enough cards remain, so the fetch ends here.
                            isRetrieving = false;
                            ripleContent.stopRippleAnimation();
                            ripleContent.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            if(clearAll) {
                                swipeDeck.setAdapter(adapter);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(AppHttpResponse response) {
                    // Clearing the guard lets the next swipe near the end, or cardsDepleted, ask
                    // again; the cursor and the list are unchanged.
                    isRetrieving = false;
                }
            });
        }
        else if(retryCount > 15) {
            if(getActivity() != null){
                LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(getActivity())
                        .setTopColorRes(R.color.my_primary_light_color)
                        .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                        .setTopTitle("Location")
                        .setCancelable(false)
                        .setMessage("Fail to get your current location. Please make sure your location service is turn on.")
                        .setPositiveButton("Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // OK starts a fresh round of retries from zero.
                                retryCount = 0;
                                retrieveJob(clearAll);
                            }
                        });

                lovelyStandardDialog.show();
            }
        } else {
            // location not available yet, try again shortly
            final Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    // Counted before the call, so the 16th retry reaches the location dialog.
                    retryCount++;
                    retrieveJob(clearAll);
                }
            };
            handler.postDelayed(r, 1000);
        }
    }

    private void updateNotificationTab(int unreadCount){
        if(getActivity() != null){
            ((MainActivity)(getActivity())).updateTabNotificationCount(unreadCount);
        }
    }

    private void refreshProfilePage(){
        // getActivity() is null once the fragment is detached, and an HTTP callback can run after
        // that, so these helpers then do nothing.
        if(getActivity() != null){
            ((MainActivity)(getActivity())).refreshProfilePage();
        }
    }

    private void refreshOtherPage(){
        if(getActivity() != null){
            ((MainActivity)(getActivity())).refreshOtherPage();
        }
    }

    /**
     * Fetches the current user. On success the whole response is stored as the cached user JSON,
     * so its result node is what the swipe handlers parse later.
     */
    private void retrieveMe() {
        AppApi.retrieveMe(new AppHttpCallback(){

            @Override
            public void onSuccess(AppHttpResponse response) {
                DTOParser dto = DTOParser.parse(response.getMessage());
                if(dto.isSuccess){
                    cacheUserInfoDTO = dto.result(UserInfoDTO.class);
                    AppCache.updateUserJson(response.getMessage());
                    refreshProfilePage();
                    Util.log("retrieveMe cacheUserInfoDTO = "+AppCache.getUserJson());
                }
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                // A failure with a non-empty message that is not a connection timeout signs the
                // user out: cached user data is cleared and the intro screen replaces this
                // activity. Timeouts and empty messages keep the session.
                if(response.getMessage()!=null && response.getMessage().length()>0 && (!response.getMessage().contains(Constants.CONNECTION_TIMEOUT_ERROR))) {
                    AppCache.clearUserData();
                    Intent intent = new Intent(getActivity(), IntroActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Checks the cached profile fields in order and stops at the first missing one; a minWorkExp
     * of -1 or less counts as missing. When the profile is incomplete, it also shows a dialog
     * whose Complete Now button opens the profile editor for EDIT_PROFILE_REQUEST, so every failed
     * call shows one dialog.
     */
    private boolean isCheckProfileCompleted() {
        boolean isCompleted = true;
        if(cacheUserInfoDTO.nationality == null) {
            isCompleted = false;
        }
        else if(cacheUserInfoDTO.currentLivingIn == null || cacheUserInfoDTO.currentLivingIn.length() <= 0) {
            isCompleted = false;
        }
        else if(cacheUserInfoDTO.contactInfo == null || cacheUserInfoDTO.contactInfo.length() <= 0) {
            isCompleted = false;
        }
        else if(cacheUserInfoDTO.minWorkExp <=-1) {
            isCompleted = false;
        }
        else if(cacheUserInfoDTO.expectedSalary == null) {
            isCompleted = false;
        }
        else if(cacheUserInfoDTO.aboutMe == null || cacheUserInfoDTO.aboutMe.length() <= 0) {
            isCompleted = false;
        }
        else if(!(cacheUserInfoDTO.schools != null && cacheUserInfoDTO.schools.size() > 0)) {
            isCompleted = false;
        }

        if(!isCompleted) {
            LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(getActivity())
                    .setTopColorRes(R.color.my_primary_light_color)
                    .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                    .setMessage("Found a job you want? You need to complete your Applicant Profile before you can apply.")
                    .setTopTitle("Oops!")
                    .setCancelable(false)
                    .setPositiveButton("Complete Now", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                            intent.putExtra("isEdit", true);
                            startActivityForResult(intent, Constants.EDIT_PROFILE_REQUEST);
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    })
                    .setNegativeButton("Later", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

            lovelyStandardDialog.show();
        }

        return isCompleted;
    }

    /**
     * Lets the host set or clear the exhausted-feed flag; clearing it lets retrieveJob request the
     * feed again.
     */
    public void setGlobalNoMoreJobs(boolean passGlobalNoMoreJobs){
        globalNoMoreJobs = passGlobalNoMoreJobs;
    }

    /**
     * Shows the exhausted-feed alert only while the flag is set.
     */
    public void displayNoMoreJobAlert() {
        if(globalNoMoreJobs) Util.showAlertDialog(getActivity(), getString(R.string.global_no_more_jobs_title), getString(R.string.global_no_more_jobs_message));
    }

    /**
     * A non-cancelable alert whose only button, OK, reloads the general feed from its first page,
     * which also leaves company mode. Every end-of-company alert goes through here.
     */
    private void displayAlertMessage(String title, String message) {
        LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(getActivity())
                .setTopColorRes(R.color.my_primary_light_color)
                .setTopTitleColor(ContextCompat.getColor(getActivity(), R.color.my_white_color))
                .setMessage(message)
                .setTopTitle(title)
                .setCancelable(false)
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retrieveJob(true);
                    }
                });

        lovelyStandardDialog.show();
    }

    /**
     * Loads one company's jobs in a single request, with no cursor or chaining, and replaces the
     * deck's contents.
     */
    public void retrieveJobByCompanyId(String companyId) {

        // Clearing before the request empties the deck while it loads.
        if(jobList!=null && jobList.size() > 0) {
            jobList.clear();
            currentSelectedPosition = 0;
            adapter.notifyDataSetChanged();
        }

        // With no cached location, the coordinates already held in the fields are sent.
        if(AppCache.lastLocation != null){
            latitude = AppCache.lastLocation.getLatitude();
            longtitude = AppCache.lastLocation.getLongitude();
        }

        // Set before the request, so cardsDepleted on the cleared deck does not fetch the feed in
        // the meantime.
        isSingleCompanyJobs = true;

        swipeDeck.setAdapter(adapter);

        ripleContent.setVisibility(View.VISIBLE);
        ripleContent.startRippleAnimation();

        AppApi.retrieveJobsByCompanyId(companyId, latitude, longtitude,new AppHttpCallback(){
            @Override
            public void onSuccess(AppHttpResponse response) {
                Util.log("*** Get Job By Company Id Success : "+response.getMessage());
                DTOParser dtoParser = DTOParser.parse(response.getMessage());

                if(dtoParser.isSuccess){
                    // The meta must hold appliedBefore and company.name. Both feed the
                    // end-of-company alerts that the swipe handlers show later.
                    appliedBefore = dtoParser.meta.get("appliedBefore").asBoolean();
                    companyName = dtoParser.meta.get("company").get("name").asText();
                    Util.log("***** Company Name : "+companyName);

                    ArrayList<JobDTO> jobDTOArrayList = dtoParser.result(JobDTO.class);

                    if( jobDTOArrayList != null && jobDTOArrayList.size() > 0) {
                        for(JobDTO jobDTO : jobDTOArrayList) {
                            jobList.add(jobDTO);
                        }
                        adapter.notifyDataSetChanged();
                        ripleContent.stopRippleAnimation();
                        ripleContent.setVisibility(View.GONE);
                    }
                    else {
                        if(appliedBefore){
                            displayAlertMessage(getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_with_apply_before_title), getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_with_apply_before_message,companyName));
                        }
                        else {
                            displayAlertMessage(getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_title), getActivity().getString(R.string.alert_dialog_swipe_through_all_jobs_message,companyName));
                        }
                    }
                }
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                Util.log("*** Get Job By Company Id Failed : "+response.getMessage());
                // A failed company request shows the scan error alert, and its OK button falls
                // back to the general feed.
                LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(getActivity())
                        .setTopColorRes(R.color.my_primary_light_color)
                        .setTopTitleColor(ContextCompat.getColor(getActivity(), R.color.my_white_color))
                        .setMessage(getActivity().getString(R.string.alert_dialog_scan_qrcode_error_message))
                        .setTopTitle(getActivity().getString(R.string.alert_dialog_scan_qrcode_error_title))
                        .setCancelable(false)
                        .setPositiveButton("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                retrieveJob(true);
                            }
                        });

                lovelyStandardDialog.show();
            }
        });
    }

}
