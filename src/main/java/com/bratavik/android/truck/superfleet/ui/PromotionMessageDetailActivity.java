/*
 * Shows one promotion message on a page built in code. onCreate reads the id and looks it up in
 * the local message table through queryMessage. It then renders the row with showMessage, shows
 * the empty label when no usable id came, or asks the server through loadMessage. Both the local
 * and the server path end in showMessage, which appends views to one scrolling column and then
 * calls markRead.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.WebViewLauncher;
import com.bratavik.android.truck.superfleet.database.MessageDetailTable;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.MessageDetailEntity;
import com.bratavik.android.truck.superfleet.net.entity.SingleMessageDetailResponse;
import com.bratavik.android.truck.superfleet.net.request.MessageApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;

/**
 * One promotion message (extra message_id) from the local message table, or loaded by id from the
 * server when the table doesn't hold it (a pushed message): title, time, picture, text and its link.
 * Opened from a notification (notification_bar), back leads up to the parent.
 */
public class PromotionMessageDetailActivity extends StatisticsBaseActivity {

    /**
     * Extra keys for this screen; the message id may arrive as a long or as a numeric string, and
     * the notification flag changes what back does.
     */
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_NOTIFICATION_BAR = "notification_bar";

    /**
     * Marks a missing or unparsable id; queryMessage skips the database for it, and onCreate shows
     * the empty label instead of calling the server.
     */
    private static final long INVALID_ID = -1;
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setTitle(getTitleText(), TitleBar.MIDDLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 16dp turned into pixels for the padding around the column; at density 2.0 that is 32 px.
        // The column sits in a ScrollView so long text and a tall picture can scroll.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);

        // Three outcomes: a stored row is shown at once; no usable id (missing, or a string such
        // as "abc" that Long.parseLong rejects) shows the empty label; a valid id with no row, or
        // a failed query, goes to the server.
        long messageId = readMessageId();
        MessageDetailTable message = queryMessage(messageId);
        if (message != null) {
            showMessage(content, message);
        } else if (messageId == INVALID_ID) {
            addText(content, getString(R.string.label_message_empty));
        } else {
            loadMessage(content, messageId);
        }
    }

    /**
     * The message centre passes the id as a long, a push (PushManager2) as the string it carried.
     */
    private long readMessageId() {
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get(EXTRA_MESSAGE_ID);
        try {
            // toString covers both forms of the extra: a Long 42 and a String "42" both parse to
            // 42.
            return id == null ? INVALID_ID : Long.parseLong(id.toString());
        } catch (NumberFormatException e) {
            return INVALID_ID;
        }
    }

    private void loadMessage(final LinearLayout content, long messageId) {
        MessageApi.getMessageById(this, messageId, new RequestHelper.ResponseCallback<SingleMessageDetailResponse>() {
            @Override
            public void onSuccess(int statusCode, SingleMessageDetailResponse response) {
                // A reply that reports failure shows the same empty label as a network failure, so
                // the page is not left blank.
                if (!response.isSuccess()) {
                    addText(content, getString(R.string.label_message_empty));
                    return;
                }
                MessageDetailEntity entity = response.getData();
                // The server entity is copied into an unsaved MessageDetailTable so showMessage
                // and markRead can treat it like a stored row.
                MessageDetailTable message = new MessageDetailTable();
                message.setTypeId(entity.getId());
                message.setTitle(entity.getTitle());
                message.setCreateTime(entity.getCreateTime());
                message.setImageUrl(entity.getImageUrl());
                message.setDescription(entity.getDescription());
                message.setLinkUrl(entity.getLinkUrl());
                message.setLinkText(entity.getLinkText());
                message.setLinkType(entity.getLinkType());
                message.setIsRead(entity.getIsRead());
                showMessage(content, message);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                addText(content, getString(R.string.label_message_empty));
            }
        });
    }

    private void showMessage(LinearLayout content, MessageDetailTable message) {
        // Views are appended in order: title at 18sp, time, optional picture, description,
        // optional link. Nothing is removed first, so showing a message twice would duplicate
        // them.
        addText(content, message.getTitle()).setTextSize(18);
        addText(content, CommonUtils.formatTimestamp(message.getCreateTime(), TIME_PATTERN));
        if (!TextUtils.isEmpty(message.getImageUrl())) {
            ImageView image = new ImageView(this);
            // adjustViewBounds with full width and wrapped height keeps the picture's aspect ratio
            // once ImageLoaderHelper fills it.
            image.setAdjustViewBounds(true);
            content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageLoaderHelper.displayUrl(image, message.getImageUrl(), ImageLoaderHelper.defaultOptions());
        }
        addText(content, message.getDescription());
        // url and linkType are final locals because the click listener reads them after
        // showMessage has returned.
        final String url = message.getLinkUrl();
        if (!TextUtils.isEmpty(url)) {
            final int linkType = message.getLinkType();
            // The link falls back to showing the raw url when the message has no link text.
            TextView link = addText(content, TextUtils.isEmpty(message.getLinkText()) ? url : message.getLinkText());
            link.setTextColor(0xFF369BE9);
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message's link type and url go to WebViewLauncher, which decides how the
                    // link is opened.
                    WebViewLauncher.openWebViewWithFlag(1, linkType, PromotionMessageDetailActivity.this, url,
                            null, null);
                }
            });
        }
        // Marking comes after the views are built, so a message counts as read once it has been
        // shown.
        markRead(message);
    }

    private TextView addText(LinearLayout parent, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        // An 8dp gap below each text, turned into pixels with the screen density.
        view.setPadding(0, 0, 0, (int) (8 * getResources().getDisplayMetrics().density));
        parent.addView(view);
        return view;
    }

    private MessageDetailTable queryMessage(long messageId) {
        if (messageId == INVALID_ID) {
            return null;
        }
        try {
            // Looks the row up by MessageDetailTable.COLUMN_ID; queryForFirst gives null when no
            // row matches, which sends onCreate to the server path.
            return getDbHelper().getMessageDetailDao().queryBuilder().where()
                    .eq(MessageDetailTable.COLUMN_ID, messageId).queryForFirst();
        } catch (SQLException e) {
            // A failed query is treated like a missing row, so a valid id is then fetched from the
            // server.
            return null;
        }
    }

    /**
     * The server keeps the read flag (the next sync stores its value, the unread count is its own);
     * a message loaded from the server has no row here, so the local update changes nothing.
     */
    private void markRead(MessageDetailTable message) {
        // Messages already marked read skip both the request and the local update.
        if (message.getIsRead() != MessageDetailTable.MESSAGE_HAS_READ) {
            // The null callback means the outcome of the server request is not acted on here.
            MessageApi.setMessageHasRead(this, message.getTypeId(), null);
            // The flag is set on the object before the update so the row written back carries it.
            message.setIsRead(MessageDetailTable.MESSAGE_HAS_READ);
            RuntimeExceptionDao<MessageDetailTable, String> dao = getDbHelper().getMessageDetailDao();
            dao.update(message);
        }
    }

    @Override
    public void onBackPressed() {
        // Navigates up only when a parent activity is declared and the page came from a
        // notification; otherwise the normal back behaviour closes the screen.
        if (NavUtils.getParentActivityIntent(this) != null && getIntent().getBooleanExtra(EXTRA_NOTIFICATION_BAR, false)) {
            NavUtils.navigateUpFromSameTask(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onEventMainThread(TextValue event) {
        handleForceLogout(event);
        finish();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_message_center);
    }
}
