/*
 * A BaseDialog whose body is a single message. The text is kept in the fragment arguments, so
 * setMessage works whether it is called before or after getContentView has built the view.
 */
package com.bratavik.android.truck.superfleet.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;

public class SimpleMessageDialog extends BaseDialog {

    public static final String TAG = "SimpleMessageDialog";

    private static final String KEY_MESSAGE = "message";

    private TextView messageView;

    public SimpleMessageDialog() {

    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.simple_message_dialog_layout, null);
        messageView = (TextView) view.findViewById(R.id.content_message);
        // Reads the message stored by setMessage. A null or empty message leaves the layout's own
        // text unchanged.
        String message = getArguments().getString(KEY_MESSAGE);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        return view;
    }
    
    public void setMessage(final String message) {
        getArgsOrCreate().putString(KEY_MESSAGE, message);
        // Updates the view directly only once getContentView has created it; before that, the
        // stored argument alone carries the message.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

}
