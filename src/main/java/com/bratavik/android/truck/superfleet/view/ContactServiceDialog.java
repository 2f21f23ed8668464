/*
 * Shows a customer-service dialog with an optional message and a positive button that dials a
 * fixed service number. newInstance puts the message in the arguments and sets the title.
 * getContentView reads the message back and shows it only when it is non-empty. It also wires both
 * buttons; the negative one only reports the click for tracking.
 */
package com.bratavik.android.truck.superfleet.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 联系客服 dialog
 */
public class ContactServiceDialog extends BaseDialog {

    public static final String TAG = "ContactServiceDialog";
    /**
     * The same key is used to write the message in newInstance and to read it in getContentView,
     * so both must stay in step.
     */
    private static final String ARG_MESSAGE = "message";
    private TextView messageView;

    public static ContactServiceDialog newInstance(String message, String title) {
        ContactServiceDialog dialog = new ContactServiceDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_MESSAGE, message);
        dialog.setArguments(bundle);
        dialog.setTitle(title);
        return dialog;
    }

    @Override
    protected String getPositiveText() {
        return getString(R.string.label_dialog_contact_service);
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_dialog_layout,
                null);
        messageView = (TextView) view.findViewById(R.id.content_message);
        String msg = getArguments().getString(ARG_MESSAGE);
        // A null or empty message leaves whatever text the layout defines for content_message.
        if (!TextUtils.isEmpty(msg)) {
            messageView.setText(msg);
        }
        setNegativeClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });

        setPositiveClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The number dialled is hard-coded and does not come from the arguments.
                CommonUtils.makePhoneCall(getActivity(), "4000000000", false);
            }
        });
        return view;
    }
}
