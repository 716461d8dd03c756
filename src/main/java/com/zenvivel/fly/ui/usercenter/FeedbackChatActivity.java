/*
 * Shows a chat thread between two users. onCreate reads the ids and the push flag, sets up the
 * input and the bounce list, and loads the first page. Rows are drawn by MessageViewHolder, on the
 * left or right depending on whether the sender is the current user. Sending appends a pending
 * row, then posts it with ChatSendCallback. A failed row's retry button leads back through
 * resendMessage with the same position. Leaving after opening from a push reopens MainActivity.
 */
package com.zenvivel.fly.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.lib.adapter.ItemHolder;
import com.android.lib.app.ContentView;
import com.android.lib.image.ImageLoader;
import com.android.lib.util.UiUtils;
import com.android.lib.widget.list.BounceListView;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.CommentItemResponse;
import com.zenvivel.fly.api.MessageListResponse;
import com.zenvivel.fly.api.Models;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.base.BaseHelper;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.utils.CommonUtils;
import com.zenvivel.fly.utils.UserInfo;
import com.zenvivel.fly.widget.NickName;
import com.zenvivel.fly.widget.Portrait;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Chat thread between fromId and toId. The first page is requested with seq 0, and each load-more
 * at the top sends the adapter's timestamp as seq. A sent message shows at once as a pending row,
 * and its request result is matched back to that row, taken by its list position at send time.
 */
@ContentView(R.layout.activity_feedback_chat)
public class FeedbackChatActivity extends BaseActivity implements View.OnClickListener, BounceListView.LoadMoreListener {
    /**
     * When true, both finishing and pressing back start MainActivity before the screen closes.
     */
    private boolean fromPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar ab = getActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayUseLogoEnabled(false);
        ab.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ab.setTitle(getString(R.string.pre_chat));

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras give -1. With a null intent the ids keep the field default of 0.
            fromId = intent.getIntExtra("from_id", -1);
            toId = intent.getIntExtra("to_id", -1);
            fromPush = intent.getBooleanExtra("from_push", false);
        }

        final ImageView sendBtn = (ImageView) findViewById(R.id.send_btn);
        sendBtn.setOnClickListener(this);

        inputEdit = (EditText) findViewById(R.id.chat_input_et);
        inputEdit.requestFocus();
        inputEdit.addTextChangedListener(new SendButtonWatcher(this, sendBtn));
        inputEdit.setOnClickListener(new ScrollToBottomListener(this));

        BounceListView container = (BounceListView) findViewById(R.id.list_view);
        ListView listView = container.getBounceView();
        // In normal transcript mode the list follows new rows to the bottom only when it is
        // already scrolled there.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        container.setBackgroundColor(Color.parseColor("#f6f6f6"));
        this.bounceListView = container;
        listView.setDivider(null);

        // Pulling past the top calls onLoadMore to fetch older messages.
        container.setOnLoadMoreTopListener(this);
        adapter = new MessageAdapter(this);
        container.setAdapter(adapter);

        loadMessages(0, fromId, toId);
    }

    private int fromId;
    private int toId;
    private EditText inputEdit;
    BounceListView bounceListView;

    MessageAdapter adapter;

    @Override
    protected void onFinish() {
        openMainIfFromPush();
        super.onFinish();
    }

    @Override
    public void onBackPressed() {
        openMainIfFromPush();
        super.onBackPressed();
    }

    private void openMainIfFromPush() {
        if (fromPush) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task, clearing the
            // activities above it, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("from_push", true);
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        loadMessages(adapter.getTimestamp(), fromId, toId);
    }

    private void loadMessages(long seq, int fromId, int toId) {
        // The callback also gets seq, so it knows which page this response answers.
        final ReferrerLoader<MessageListResponse> loader = new ChatMessagesCallback(this, this, seq);

        MessageListResponse.MessageListRequest request = new MessageListResponse.MessageListRequest();
        request.setSeq(seq);
        request.setFromId(fromId);
        request.setToId(toId);

        loader.sendRequest("message/list", request, MessageListResponse.class);
    }

    /**
     * Reuses the failed row instead of appending. The row goes back to PROGRESSING, and the same
     * index goes to the new callback.
     */
    void resendMessage(String str, int position) {
        MessageItem item = adapter.getItem(position);
        item.status = MessageItem.SendStatus.PROGRESSING;
        adapter.notifyDataSetChanged();
        postMessage(str, position);
    }

    final void sendMessage(String str) {
        // The row is added before the request so ChatSendCallback can take it by this index.
        final int pos = appendPendingMessage(str);
        postMessage(str, pos);
    }

    private void postMessage(String str, int position) {
        final ReferrerLoader<CommentItemResponse> loader = new ChatSendCallback(this, this, position);
        CommentItemResponse.CommentRequest request = new CommentItemResponse.CommentRequest();
        request.setFromId(this.fromId);
        request.setToId(this.toId);
        request.setComment(str);
        loader.sendRequest("message/send", request, CommentItemResponse.class);
    }

    /**
     * Builds a local message whose sender is the current user, so bindView puts it on the right.
     * It adds the message to the adapter, clears the input and returns the row's index. For
     * example, with 5 rows after the add it returns 4.
     */
    private int appendPendingMessage(String str) {
        final MessageItem item = new MessageItem();
        final Models.CommentEntry comment = new Models.CommentEntry();
        comment.setComment(str);
        // Stored as an epoch-millisecond string, not as a formatted date. parseTime handles this
        // through its numeric fallback.
        comment.setCreatedTime(String.valueOf(System.currentTimeMillis()));
        final Models.User user = new Models.User();
        final UserInfo userInfo = FlyApplication.getInstance().getUserInfo();
        // The avatar URL is built from the user id through CommonUtils.
        user.setAccountId(userInfo.getUserId());
        user.setAvatar(CommonUtils.getAvatarUrl(userInfo.getUserId(), null, ""));
        user.setNickname(userInfo.getUserName());
        comment.setSender(user);
        item.message = comment;
        item.status = MessageItem.SendStatus.PROGRESSING;
        adapter.add(item);
        inputEdit.getText().clear();
        int pos = adapter.getCount() - 1;
        return pos;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Holders for the list come from createHolder. The item type is MessageItem.
     */
    class MessageAdapter extends BaseHelper<MessageItem> {

        public MessageAdapter(Context context) {
            super(context);
        }

        @Override
        protected ItemHolder<MessageItem> createHolder() {
            return new MessageViewHolder(context);
        }
    }

    class MessageViewHolder implements ItemHolder<MessageItem> {
        final FeedbackChatActivity activity = FeedbackChatActivity.this;
        View leftBlock;
        View rightBlock;
        Portrait leftPortrait;
        NickName leftName;
        TextView leftContent;
        ProgressBar leftProgress;
        ImageView leftRetry;
        Portrait rightPortrait;
        NickName rightName;
        TextView rightContent;
        ProgressBar rightProgress;
        ImageView rightRetry;
        TextView timeView;

        Context context;

        MessageViewHolder(Context context) {
            this.context = context;
        }

        @Override
        public View createView(int pos) {
            View v = LayoutInflater.from(context).inflate(R.layout.feedback_chat_room_row, null, false);
            leftBlock = v.findViewById(R.id.layout_left);
            rightBlock = v.findViewById(R.id.layout_right);

            leftPortrait = (Portrait) leftBlock.findViewById(R.id.avatar);
            leftName = (NickName) leftBlock.findViewById(R.id.user_name);
            leftContent = (TextView) leftBlock.findViewById(R.id.text_content);

            rightPortrait = (Portrait) rightBlock.findViewById(R.id.avatar_right);
            rightName = (NickName) rightBlock.findViewById(R.id.user_name_right);
            rightContent = (TextView) rightBlock.findViewById(R.id.text_content_right);

            timeView = (TextView) v.findViewById(R.id.message_time);

            leftProgress = (ProgressBar) v.findViewById(R.id.progress);
            rightProgress = (ProgressBar) v.findViewById(R.id.progress_right);
            leftRetry = (ImageView) v.findViewById(R.id.progress_retry);
            rightRetry = (ImageView) v.findViewById(R.id.progress_retry_right);
            return v;
        }

        @Override
        public void bindView(MessageItem item, int pos, int flag) {
            final Models.User user = item.message.getSender();
            // A message goes on the left when its sender's account id differs from the logged-in
            // user's id.
            boolean isLeft = user.getAccountId() != FlyApplication.getInstance().getUserInfo().getUserId();
            // The avatar square is 28 dp converted to pixels for this screen.
            int size = UiUtils.dpToPx(28.0F, FeedbackChatActivity.this);
            if (isLeft) {
                rightBlock.setVisibility(View.GONE);
                leftBlock.setVisibility(View.VISIBLE);
                leftPortrait.setUser(user.getAccountId(), user.getNickname());
                new ImageLoader.Builder(getImageLoader())
                        .setUrl(user.getAvatar())
                        .setSquareSize(size)
                        .into(leftPortrait);
                leftName.setText(user.getNickname());
                leftContent.setText(item.message.getComment());
                bindStatus(pos, item.message.getComment(), item.status, leftRetry, leftProgress);
            } else {
                rightBlock.setVisibility(View.VISIBLE);
                leftBlock.setVisibility(View.GONE);
                rightPortrait.setUser(user.getAccountId(), user.getNickname());
                new ImageLoader.Builder(getImageLoader())
                        .setUrl(user.getAvatar())
                        .setSquareSize(size)
                        .into(rightPortrait);
                rightName.setText(user.getNickname());
                rightContent.setText(item.message.getComment());
                bindStatus(pos, item.message.getComment(), item.status, rightRetry, rightProgress);
            }
            bindTime(timeView, item.message.getCreatedTime(), pos);
        }

        /**
         * The retry button, its listener and the progress bar are cleared first, so state from an
         * earlier binding never carries over. Then only the view matching the status is shown.
         */
        private void bindStatus(int pos, String content, MessageItem.SendStatus status, ImageView retry, ProgressBar progressBar) {
            retry.setVisibility(View.GONE);
            retry.setOnClickListener(null);
            progressBar.setVisibility(View.GONE);
            switch (status) {
                case SUCCESS:
                    break;
                case PROGRESSING:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case FAIL:
                    retry.setVisibility(View.VISIBLE);
                    // The listener captures this row's text and position for a resend.
                    retry.setOnClickListener(new ResendClickListener(this, content, pos));
                    break;
            }
        }

        /**
         * Shows the time on the first row, whenever either time cannot be parsed, or when the gap
         * to the previous row is over 3 minutes. For example, a 150000 ms gap hides it, while a
         * 240000 ms gap shows it.
         */
        private void bindTime(TextView timeView, String createdTime, int pos) {
            long currentTime = parseTime(createdTime);
            if (pos - 1 >= 0 && pos - 1 < adapter.getCount()) {
                MessageItem item = adapter.getItem(pos - 1);
                long lastTime = parseTime(item.message.getCreatedTime());
                if (currentTime != -1 && lastTime != -1) {
                    if (Math.abs(currentTime - lastTime) > 3 * 60 * 1000) {
                        timeView.setVisibility(View.VISIBLE);
                        timeView.setText(formatTime(currentTime));
                    } else {
                        timeView.setVisibility(View.GONE);
                    }
                } else {
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(formatTime(currentTime));
                }
            } else {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(formatTime(currentTime));
            }

        }

        /**
         * Tries the date pattern first, then a plain millisecond number, and returns -1 when both
         * fail.
         */
        long parseTime(String createdTime) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long time = -1;
            try {
                Date date = sdf.parse(createdTime);
                time = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                try { //createdTime == timestamp
                    time = Long.valueOf(createdTime);
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
            }
            return time;
        }

        /**
         * Uses the same pattern as parseTime, so locally sent rows display in the server's format.
         */
        String formatTime(long time) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            return sdf.format(time);
        }
    }

    /**
     * One chat row, holding the message and its send status.
     */
    public static class MessageItem {
        Models.CommentEntry message;
        SendStatus status;

        enum SendStatus {
            SUCCESS, PROGRESSING, FAIL
        }

        {
            // Rows default to SUCCESS, so loaded messages show no indicator. Only
            // appendPendingMessage and resendMessage set PROGRESSING.
            status = SendStatus.SUCCESS;
        }
    }
}
