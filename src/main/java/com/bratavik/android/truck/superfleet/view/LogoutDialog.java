/*
 * Builds a dialog that shows a message passed at creation, together with a title. newInstance
 * stores the message in the argument bundle, and getContentView reads it back when the content is
 * built, so the text comes from the arguments rather than from a field.
 */
package com.bratavik.android.truck.superfleet.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LogoutDialog extends BaseDialog {
    public static final String TAG = "ContactServiceDialog";

    private static final String ARG_MESSAGE = "message";

    private TextView messageView;

    
    /**
     * The title is set directly on the instance, while the message goes through the arguments.
     */
    public static LogoutDialog newInstance(String message, String title) {
    	LogoutDialog dialog = new LogoutDialog();
        Bundle args=new Bundle();
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        dialog.setTitle(title);
        return dialog;
    }

    @Override
    protected View getContentView() {
        View layout=LayoutInflater.from(getActivity()).inflate(R.layout.contact_dialog_layout,null);
        messageView=(TextView)layout.findViewById(R.id.content_message);
        String message=getArguments().getString(ARG_MESSAGE);
        // An empty or null message leaves the layout's own text in place.
        if(!TextUtils.isEmpty(message)){
            messageView.setText(message);
        }
        setNegativeClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
            }
        });
        return layout;
    }
}
