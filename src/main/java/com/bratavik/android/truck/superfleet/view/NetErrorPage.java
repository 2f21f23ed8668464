/*
 * A full-area error placeholder with an icon, a message and a reload control, inflated from
 * net_error_layout into itself. The constructors lead to the three-argument one, which inflates
 * the layout, caches the three child views and starts in the TYPE_RETRY state. Callers then pick a
 * message with setViewType and attach a retry action with setReloadListener.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;

public class NetErrorPage extends RelativeLayout {
    /**
     * Error kinds accepted by setViewType; several of them share one appearance there.
     */
    public static final int TYPE_NET_ERROR = 0;
    public static final int TYPE_NET_ERROR_RETRY = 1;
    public static final int TYPE_SERVER_ERROR = 2;
    public static final int TYPE_RETRY = 3;
    public static final int TYPE_NO_NETWORK = 4;

    private TextView reloadView;
    private TextView errorText;
    private ImageView errorIcon;


    public NetErrorPage(Context context) {
        this(context, null, 0);
    }

    public NetErrorPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetErrorPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.net_error_layout, this);
        reloadView = (TextView) view.findViewById(R.id.reload);
        errorText = (TextView) view.findViewById(R.id.error_text);
        errorIcon = (ImageView) view.findViewById(R.id.error_icon);
        // Gives the page a visible reload control and the net-error message before any caller sets
        // a type.
        setViewType(TYPE_RETRY);
    }

    public void setReloadListener(OnClickListener listener) {
        reloadView.setOnClickListener(listener);
    }

    public void setViewType(int type) {
        // Any type outside 0 to 4 matches no case and leaves the current icon, text and reload
        // visibility unchanged. Every listed case shows the reload control and the same icon; only
        // the message differs.
        switch (type) {
            // TYPE_NET_ERROR, TYPE_NET_ERROR_RETRY and TYPE_RETRY all render identically.
            case TYPE_NET_ERROR:
            case TYPE_NET_ERROR_RETRY:
            case TYPE_RETRY:
                reloadView.setVisibility(View.VISIBLE);
                errorText.setText(R.string.message_net_error_and_try_again);
                errorIcon.setImageResource(R.drawable.ic_server_error);
                break;
            case TYPE_SERVER_ERROR:
                reloadView.setVisibility(View.VISIBLE);
                errorText.setText(R.string.message_server_error);
                errorIcon.setImageResource(R.drawable.ic_server_error);
                break;
            case TYPE_NO_NETWORK:
                reloadView.setVisibility(View.VISIBLE);
                errorText.setText(R.string.label_net_work_not_available);
                errorIcon.setImageResource(R.drawable.ic_server_error);
                break;

        }
    }
}
