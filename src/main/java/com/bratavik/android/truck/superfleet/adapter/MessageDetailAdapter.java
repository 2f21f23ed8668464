/*
 * Shows message records as list rows, each with an optional title, image, description and link
 * text, plus a relative creation time. setMessages copies the given list and redraws. getView
 * inflates or reuses a row, looks up its views through ViewCache, and fills each optional part or
 * hides it when empty. getCount reports 0 until setMessages has been called.
 */
package com.bratavik.android.truck.superfleet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.MessageDetailTable;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.AutoFitImageView;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailAdapter extends BaseAdapter {

    private List<MessageDetailTable> messages;

    private Context context;

    /**
     * Image options built once in the constructor and reused for every row. They use the default
     * message drawable.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions defaultImage;

    public MessageDetailAdapter(Context context) {
        this.context = context;
        defaultImage = ImageLoaderHelper.createSizedOptions(R.drawable.ic_message_detail_default);
    }

    /**
     * The internal list is created on first use and then reused. The list passed in has its
     * entries copied in.
     */
    public void setMessages(List<MessageDetailTable> messages) {
        if (this.messages == null) {
            this.messages = new ArrayList<MessageDetailTable>();
        }
        this.messages.clear();
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public MessageDetailTable getMessage(int position) {
        // Before setMessages there is no list, so this returns null. After that, an out-of-range
        // position throws.
        return messages == null ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reads the list directly. Rows are only requested after getCount is nonzero, which
        // requires setMessages to have run.
        MessageDetailTable message = messages.get(position);
        View view = convertView;
        if (view == null) {
            // A new row is inflated without attaching it to the parent. The list view attaches it
            // when the row is returned.
            view = LayoutInflater.from(context).inflate(R.layout.message_detail_item, parent, false);
        }
        TextView messageTitle = ViewCache.findViewCached(view, R.id.message_title);
        TextView messageTime = ViewCache.findViewCached(view, R.id.message_time);
        AutoFitImageView messageImage = ViewCache.findViewCached(view, R.id.message_image);
        TextView messageDescription = ViewCache.findViewCached(view, R.id.message_description);
        TextView readTag = ViewCache.findViewCached(view, R.id.message_read_tag);

        // Each optional field sets both VISIBLE and GONE, because a recycled row keeps the
        // visibility it had for its previous message.
        if (TextUtils.isEmpty(message.getTitle())) {
            messageTitle.setVisibility(View.GONE);
        } else {
            messageTitle.setText(message.getTitle());
            messageTitle.setVisibility(View.VISIBLE);
        }

        // The formatter gets the creation time, a flag and a year-month-day pattern string taken
        // from resources.
        messageTime.setText(CommonUtils.formatRelativeTime(context, message.getCreateTime(), true,
                context.getString(R.string.label_chinese_common_year_month_day)));

        if (TextUtils.isEmpty(message.getImageUrl())) {
            messageImage.setVisibility(View.GONE);
        } else {
            // The image is loaded by URL with the shared default options. The view is made visible
            // whether or not the load has finished.
            ImageLoaderHelper.displayUrl(messageImage, message.getImageUrl(), defaultImage);
            messageImage.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(message.getDescription())) {
            messageDescription.setVisibility(View.GONE);
        } else {
            messageDescription.setText(message.getDescription());
            messageDescription.setVisibility(View.VISIBLE);
        }

        // The read tag shows the message's link text and is hidden when there is none.
        if (TextUtils.isEmpty(message.getLinkText())) {
            readTag.setVisibility(View.GONE);
        } else {
            readTag.setText(message.getLinkText());
            readTag.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
