/*
 * Binds a list of chat-room summaries to list rows, one ChatRoomDTO per row, reusing row views the
 * list hands back. getView fills each row with an unread badge, a time or "Expired" label, a job
 * status label, the recruiter name, the job title and the last message preview. It also starts an
 * asynchronous logo load with Picasso. Each bind sets the visibility and text of every toggled
 * view, so a recycled row never shows values from the chat it showed before.
 */
package com.raltalin.android.sling.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.sling.R;
import com.raltalin.android.sling.model.ChatRoomDTO;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChatRoomViewAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so getCount and getView always read the caller's current
     * list; changes show after the adapter is told the data changed.
     */
    public ArrayList<DTO> chatRoomList;
    public LayoutInflater inflater;
    public Context context;

    public ChatRoomViewAdapter(Context context, ArrayList<DTO> chatRoomList) {
        this.chatRoomList = chatRoomList;
        this.context = context;

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return chatRoomList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatRoomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot be used to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DTO dto = chatRoomList.get(position);
        // Only ChatRoomDTO items are bound; any other DTO gets the view it was handed back
        // untouched.
        if (dto instanceof ChatRoomDTO) {
            // A recycled row is reused as is, because only the item_chat_room layout is ever built
            // here and it always has the child ids looked up below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_chat_room, null);
            }

            final ChatRoomDTO chatRoomDTO = (ChatRoomDTO) chatRoomList.get(position);
            RelativeLayout chatIndicator = convertView.findViewById(R.id.chatIndicator);
            final ImageView chatRoomImageView = convertView.findViewById(R.id.chatRoomImageView);
            TextView timeText = convertView.findViewById(R.id.timeText);
            TextView recruiterNameText = convertView.findViewById(R.id.recruiterNameText);
            TextView jobTitleText = convertView.findViewById(R.id.jobTitleText);
            TextView jobStatusText = convertView.findViewById(R.id.jobStatusText);

            TextView chatNotificationCountLabel = convertView.findViewById(R.id.chatNotificationCountLabel);
            TextView lastChatMessage = convertView.findViewById(R.id.lastChatMessage);

            // The badge is capped: unread 150 shows "99+", unread 7 shows "7", and zero or a
            // negative count hides the whole indicator.
            if (chatRoomDTO.unread > 0) {
                if (chatRoomDTO.unread > 99) {
                    chatNotificationCountLabel.setText("99+");
                } else {
                    chatNotificationCountLabel.setText("" + chatRoomDTO.unread);
                }
                chatIndicator.setVisibility(View.VISIBLE);
            } else {
                chatIndicator.setVisibility(View.GONE);
            }

            if (chatRoomDTO.job.expired) {
                timeText.setText("Expired");
                // The colour is set in both branches, so a recycled row never keeps a colour from
                // an earlier bind.
                timeText.setTextColor(context.getResources().getColor(R.color.my_dark_gray));
            } else {
                // The relative time is measured from lastUpdate to the current clock, in
                // abbreviated form with a minimum resolution of one day, so spans shorter than a
                // day are not broken into hours or minutes.
                timeText.setText(DateUtils.getRelativeTimeSpanString(chatRoomDTO.lastUpdate.getTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
                timeText.setTextColor(context.getResources().getColor(R.color.my_dark_gray));
            }

            // The label is made visible first because an earlier bind of this recycled row may
            // have hidden it. Statuses 5, 4, 6 and 7 each map to a label and colour; any other
            // status clears and hides it.
            jobStatusText.setVisibility(View.VISIBLE);
            if (chatRoomDTO.job.status == 5) {
                jobStatusText.setText("Success");
                jobStatusText.setTextColor(context.getResources().getColor(R.color.job_accepted_color));
            } else if (chatRoomDTO.job.status == 4) {
                jobStatusText.setText("Offered");
                jobStatusText.setTextColor(context.getResources().getColor(R.color.job_offered_color));
            } else if (chatRoomDTO.job.status == 6) {
                jobStatusText.setText("Declined");
                jobStatusText.setTextColor(context.getResources().getColor(R.color.job_declined_color));
            } else if (chatRoomDTO.job.status == 7) {
                jobStatusText.setText("Completed");
                jobStatusText.setTextColor(context.getResources().getColor(R.color.job_completed_color));
            } else {
                jobStatusText.setText("");
                jobStatusText.setVisibility(View.GONE);
            }

            // The job and its recruiter are read without null checks, so every chat room must
            // carry both.
            recruiterNameText.setText(chatRoomDTO.job.recruiter.name);
            jobTitleText.setText(chatRoomDTO.job.position);

            // The logo is first loaded resized to 400x400 and centre-cropped. If that fails, a
            // plain load without resizing is tried into the same view. A failure there shows the
            // error drawable. A company with no logo loads nothing and shows the placeholder.
            Picasso.with(context)
                    .load(chatRoomDTO.job.company.logo != null ? Constants.IMAGE_URL + chatRoomDTO.job.company.logo.id : null)
                    .placeholder(R.drawable.ic_loading_placeholder)
                    .error(R.drawable.ic_error_placeholder)
                    .resize(400, 400)
                    .centerCrop()
                    .into(chatRoomImageView, new Callback() {
                        // Nothing to do once the resized image is in place.
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(context)
                                    .load(Constants.IMAGE_URL + chatRoomDTO.job.company.logo.id)
                                    .placeholder(R.drawable.ic_loading_placeholder)
                                    .error(R.drawable.ic_error_placeholder)
                                    .into(chatRoomImageView);
                        }
                    });

//            last chat message
            if (chatRoomDTO.message != null) {
                // The preview shows only for a non-empty body. A null message, a null body or an
                // empty body hides it, so a recycled row does not show old text.
                if (chatRoomDTO.message.body != null  && chatRoomDTO.message.body.length() > 0) {
                    lastChatMessage.setVisibility(View.VISIBLE);
                    lastChatMessage.setText(chatRoomDTO.message.body);
                } else {
                    lastChatMessage.setVisibility(View.GONE);
                }
            } else {
                lastChatMessage.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
