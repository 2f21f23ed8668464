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
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;

/**
 * One promotion message (extra message_id) from the local message table: title, time, picture,
 * text and its link. Opened from a notification (notification_bar), back leads up to the parent.
 */
public class PromotionMessageDetailActivity extends StatisticsBaseActivity {

    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_NOTIFICATION_BAR = "notification_bar";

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

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);

        MessageDetailTable message = queryMessage(getIntent().getLongExtra(EXTRA_MESSAGE_ID, INVALID_ID));
        if (message == null) {
            addText(content, getString(R.string.label_message_empty));
            return;
        }
        addText(content, message.getTitle()).setTextSize(18);
        addText(content, CommonUtils.formatTimestamp(message.getCreateTime(), TIME_PATTERN));
        if (!TextUtils.isEmpty(message.getImageUrl())) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageLoaderHelper.displayUrl(image, message.getImageUrl(), ImageLoaderHelper.defaultOptions());
        }
        addText(content, message.getDescription());
        final String url = message.getLinkUrl();
        if (!TextUtils.isEmpty(url)) {
            final int linkType = message.getLinkType();
            TextView link = addText(content, TextUtils.isEmpty(message.getLinkText()) ? url : message.getLinkText());
            link.setTextColor(0xFF369BE9);
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewLauncher.openWebViewWithFlag(1, linkType, PromotionMessageDetailActivity.this, url,
                            null, null);
                }
            });
        }
        markRead(message);
    }

    private TextView addText(LinearLayout parent, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setPadding(0, 0, 0, (int) (8 * getResources().getDisplayMetrics().density));
        parent.addView(view);
        return view;
    }

    private MessageDetailTable queryMessage(long messageId) {
        if (messageId == INVALID_ID) {
            return null;
        }
        try {
            return getDbHelper().getMessageDetailDao().queryBuilder().where()
                    .eq(MessageDetailTable.COLUMN_ID, messageId).queryForFirst();
        } catch (SQLException e) {
            return null;
        }
    }

    private void markRead(MessageDetailTable message) {
        if (message.getIsRead() != MessageDetailTable.MESSAGE_HAS_READ) {
            message.setIsRead(MessageDetailTable.MESSAGE_HAS_READ);
            RuntimeExceptionDao<MessageDetailTable, String> dao = getDbHelper().getMessageDetailDao();
            dao.update(message);
        }
    }

    @Override
    public void onBackPressed() {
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
