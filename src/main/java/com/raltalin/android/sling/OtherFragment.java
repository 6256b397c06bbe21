/*
 * Shows a tab with a header of three job strips (bookmarks, offers, interviews) above a swipeable
 * chat list, all filled from one retrieveOthers call. onCreateView binds the views, adds the
 * header to chatListView and wires the click, pull-to-refresh and swipe-delete handlers; onResume
 * then reloads unless a chat just returned a last message. retrieveOthers refills the four public
 * lists, then populateBookmark, populateOffer and populateInterview rebuild the strips and the
 * adapter is notified. Tapping a chat or job opens an activity for a result, and a returned last
 * message moves that chat to the top locally instead of reloading.
 */
package com.raltalin.android.sling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.raltalin.android.framework.component.AppImageView;
import com.raltalin.android.framework.component.RoundedImageView;
import com.raltalin.android.framework.http.AppHttpCallback;
import com.raltalin.android.framework.http.AppHttpResponse;
import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.adapter.ChatRoomViewAdapter;
import com.raltalin.android.sling.http.AppApi;
import com.raltalin.android.sling.model.ChatRoomDTO;
import com.raltalin.android.sling.model.JobDTO;
import com.raltalin.android.sling.model.OtherDTO;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Must be hosted by MainActivity, because updateNotificationTab casts getActivity() to it to push
 * the unread count.
 */
public class OtherFragment extends Fragment {

    // Data

    public ArrayList<DTO> chatRoomList = new ArrayList<DTO>();
    /**
     * Cleared and refilled by retrieveOthers and drawn into the header by the matching populate
     * method. chatRoomList above is the list handed to chatRoomViewAdapter, and each change to it
     * is followed by notifyDataSetChanged.
     */
    public ArrayList<JobDTO> bookmarkList = new ArrayList<JobDTO>();
    public ArrayList<JobDTO> offerList = new ArrayList<JobDTO>();
    public ArrayList<JobDTO> interviewList = new ArrayList<JobDTO>();

    // UI Reference
    @BindView(R.id.chatListView)
    SwipeMenuListView chatListView;
    @BindView(R.id.contentLoadingProgressBar)
    ContentLoadingProgressBar contentLoadingProgressBar;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.noDataImageView)
    AppImageView noDataImageView;
    private HorizontalScrollView matchedScrollView;
    private LinearLayout bookmarkContent;
    private ProgressDialog pd;
    private LinearLayout offerContent;
    private LinearLayout matchedContent;
    private RelativeLayout chatWrapper;
    private TextView chatTitleTextView;
    private RelativeLayout bookmarkWrapper;
    private RelativeLayout offerWrapper;
    private RelativeLayout matchedWrapper;
    public ChatRoomViewAdapter chatRoomViewAdapter;

    /**
     * Raw ListView row of the last chat opened, header included, so it is always one more than the
     * chatRoomList index.
     */
    private int openedChatRow;
    private boolean isLastMessage = false;
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        Util.log("api/chats : Onresume");

        // onActivityResult runs before onResume. When a chat returns a last message, the flag
        // skips this one reload so the locally reordered list is not replaced, and is reset here.
        // Any reload with clearAll resets it too.
        if (isLastMessage == false) {
            retrieveOthers(true);
        }
        isLastMessage = false;

        // Analytic
        Util.analyticLogScreen(getActivity().getApplicationContext(), Constants.ANALYTICS_SCREEN_CHAT_TAB);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu would not be invoked.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate
                (R.layout.fragment_other, container, false);

        // Init view
        ButterKnife.bind(this, rootView);

        // Set default value
        noDataImageView.setVisibility(View.GONE);

        // Add bookmark and offer view
        addBookmarkAndOfferView();

        // Chat list
        contentLoadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.my_white_color), PorterDuff.Mode.MULTIPLY);
        // The adapter gets chatRoomList itself, which retrieveOthers, onActivityResult and
        // deleteChat later modify in place.
        chatRoomViewAdapter = new ChatRoomViewAdapter(getActivity(), chatRoomList);
        chatListView.setAdapter(chatRoomViewAdapter);
        // The header was added as not selectable, so taps on it never reach this listener and
        // position is at least 1 here.
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                openedChatRow = position;
                // Row 0 of the ListView is the header added in addBookmarkAndOfferView, so chat
                // room N sits at row N + 1. openedChatRow keeps the raw row number, and
                // onActivityResult subtracts the same 1.
                ChatRoomDTO chatRoomDTO = (ChatRoomDTO) chatRoomList.get(position - 1); // cause there is headerView

                // Actual action
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("jobID", chatRoomDTO.job.id);
                intent.putExtra("recruiterName", chatRoomDTO.job.recruiter.name);
                // Passes null when the company has no logo, so ChatActivity receives a null avatar
                // id in that case.
                intent.putExtra("recruiterAvatarID", chatRoomDTO.job.company.logo != null ? chatRoomDTO.job.company.logo.id : null);
                intent.putExtra("jobPosition", chatRoomDTO.job.position);
                // The result comes back to this fragment's onActivityResult under
                // VIEW_CHATROOM_REQUEST, where openedChatRow from above is read.
                startActivityForResult(intent, Constants.VIEW_CHATROOM_REQUEST);

                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });

        // SwipeRefreshView
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Call api others
                retrieveOthers(true);
            }
        });

        // Swipe menu
        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteMenu = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                deleteMenu.setBackground(R.color.my_red_light_color);
                deleteMenu.setWidth((int) Util.dipToPixels(getActivity().getApplicationContext(), 120.0F));
                deleteMenu.setTitle("Delete");
                deleteMenu.setTitleSize(15);
                deleteMenu.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteMenu);
            }
        };
        // set creator
        chatListView.setMenuCreator(creator);


        // listener item click event
        chatListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                ChatRoomDTO chatRoomDTO = (ChatRoomDTO) chatRoomList.get(position);

                // delete
                pd = ProgressDialog.show(getActivity(), "", "Please wait...", true, false);
                deleteChat(chatRoomDTO.id, position);
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // set SwipeListener
        chatListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
                swipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
                swipeRefreshLayout.setEnabled(true);
            }
        });

        // Set default wrapper visible
        bookmarkWrapper.setVisibility(View.GONE);
        offerWrapper.setVisibility(View.GONE);
        matchedWrapper.setVisibility(View.GONE);
        chatWrapper.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Util.log("requestCode = " + requestCode + " | " + resultCode);
        // Nothing is done for a job detail return; onResume runs next and reloads everything,
        // since isLastMessage is still false.
        if (requestCode == Constants.VIEW_JOB_DETAIL_REQUEST) {

        } else if (requestCode == Constants.VIEW_CHATROOM_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Only a non-empty lastMessage counts; a missing or empty one falls to the else
                // branch so the next onResume reloads.
                if (data.getStringExtra("lastMessage") != null && data.getStringExtra("lastMessage").length() > 0) {
                    isLastMessage = true;
                    // Example: openedChatRow 3 refers to index 2. After add(0, ...) the same object
                    // sits at index 3, which is openedChatRow, so remove(openedChatRow) drops the
                    // old copy.
                    ChatRoomDTO chatRoomDTO = (ChatRoomDTO) chatRoomList.get(openedChatRow - 1);
                    // Writes the new text into the existing object, so the row shows the latest
                    // message preview without a server call.
                    chatRoomDTO.message.body = data.getStringExtra("lastMessage");
                    chatRoomList.add(0, chatRoomDTO);
                    chatRoomList.remove(openedChatRow);
                    // The adapter redraws from the reordered list; the flag set above keeps the
                    // coming onResume from replacing this order.
                    chatRoomViewAdapter.notifyDataSetChanged();
                } else {
                    // Leaves the flag false so onResume reloads from the server.
                    isLastMessage = false;
                }
            }

        }
    }


    private void addBookmarkAndOfferView() {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Inflating against chatListView with attach false gives the header the list's layout
        // params without adding it as a child; addHeaderView below attaches it.
        ViewGroup headerViewGroup = (ViewGroup) inflater.inflate(R.layout.component_other_header,
                chatListView, false);

        // The header is added with no data and as not selectable, which is why chat rows start at
        // position 1.
        chatListView.addHeaderView(headerViewGroup, null, false);

        // These views live inside the header, not the fragment layout, so they are looked up here
        // rather than bound by ButterKnife.
        chatWrapper = headerViewGroup.findViewById(R.id.chatWrapper);
        bookmarkWrapper = headerViewGroup.findViewById(R.id.bookmarkWrapper);
        offerWrapper = headerViewGroup.findViewById(R.id.offerWrapper);
        bookmarkContent = headerViewGroup.findViewById(R.id.bookmarkContent);
        offerContent = headerViewGroup.findViewById(R.id.offerContent);
        chatTitleTextView = headerViewGroup.findViewById(R.id.chatTitleTextView);

        matchedWrapper = headerViewGroup.findViewById(R.id.matchedWrapper);
        matchedContent = headerViewGroup.findViewById(R.id.matchedContent);
        matchedScrollView = headerViewGroup.findViewById(R.id.matchedScrollView);

        // This stops pull-to-refresh while the matched row is dragged sideways, so a horizontal
        // drag is not read as a refresh. It is turned on again on ACTION_UP or ACTION_CANCEL.
        matchedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Util.log("DOE - Test ACTION MOVE");
                    swipeRefreshLayout.setEnabled(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    Util.log("DOE - Test ACTION UP");
                    swipeRefreshLayout.setEnabled(true);
                } else if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                    Util.log("DOE - Test ACTION SCROLL");
                }

                // Returning false leaves the touch unconsumed, so the scroll view still scrolls as
                // usual.
                return false;

            }
        });

    }

    /**
     * Rebuilds the bookmark strip from bookmarkList. It returns early when the fragment is
     * detached, since it is called from a network callback that may arrive after the activity is
     * gone.
     */
    private void populateBookmark() {
        if (getActivity() == null)
            return;

        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        bookmarkContent.removeAllViews();

        if (bookmarkList.size() > 0) {
            bookmarkWrapper.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (final JobDTO jobDTO : bookmarkList) {
                // Each row is inflated with no parent and added to bookmarkContent at the end of
                // the loop.
                RelativeLayout oneRow = (RelativeLayout) inflater.inflate(R.layout.item_bookmark, null);
                ImageView jobImageView = oneRow.findViewById(R.id.jobImageView);
                TextView jobTitleText = oneRow.findViewById(R.id.jobTitleText);

                // Text
                jobTitleText.setText(jobDTO.position);

                // Without a logo id no image is requested, and the image view keeps what the row
                // layout gives it.
                if (jobDTO.company.logo != null && jobDTO.company.logo.id != null) {

                    // Image
                    Picasso.with(getActivity())
                            .load(Constants.IMAGE_URL + jobDTO.company.logo.id)
                            .placeholder(R.drawable.ic_loading_placeholder)
                            .error(R.drawable.ic_error_placeholder)
                            .resize(400, 400)
                            .centerCrop()
                            .into(jobImageView, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    // On failure it tries the same URL once more without resize
                                    // and centerCrop; if that also fails, Picasso shows the error
                                    // drawable.
                                    Picasso.with(getActivity())
                                            .load(Constants.IMAGE_URL + jobDTO.company.logo.id)
                                            .placeholder(R.drawable.ic_loading_placeholder)
                                            .error(R.drawable.ic_error_placeholder)
                                            .into(jobImageView);
                                }
                            });
                }

                // Click
                jobImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), JobDetailActivity.class);
                        intent.putExtra("jobID", jobDTO.id);
                        intent.putExtra("jobViewType", Constants.FROM_OTHER);
                        startActivityForResult(intent, Constants.VIEW_JOB_DETAIL_REQUEST);

                        getActivity().overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                });

                // Add to layout
                bookmarkContent.addView(oneRow);
            }
        } else {
            bookmarkWrapper.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the offer strip from offerList in the same way as populateBookmark, but titles of
     * unread offers get a dot.
     */
    private void populateOffer() {
        if (getActivity() == null)
            return;

        offerContent.removeAllViews();

        if (offerList.size() > 0) {
            offerWrapper.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (final JobDTO jobDTO : offerList) {
                View oneRow = inflater.inflate(R.layout.item_offer, null);
                RoundedImageView jobImageView = oneRow.findViewById(R.id.jobImageView);
                TextView jobTitleText = oneRow.findViewById(R.id.jobTitleText);

                if (jobDTO.company.logo != null && jobDTO.company.logo.id != null) {

                    // Image
                    Picasso.with(getActivity())
                            .load(Constants.IMAGE_URL + jobDTO.company.logo.id)
                            .placeholder(R.drawable.ic_loading_placeholder)
                            .error(R.drawable.ic_error_placeholder)
                            .resize(400, 400)
                            .centerCrop()
                            .into(jobImageView, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    Picasso.with(getActivity())
                                            .load(Constants.IMAGE_URL + jobDTO.company.logo.id)
                                            .placeholder(R.drawable.ic_loading_placeholder)
                                            .error(R.drawable.ic_error_placeholder)
                                            .into(jobImageView);
                                }
                            });
                }

                // Label Text and rounded dot
                SpannableStringBuilder builder = new SpannableStringBuilder();

                // For an unread job titled "Chef" the text becomes "  Chef" and the span below
                // replaces index 0 with the dot image, so the second space separates the dot from
                // the title.
                if (jobDTO.appRead) {
                    builder.append(jobDTO.position);
                } else {
                    builder.append("  " + jobDTO.position);
                    ImageSpan rounddotImageSpan = new ImageSpan(getActivity(), R.drawable.ic_rounddot, ImageSpan.ALIGN_BASELINE);
                    // Span 0 to 1 covers only the first space; inclusive-exclusive means text
                    // typed at the start would take the span and text after it would not.
                    builder.setSpan(rounddotImageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                jobTitleText.setText(builder);

                // Click
                jobImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), JobDetailActivity.class);
                        intent.putExtra("jobViewType", Constants.FROM_OTHER);
                        intent.putExtra("jobID", jobDTO.id);
                        startActivityForResult(intent, Constants.VIEW_JOB_DETAIL_REQUEST);

                        getActivity().overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                });

                // Add to layout
                offerContent.addView(oneRow);
            }
        } else {
            offerWrapper.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the interview strip, placed in matchedContent inside the horizontal
     * matchedScrollView, from interviewList.
     */
    private void populateInterview() {
        if (getActivity() == null)
            return;

        matchedContent.removeAllViews();

        if (interviewList.size() > 0) {
            matchedWrapper.setVisibility(View.VISIBLE);

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (final JobDTO jobDTO : interviewList) {
                View oneRow = inflater.inflate(R.layout.item_matched, null);
                RoundedImageView jobImageView = oneRow.findViewById(R.id.jobImageView);
                TextView jobTitleText = oneRow.findViewById(R.id.jobTitleText);

                if (jobDTO.company.logo != null && jobDTO.company.logo.id != null) {
                    // Image
                    Picasso.with(getActivity())
                            .load(Constants.IMAGE_URL + jobDTO.company.logo.id)
                            .placeholder(R.drawable.ic_loading_placeholder)
                            .error(R.drawable.ic_error_placeholder)
                            .resize(400, 400)
                            .centerCrop()
                            .into(jobImageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError() {
                                    Picasso.with(getActivity())
                                            .load(Constants.IMAGE_URL + jobDTO.company.logo.id)
                                            .placeholder(R.drawable.ic_loading_placeholder)
                                            .error(R.drawable.ic_error_placeholder)
                                            .into(jobImageView);
                                }
                            });
                }

                // Label Text and rounded dot
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Unlike offers, every interview title gets the dot, whatever its read state.
                builder.append("  " + jobDTO.position);
                ImageSpan rounddotImageSpan = new ImageSpan(getActivity(), R.drawable.ic_rounddot, ImageSpan.ALIGN_BASELINE);
                builder.setSpan(rounddotImageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                jobTitleText.setText(builder);

                // Click
                jobImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), JobDetailActivity.class);
                        intent.putExtra("jobViewType", Constants.FROM_OTHER);
                        intent.putExtra("jobID", jobDTO.id);
                        startActivityForResult(intent, Constants.VIEW_JOB_DETAIL_REQUEST);

                        getActivity().overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                });

                // Add to layout
                matchedContent.addView(oneRow);
            }
        } else {
            matchedWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Api Service
     */
    public void retrieveOthers(final boolean clearAll) {

        // Loads all four sections in one request. With clearAll false, new items are appended to
        // the lists already shown; both callbacks hide contentLoadingProgressBar and stop the
        // refresh spinner.
        AppApi.retrieveOthers(new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                // Api return result
                Util.log("response.getMessage() = " + response.getMessage());

                // The response text is parsed into a wrapper whose isSuccess decides whether any
                // list is touched.
                DTOParser dto = DTOParser.parse(response.getMessage());
                // Starts true and is cleared only when an item from any of the four groups is
                // added, so one bookmark is enough to hide the no-data image.
                boolean isEmptyPage = true;

                if (dto.isSuccess) {
                    // Clear data
                    if (clearAll) {
                        bookmarkList.clear();
                        offerList.clear();
                        chatRoomList.clear();
                        interviewList.clear();
                        isLastMessage = false;
                    }

                    // Each group may be null or empty in the result; the checks below skip it
                    // either way.
                    OtherDTO otherDTO = dto.result(OtherDTO.class);
                    if (otherDTO.bookmarks != null && otherDTO.bookmarks.size() > 0) {
                        for (JobDTO jobDTO : otherDTO.bookmarks) {
                            bookmarkList.add(jobDTO);
                            isEmptyPage = false;
                        }
                    }

                    if (otherDTO.offers != null && otherDTO.offers.size() > 0) {
                        for (JobDTO jobDTO : otherDTO.offers) {
                            offerList.add(jobDTO);
                            isEmptyPage = false;
                        }
                    }

                    if (otherDTO.interviews != null && otherDTO.interviews.size() > 0) {
                        for (JobDTO jobDTO : otherDTO.interviews) {
                            interviewList.add(jobDTO);
                            isEmptyPage = false;
                        }
                    }

                    if (otherDTO.chats != null && otherDTO.chats.size() > 0) {
                        for (ChatRoomDTO chatRoomDTO : otherDTO.chats) {
                            chatRoomList.add(chatRoomDTO);
                            isEmptyPage = false;
                        }
                    }

                    // Update Notification Tab
                    updateNotificationTab(otherDTO.unread);
                }

                // The chat title shows only when there is at least one chat, although chatWrapper
                // itself is made visible below on every success callback.
                if (chatRoomList.size() > 0) {
                    chatTitleTextView.setVisibility(View.VISIBLE);
                } else {
                    chatTitleTextView.setVisibility(View.GONE);
                }

                if (isEmptyPage) {
                    noDataImageView.setVisibility(View.VISIBLE);
                } else {
                    noDataImageView.setVisibility(View.GONE);
                }

                // The lists are already filled at this point, so each populate method and the
                // adapter see the new data.
                populateBookmark();
                populateOffer();
                populateInterview();
                swipeRefreshLayout.setRefreshing(false);
                chatWrapper.setVisibility(View.VISIBLE);
                chatRoomViewAdapter.notifyDataSetChanged();
                contentLoadingProgressBar.setVisibility(View.GONE);
            }

            // A failed request changes no list or header view, so the previous content stays
            // visible.
            @Override
            public void onFailure(AppHttpResponse response) {
                // Api return error
                swipeRefreshLayout.setRefreshing(false);
                contentLoadingProgressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Deletes on the server the chat whose id the caller passes as jobID, then removes the row at
     * position, the index taken when the menu was tapped.
     */
    private void deleteChat(long jobID, final int position) {

        AppApi.deleteChat(jobID, new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                // pd is shown by the menu click before this call and is dismissed on both success
                // and failure.
                if (pd != null) {
                    pd.dismiss();
                }
                // The list is changed only after the server confirms the delete, followed by a
                // redraw.
                chatRoomList.remove(position);
                chatRoomViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                // Api return error

                if (pd != null) {
                    pd.dismiss();
                }

                // The error body is parsed to show the server's message in an info dialog.
                DTOParser dtoParser = DTOParser.parse(response.getMessage());
                Util.showAlertDialog(getActivity(), "Info", dtoParser.message);

            }
        });
    }

    /**
     * The null check covers a callback that arrives after the fragment has left its activity.
     */
    private void updateNotificationTab(int unReadCount) {
        if (getActivity() == null) {
            return;
        }

        ((MainActivity) getActivity()).updateTabNotificationCount(unReadCount);
    }
}
