/*
 * Shows one job's chat: onCreate reads the job and recruiter from the intent, binds a
 * ChattingAdapter to messageList and fetches the newest page, and a typed message appears as a
 * pending row that sendMessage later replaces with the server's copies or marks failed. The
 * adapter calls back here for older pages, resends, the next question and the offer screen, and
 * all of these share messageList, kept oldest first, with server ids used to skip duplicates and
 * to bound page requests. updateMessageType recomputes AppCache.messageType whenever new server
 * messages reach the newest end. AppCache.jobChatIDOpened is set between onResume and onPause, an
 * interview receiver is registered between onStart and onStop, and closing hands lastMessage back
 * to the caller.
 */
package com.raltalin.android.sling;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalin.android.framework.component.ChattingAdapterCallback;
import com.raltalin.android.framework.component.RoundedImageView;
import com.raltalin.android.framework.http.AppHttpCallback;
import com.raltalin.android.framework.http.AppHttpResponse;
import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.adapter.ChattingAdapter;
import com.raltalin.android.sling.http.AppApi;
import com.raltalin.android.sling.model.MessageDTO;
import com.raltalin.android.sling.model.SocketReceivedDTO;
import com.raltalin.android.sling.model.UserInfoDTO;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.Date;

/**
 * Chat with the recruiter of one job. Messages are paged from the server, newest page first;
 * earlier pages are loaded on request. On close the caller gets the last message sent here.
 */
public class ChatActivity extends AppCompatActivity implements ChattingAdapterCallback {

    @BindView(R.id.listViewMessage)
    ListView listViewMessage;
    @BindView(R.id.chattingMessage)
    EditText chattingMessage;
    @BindView(R.id.messageSendButton)
    RelativeLayout messageSendButton;
    @BindView(R.id.contentLoadingProgressBar)
    ContentLoadingProgressBar contentLoadingProgressBar;

    @BindView(R.id.jobMatchWrapper)
    RelativeLayout jobMatchWrapper;
    @BindView(R.id.jobMatchContent)
    TextView jobMatchContent;
    @BindView(R.id.jobCompanyImage)
    RoundedImageView jobCompanyImage;
    @BindView(R.id.buttonViewJob)
    Button buttonViewJob;
    @BindView(R.id.buttonCancel)
    Button buttonCancel;

    /**
     * Page size for both page requests; a reply shorter than this sets isNoOlderMessage, e.g. 13
     * rows is less than 20, so the top of the chat has been reached.
     */
    private static final int MESSAGE_PAGE_LENGTH = 20;

    private Context context = this;
    /**
     * Set only by callNextQuestion and dismissed by both of its callbacks.
     */
    private ProgressDialog pd;

    private long jobID;
    private String recruiterName;
    private long recruiterAvatarID;
    private String jobPosition;

    // Every element is a MessageDTO, oldest first.
    private ArrayList<DTO> messageList = new ArrayList<DTO>();
    private ChattingAdapter chattingAdapter;
    /**
     * Recomputed from the size of every page reply and handed to the adapter through
     * isNoOlderMessage().
     */
    private boolean isNoOlderMessage = false;
    /**
     * Body of the newest message the server accepted during this visit; it stays "" when nothing
     * was sent, and closeChat returns it.
     */
    private String lastMessage = "";

    @Override
    public void onResume() {
        super.onResume();
        // Push services skip chat notifications for the job whose chat is on screen.
        AppCache.jobChatIDOpened = jobID;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reset to 0 so this job no longer counts as the open chat once the screen is left.
        AppCache.jobChatIDOpened = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);

        // The starters put "jobID" and "recruiterAvatarID" as boxed Longs; getLongExtra reads both.
        jobID = getIntent().getLongExtra("jobID", -1);
        recruiterName = getIntent().getStringExtra("recruiterName");
        recruiterAvatarID = getIntent().getLongExtra("recruiterAvatarID", 0);
        jobPosition = getIntent().getStringExtra("jobPosition");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title falls back to the recruiter's name when the position is null or empty, and to
        // "" when the name is null too.
        if (jobPosition != null && jobPosition.length() > 0) {
            getSupportActionBar().setTitle(jobPosition);
        } else {
            getSupportActionBar().setTitle(recruiterName != null ? recruiterName : "");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The next-question state belongs to one chat; it is worked out again from this chat's
        // messages once they arrive.
        AppCache.messageType = -1;

        // The adapter is given this same list object, so each add or remove on messageList below
        // needs notifyDataSetChanged before it shows.
        chattingAdapter = new ChattingAdapter(context, messageList, this);
        listViewMessage.setAdapter(chattingAdapter);

        messageSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed first, so blank input sends nothing and leaves the field as it was.
                String text = chattingMessage.getText().toString().trim();
                if (text.length() == 0) {
                    return;
                }
                chattingMessage.setText("");

                // Shown at once as pending, as the user's own message, until the server answers.
                MessageDTO messageDTO = new MessageDTO();
                messageDTO.body = text;
                messageDTO.createdAt = new Date();
                messageDTO.createdBy = new UserInfoDTO();
                messageDTO.createdBy.id = AppCache.getOwnID();
                messageDTO.messageType = "MESSAGE_PENDING";
                messageList.add(messageDTO);
                chattingAdapter.notifyDataSetChanged();
                listViewMessage.setSelection(messageList.size() - 1);

                // The same object is passed so sendMessage can find its current index with indexOf
                // once the reply comes, since an older page may have shifted it meanwhile.
                sendMessage(messageDTO);
            }
        });

        // Both callbacks of retrieveMessages hide the bar again.
        contentLoadingProgressBar.setVisibility(View.VISIBLE);
        retrieveMessages();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                closeChat();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * super is not called, so back also returns the last message to the caller.
     */
    @Override
    public void onBackPressed() {
        closeChat();
    }

    /**
     * The chat list moves this room to the top when "lastMessage" is not empty, so the intent is
     * always given, with "" when nothing was sent during this visit.
     */
    private void closeChat() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("lastMessage", lastMessage);
        setResult(RESULT_OK, returnIntent);
        // Called after finish so the closing uses a fade instead of the default exit animation.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /*********************************/
    /*************Messages************/
    /*********************************/

    /**
     * Loads the newest page. A page shorter than the page length means there is nothing older.
     */
    private void retrieveMessages() {
        // The third argument is the same slot where loadOlderMessages passes oldestMessageID(); 0
        // here asks for the newest page.
        AppApi.retrieveChatMessage(jobID, MESSAGE_PAGE_LENGTH, 0, 0, new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                contentLoadingProgressBar.setVisibility(View.GONE);

                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    ArrayList<MessageDTO> messages = dto.result(MessageDTO.class);
                    isNoOlderMessage = messages.size() < MESSAGE_PAGE_LENGTH;
                    // Inserted at 0, ahead of anything already in the list such as a pending row
                    // typed before this reply came; ids already held are skipped.
                    insertMessages(0, messages);
                    updateMessageType();
                    chattingAdapter.notifyDataSetChanged();
                    listViewMessage.setSelection(messageList.size() - 1);
                } else {
                    Util.showErrorDialog(context, response);
                }
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                contentLoadingProgressBar.setVisibility(View.GONE);
                Util.showErrorDialog(context, response);
            }
        });
    }

    /**
     * Sends a message already shown as pending. The reply holds the server's copy and any message
     * newer than the newest one held, oldest first; they take the pending row's place.
     */
    private void sendMessage(final MessageDTO messageDTO) {
        // newestMessageID() tells the server what the client already has, so the reply can also
        // carry messages that arrived in between.
        AppApi.createNewChatMessage(jobID, messageDTO.body, newestMessageID(), new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                DTOParser dto = DTOParser.parse(response.getMessage());
                // If the row is no longer in the list, the reply is handled like a failure and the
                // detached object is only marked failed.
                int index = messageList.indexOf(messageDTO);
                if (dto.isSuccess && index >= 0) {
                    ArrayList<MessageDTO> messages = dto.result(MessageDTO.class);
                    // The server's messages take the pending row's place, e.g. a pending row at 30
                    // and a reply [m101, m102] give m101 at 30 and m102 at 31, with later rows
                    // moving down.
                    messageList.remove(index);
                    insertMessages(index, messages);
                    // Set only on this success path, so a failed send never becomes the chat
                    // list's preview.
                    lastMessage = messageDTO.body;
                    updateMessageType();
                    chattingAdapter.notifyDataSetChanged();
                    listViewMessage.setSelection(messageList.size() - 1);
                } else {
                    // A failed row keeps its body and date, so resendMessage can send it again
                    // unchanged.
                    messageDTO.messageType = "MESSAGE_FAILED";
                    chattingAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                // The row turns red; tapping it calls resendMessage.
                messageDTO.messageType = "MESSAGE_FAILED";
                chattingAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Inserts the server's messages at index, marked as delivered. Messages already held (same id)
     * are skipped, as replies can overlap with what is on screen.
     */
    private void insertMessages(int index, ArrayList<MessageDTO> messages) {
        // index advances only for inserted messages, so kept ones stay in reply order; e.g. [a, b
        // held, c] at index 5 puts a at 5 and c at 6.
        for (MessageDTO message : messages) {
            if (!isMessageHeld(message.id)) {
                // Any messageType the server sent is overwritten, as the adapter reads this field
                // as delivery state.
                message.messageType = "MESSAGE_SUCCESS";
                messageList.add(index, message);
                index++;
            }
        }
    }

    private boolean isMessageHeld(Long id) {
        // Local rows without an id, pending or failed, never count as held, so they never block an
        // insert.
        if (id == null) {
            return false;
        }
        // A full scan per call, so inserting n messages beside m held rows costs about n·m
        // comparisons.
        for (DTO dto : messageList) {
            if (id.equals(((MessageDTO) dto).id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Highest server id held, or 0 when none (the API then leaves the bound out).
     */
    private long newestMessageID() {
        // All rows are scanned, not just the last, because pending and failed rows without an id
        // can sit at the end.
        long newest = 0;
        for (DTO dto : messageList) {
            Long id = ((MessageDTO) dto).id;
            if (id != null && id > newest) {
                newest = id;
            }
        }
        return newest;
    }

    /**
     * Lowest server id held, or 0 when none.
     */
    private long oldestMessageID() {
        // The first row with an id is taken as the lowest, which holds only while messageList
        // stays oldest first.
        for (DTO dto : messageList) {
            Long id = ((MessageDTO) dto).id;
            if (id != null) {
                return id;
            }
        }
        return 0;
    }

    /**
     * The adapter shows the next-question arrow on the last row when AppCache.messageType is 4.
     * It stays 4 while the newest message from the other side offers a next question, so the
     * arrow is kept after the user's own replies.
     */
    private void updateMessageType() {
        // Reset first, so a chat with no incoming message, or whose newest incoming one offers
        // nothing, ends at -1.
        AppCache.messageType = -1;
        // Walks back from the newest; the user's own and id-less rows are passed over, e.g.
        // [recruiter type 4, own reply] skips the reply and sets 4.
        for (int i = messageList.size() - 1; i >= 0; i--) {
            MessageDTO message = (MessageDTO) messageList.get(i);
            if (message.id != null && message.createdBy.id != AppCache.getOwnID()) {
                if (message.hasNextBtn || message.type == 4) {
                    AppCache.messageType = 4;
                }
                // Stops at the newest incoming message, so offers in older ones never count.
                return;
            }
        }
    }

    /*********************************/
    /*********Adapter callback********/
    /*********************************/

    @Override
    public boolean isNoOlderMessage() {
        return isNoOlderMessage;
    }

    /**
     * Loads the page before the oldest message held and puts it on top.
     */
    @Override
    public void loadOlderMessages() {
        // oldestMessageID() asks for the page before the oldest row held; with nothing held it is
        // 0, the same as the first load.
        AppApi.retrieveChatMessage(jobID, MESSAGE_PAGE_LENGTH, oldestMessageID(), 0, new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    ArrayList<MessageDTO> messages = dto.result(MessageDTO.class);
                    isNoOlderMessage = messages.size() < MESSAGE_PAGE_LENGTH;
                    // Taken before inserting: with 20 rows held and 20 new ones added, selecting
                    // 40 - 20 = 20 lands on the row that was first.
                    int oldSize = messageList.size();
                    insertMessages(0, messages);
                    chattingAdapter.notifyDataSetChanged();
                    // Keeps the row that was on top in view.
                    listViewMessage.setSelection(messageList.size() - oldSize);
                } else {
                    // Rebound on an error answer as well, as in onFailure, so the loading row
                    // returns to its normal state.
                    chattingAdapter.notifyDataSetChanged();
                    Util.showErrorDialog(context, response);
                }
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                // Rebinding resets the button's "Loading messages..." text.
                chattingAdapter.notifyDataSetChanged();
                Util.showErrorDialog(context, response);
            }
        });
    }

    /**
     * A failed message is sent again from the end of the list, where the server will put it.
     */
    @Override
    public void resendMessage(int index) {
        // index is the adapter's row position and must lie inside messageList.
        MessageDTO messageDTO = (MessageDTO) messageList.get(index);
        messageList.remove(index);
        // Moved to the end with a fresh time, so the reply's messages replace it where the server
        // places the new message.
        messageDTO.messageType = "MESSAGE_PENDING";
        messageDTO.createdAt = new Date();
        messageList.add(messageDTO);
        chattingAdapter.notifyDataSetChanged();
        listViewMessage.setSelection(messageList.size() - 1);

        sendMessage(messageDTO);
    }

    @Override
    public void callNextQuestion() {
        // Indeterminate and not cancelable, so the screen stays blocked until a callback dismisses
        // it.
        pd = ProgressDialog.show(context, "", "Please wait...", true, false);
        AppApi.chatNextQuestion(jobID, new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                if (pd != null) pd.dismiss();

                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    // This reply holds one message rather than a page, so it is parsed as a single
                    // MessageDTO.
                    MessageDTO messageDTO = dto.result(MessageDTO.class);
                    // An empty result means no further question.
                    if (messageDTO != null && messageDTO.id != null && !isMessageHeld(messageDTO.id)) {
                        messageDTO.messageType = "MESSAGE_SUCCESS";
                        messageList.add(messageDTO);
                        // Recomputed only when a message was added; otherwise AppCache.messageType
                        // keeps its earlier value.
                        updateMessageType();
                    }
                    // Rebinding the last row re-arms the arrow when it is still shown.
                    chattingAdapter.notifyDataSetChanged();
                    listViewMessage.setSelection(messageList.size() - 1);
                } else {
                    chattingAdapter.notifyDataSetChanged();
                    Util.showErrorDialog(context, response);
                }
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                if (pd != null) pd.dismiss();
                chattingAdapter.notifyDataSetChanged();
                Util.showErrorDialog(context, response);
            }
        });
    }

    @Override
    public void checkOffer() {
        // Opens this chat's own job with jobViewType FROM_CHAT; the chat is not finished and stays
        // beneath it.
        Intent intent = new Intent(context, JobDetailActivity.class);
        intent.putExtra("jobID", jobID);
        intent.putExtra("jobViewType", Constants.FROM_CHAT);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /*********************************/
    /*************Broadcast***********/
    /*********************************/

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so banners appear only while the chat is
        // started.
        LocalBroadcastManager.getInstance(context).registerReceiver(mInterviewReceiver, new IntentFilter("BROADCAST_INTERVIEW_RECEIVED"));
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mInterviewReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the job-match banner for interview messages. Messages that fail to parse or are not
     * interviews are ignored.
     */
    private BroadcastReceiver mInterviewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The extra carries the socket's raw text, which parseSocket turns into a DTOParser.
            String recvMessage = intent.getStringExtra("BROADCAST_INTERVIEW_INTENT");
            DTOParser dto = DTOParser.parseSocket(recvMessage);

            if (dto.isSuccess) {
                final SocketReceivedDTO socketReceivedDTO = dto.result(SocketReceivedDTO.class);
                if (socketReceivedDTO.isInterview()) {
                    Util.log("BROADCAST RECEIVED IS INTERVIEW = " + socketReceivedDTO.job.id);
                    // Only acts when the banner is hidden; a second interview while it shows is
                    // dropped, keeping the first job's buttons.
                    if (jobMatchWrapper.getVisibility() != View.VISIBLE) {
                        jobMatchWrapper.setVisibility(View.VISIBLE);
                        Animation bottomUp = AnimationUtils.loadAnimation(context,
                                R.anim.slide_in_bottom);
                        // The duration is forced to 300 ms whatever the animation resource says.
                        bottomUp.setDuration(300);
                        jobMatchWrapper.startAnimation(bottomUp);
                        jobMatchContent.setText(socketReceivedDTO.job.companyName + " " + getResources().getString(R.string.job_match_message));
                        // The logo URL is Constants.IMAGE_URL with companyLogo appended;
                        // placeholders cover loading and failure.
                        Picasso.with(ChatActivity.this)
                                .load(Constants.IMAGE_URL + socketReceivedDTO.job.companyLogo)
                                .placeholder(R.drawable.ic_loading_placeholder)
                                .error(R.drawable.ic_error_placeholder)
                                .into(jobCompanyImage);

                        // Listeners are set again on each showing, so they hold this broadcast's
                        // socketReceivedDTO and not an earlier one.
                        buttonViewJob.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ChatActivity.this, JobDetailActivity.class);
                                // Uses the broadcast's job id, not this chat's jobID, and passes
                                // no jobViewType.
                                intent.putExtra("jobID", socketReceivedDTO.job.id);
                                startActivity(intent);
                                ChatActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                                // The banner is hidden once the detail screen has been started.
                                jobMatchWrapper.setVisibility(View.GONE);
                            }
                        });

                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The banner goes first, then a dialog says where the job can
                                // still be found.
                                jobMatchWrapper.setVisibility(View.GONE);

                                // setCancelable(false) leaves the positive button as the way out
                                // of the dialog.
                                LovelyStandardDialog dialog = new LovelyStandardDialog(context)
                                        .setTopColorRes(R.color.my_primary_light_color)
                                        .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                                        .setMessage("You can find this job under Auto-Interviu section in Chat page")
                                        .setTopTitle("Auto-Interviu")
                                        .setCancelable(false)
                                        .setPositiveButton("Got It!", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                                dialog.show();
                            }
                        });
                    }
                }
            }
        }
    };
}
