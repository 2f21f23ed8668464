/*
 * Message dialog whose content is a single text view filled from the "message" argument, so a
 * message set before showing survives recreation.
 */
package com.bratavik.android.truck.superfleet.quickpay.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;

public class SimpleMessageDialog extends BaseDialog {

    public static final String TAG = "SimpleMessageDialog";

    private static final String messageKey = "message";

    private TextView messageView;

    @Override
    protected View createContentView() {
        View messageView = LayoutInflater.from(getActivity()).inflate(
                R.layout.simple_message_dialog_layout, null);
        this.messageView = (TextView) messageView.findViewById(R.id.content_message);
        // The arguments exist here, since BaseDialog has already read them in onActivityCreated
        // before calling this.
        String text = getArguments().getString(messageKey);
        if (!TextUtils.isEmpty(text)) {
            this.messageView.setText(text);
        }
        return messageView;
    }

    /**
     * Stores the text in the arguments and updates the view only if createContentView has already
     * bound it.
     */
    public void setMessage(String text) {
        ensureArguments().putString(messageKey, text);
        if (messageView != null) {
            this.messageView.setText(text);
        }
    }

}
