/*
 * A BaseDialog that shows one message string in contact_dialog_layout under the default title.
 * Build it with newInstance: it stores the message in the arguments bundle that getContentView
 * reads back, and it sets the title and positive button color from the given Context's resources.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;

public class MileageStatisticsErrorDialog extends BaseDialog {

    public static final String DIALOG_TAG = "MileageStatisticsErrorDialog";
    private static final String KEY_MESSAGE = "message";

    public static MileageStatisticsErrorDialog newInstance(Context context, String message) {
        MileageStatisticsErrorDialog dialog = new MileageStatisticsErrorDialog();
        Bundle args = new Bundle();
        // getContentView reads the message back from these arguments rather than from a field.
        args.putString(KEY_MESSAGE, message);
        dialog.setArguments(args);
        dialog.setTitle(context.getString(R.string.label_default_dialog_title));
        dialog.setPositiveTextColor(context.getResources().getColor(R.color.C1));
        return dialog;
    }

    @Override
    protected View getContentView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View content = layoutInflater.inflate(R.layout.contact_dialog_layout, null);
        TextView messageText = (TextView) content.findViewById(R.id.content_message);
        String message = getArguments().getString(KEY_MESSAGE);
        // A null or empty message leaves whatever text the layout itself defines.
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }
        return content;
    }
}
