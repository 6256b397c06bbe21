/*
 * Binds the messages of one chat to rows and chooses one of three layouts per message: own
 * message, incoming job offer or other incoming message. User actions go to a
 * ChattingAdapterCallback. A failed own message can be tapped to resend it. The first row can ask
 * for older messages. The last row can show a control that asks for the next question. A one-shot
 * flag, re-armed on bind or through setClickable, makes each arming of that control produce at
 * most one callNextQuestion.
 */
package com.raltalin.android.sling.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalin.android.framework.component.ChattingAdapterCallback;
import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.R;
import com.raltalin.android.sling.model.MessageDTO;

import java.util.ArrayList;

public class ChattingAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private ArrayList<DTO> chatMessageList;
    private ChattingAdapterCallback callback;
    /**
     * This is the one-shot guard for the next-question tap. Each bind of a qualifying last row and
     * setClickable arm it, and the first tap clears it.
     */
    private boolean isClick;
    private boolean isShowNextButton;

    public ChattingAdapter(Context context, ArrayList<DTO> chatMessageList, ChattingAdapterCallback callback) {
        this.context = context;
        this.chatMessageList = chatMessageList;
        this.callback = callback;

        layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return chatMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Lets the caller re-arm or block the next-question tap without rebinding the row.
     */
    public void setClickable(boolean isClick) {
        this.isClick = isClick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DTO dto = chatMessageList.get(position);
        // Each bind inflates a fresh layout and ignores convertView. The layout depends on the
        // sender and the message type, and a recycled view could be the wrong one of the three.
        if (dto instanceof MessageDTO) {
            MessageDTO messageDTO = (MessageDTO) dto;

            if (messageDTO.createdBy.id == AppCache.getOwnID()) {
                Util.log("My own id is : " + AppCache.getOwnID() + " | " + messageDTO.createdBy.id);
                //            my own message
                convertView = layoutInflater.inflate(R.layout.item_chat_message_right, null);

                LinearLayout messageLayout = convertView.findViewById(R.id.messageLayout);
                ImageView chatArrow = convertView.findViewById(R.id.rightArrow);

//            Message type name [MESSAGE_SUCCESS, MESSAGE_PENDING, MESSAGE_FAILED]
                if (messageDTO.messageType != null && messageDTO.messageType.length() > 0) {
                    if (messageDTO.messageType.equalsIgnoreCase("MESSAGE_PENDING")) {
                        messageLayout.setBackground(context.getResources().getDrawable(R.drawable.chat_message_right_pending));
                        chatArrow.setColorFilter(context.getResources().getColor(R.color.my_message_pending_color));
                    } else if (messageDTO.messageType.equalsIgnoreCase("MESSAGE_SUCCESS")) {

                        messageLayout.setBackground(context.getResources().getDrawable(R.drawable.chat_message_right));
                        chatArrow.setColorFilter(context.getResources().getColor(R.color.my_primary_light_color));

                        if (messageDTO.type == 4) {
                            isShowNextButton = true;
                        }
                    } else if (messageDTO.messageType.equalsIgnoreCase("MESSAGE_FAILED")) {
                        messageLayout.setBackground(context.getResources().getDrawable(R.drawable.chat_message_right_failed));
                        chatArrow.setColorFilter(context.getResources().getColor(R.color.my_red_light_color));

                        // Only failed messages get a tap handler. Tapping asks the callback to
                        // resend the message at this row's position.
                        messageLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.resendMessage(position);
                            }
                        });
                    }
                }
            } else {
                // An incoming message of type 1 uses the job-offer layout, and tapping anywhere on
                // the row asks the callback to open the offer. Every other incoming type uses the
                // plain left bubble.
                if (messageDTO.type == 1) {
                    convertView = layoutInflater.inflate(R.layout.item_chat_message_job_offer, null);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callback.checkOffer();
                        }
                    });
                } else {
//            Message from other recruiter
                    convertView = layoutInflater.inflate(R.layout.item_chat_message_left, null);
                }
            }

            // These ids are looked up in whichever of the three layouts was inflated, so each of
            // those layouts must contain all of them.
            TextView textMessage = convertView.findViewById(R.id.textMessage);
            TextView messageTime = convertView.findViewById(R.id.msgDateTime);
            final Button loadButton = convertView.findViewById(R.id.previousMessageButton);
            final RelativeLayout nextImageLayout = convertView.findViewById(R.id.nextImageLayout);
            final ImageView nextQuesImage = convertView.findViewById(R.id.nextImage);

            textMessage.setTextIsSelectable(true);

            if (messageDTO.messageType != null && messageDTO.messageType.length() > 0) {
                // A failed message gets a "!!" prefix; bold and the 44-pixel size cover only the
                // first two characters. For example, body "hi" becomes "!! hi" with only "!!"
                // styled.
                if (messageDTO.messageType.equalsIgnoreCase("MESSAGE_FAILED")){
                    String boldText = "!!";
                    SpannableString messageText = new SpannableString(boldText + " " + messageDTO.body);
                    messageText.setSpan(new StyleSpan(Typeface.BOLD), 0, boldText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageText.setSpan(new AbsoluteSizeSpan(44), 0, boldText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textMessage.setText(messageText);
                } else {
                    textMessage.setText(messageDTO.body);
                }
            } else {
                textMessage.setText(messageDTO.body);
            }

            // The timestamp uses a fixed pattern of day, short month name, year and 12-hour time
            // with AM/PM.
            messageTime.setText(Util.getFormatedDate(messageDTO.createdAt, "dd MMM yyyy hh:mm a"));

            // Hidden by default. Only the first row shows the load-earlier button, and only while
            // isNoOlderMessage() is false. Because rows are re-inflated, the "Loading messages..." text
            // reverts to the layout default on the next bind.
            loadButton.setVisibility(View.GONE);
            if (position == 0) {
                if (callback.isNoOlderMessage()) {
                    loadButton.setVisibility(View.GONE);
                } else {
                    loadButton.setVisibility(View.VISIBLE);
                    loadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadButton.setText("Loading messages...");
                            callback.loadOlderMessages();
                        }
                    });
                }
            }

            // Only the last row can show the next-question control. It is shown when that message
            // is type 4 or the cached message type is 4, and each such bind re-arms the tap guard.
            // Rows before the last hide the control.
            if (position == chatMessageList.size() - 1) {
                if (messageDTO.type == 4 || (AppCache.messageType != -1 && AppCache.messageType == 4)) {
                    nextImageLayout.setVisibility(View.VISIBLE);
                    isClick = true;

                    nextQuesImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The guard is cleared before the callback runs, so a double tap asks
                            // for only one question.
                            if (isClick) {
                                isClick = false;
                                callback.callNextQuestion();
                            }
                        }
                    });
                }
            } else {
                nextImageLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
