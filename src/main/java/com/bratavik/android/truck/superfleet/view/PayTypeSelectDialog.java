/*
 * A dialog that lists payment methods for an amount and lets the user pick one. Callers create it
 * with newInstance, then pass the methods, the amount and an item listener before it is shown.
 * onCreate builds the adapter, getContentView inflates the list and hides the positive button and
 * line, and onActivityCreated copies the stored list into the adapter and attaches the listener.
 * Each row compares the method's balance with the amount; when it falls short, the title changes
 * and turns red from its full-width parenthesis onward.
 */
package com.bratavik.android.truck.superfleet.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.entity.PayTypeEntity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;

import java.util.ArrayList;
import java.util.List;

public class PayTypeSelectDialog extends BaseDialog {
    /**
     * The dialog's own copy: setPayTypes replaces its contents rather than keeping the caller's
     * list, and the adapter later copies it again.
     */
    List<PayTypeEntity> payTypes = new ArrayList<>();
    private long selectedAmount;
    private ListView listView;
    private PayTypeAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * The arguments Bundle stays empty; the title goes through setTitle, and the pay types, amount
     * and listener are held only in fields.
     */
    public static PayTypeSelectDialog newInstance(String title) {
        PayTypeSelectDialog dialog = new PayTypeSelectDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        dialog.setTitle(title);
        return dialog;
    }

    /**
     * A null or empty list leaves the dialog with no rows. Only onActivityCreated passes this list
     * to the adapter, so calls made after that do not reach the screen.
     */
    public void setPayTypes(List<PayTypeEntity> payTypes, long amount) {
        this.payTypes.clear();
        if (payTypes != null && payTypes.size() > 0) {
            this.payTypes.addAll(payTypes);
        }
        this.selectedAmount = amount;
    }

    /**
     * Must be set before onActivityCreated, the only place it is handed to the ListView.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onActivityCreated and the list both need it, and onCreate runs
        // before either.
        adapter = new PayTypeAdapter();
    }

    @Override
    protected View getContentView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.select_pay_content, null);
        listView = (ListView) contentView.findViewById(R.id.select_content);
        getPositiveButton().setVisibility(View.GONE);
        getHorizontalLine().setVisibility(View.GONE);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached empty and then filled; setData's notifyDataSetChanged refreshes
        // the list.
        listView.setAdapter(adapter);
        adapter.setData(payTypes, selectedAmount);
        listView.setOnItemClickListener(itemClickListener);
    }

    private int getColor(int id) {
        return getActivity().getResources().getColor(id);
    }

    /**
     * Colors everything from the first full-width opening parenthesis to the end. For a
     * 10-character title with the parenthesis at index 6, characters 6 to 9 turn red. With no such
     * parenthesis indexOf returns -1 and setSpan throws, so warning titles must contain one.
     */
    private SpannableString redFromParenthesis(String text) {
        int index = text.indexOf("（");
        SpannableString style = new SpannableString(text);
        style.setSpan(new ForegroundColorSpan(Color.RED), index, text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Keeps its own copy of the methods and the amount; getItem and getPayType return entries by
     * position.
     */
    private class PayTypeAdapter extends BaseAdapter {
        List<PayTypeEntity> payTypes = new ArrayList<>();
        long amount;

        @Override
        public Object getItem(int position) {
            return getPayType(position);
        }

        public void setData(List<PayTypeEntity> payTypes, long amount) {
            this.amount = amount;
            this.payTypes.clear();
            if (payTypes != null && payTypes.size() > 0) {
                this.payTypes.addAll(payTypes);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return payTypes.size();
        }

        public PayTypeEntity getPayType(int position) {
            return payTypes.get(position);
        }

        /**
         * Item ids are positions, so an id names a slot in the list, not a payment method.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayTypeEntity payType = payTypes.get(position);
            View contentView = convertView;
            // Recycled rows skip inflation, so the next lines reset every state that bindPayType
            // may change: transfer link hidden, separator shown, default colors. Otherwise a row
            // would keep an earlier row's warning.
            if (contentView == null) {
                contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pay_select_item, null);
            }
            ImageView typeIcon = ViewCache.findViewCached(contentView, R.id.pay_type_icon);
            TextView payTitle = ViewCache.findViewCached(contentView, R.id.pay_type_title);
            TextView payLabel = ViewCache.findViewCached(contentView, R.id.pay_type_desc);
            ImageView separatorLine = ViewCache.findViewCached(contentView, R.id.separate_line);
            TextView transfer = ViewCache.findViewCached(contentView, R.id.pay_transfer);
            transfer.setVisibility(View.GONE);
            separatorLine.setVisibility(View.VISIBLE);
            payLabel.setTextColor(getColor(R.color.C6));
            payTitle.setTextColor(getColor(R.color.C0));
            // A balance equal to the amount counts as enough: a balance of 5000 against an amount
            // of 5000 passes.
            boolean enough = payType.getAmount() >= amount;
            switch (payType.getType()) {
                // Type 4 uses the loan icon and hides its separator when there are two or fewer
                // methods. Types 1 and 3 share the wallet icon. Any other type skips both branches
                // and keeps whatever icon and texts the row already had.
                case 4:
                    typeIcon.setImageResource(R.drawable.etc_icon_loan);
                    bindPayType(payTitle, payLabel, transfer, position, enough);
                    if (payTypes.size() <= 2) {
                        separatorLine.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                case 3:
                    typeIcon.setImageResource(R.drawable.etc_icon_weipay);
                    bindPayType(payTitle, payLabel, transfer, position, enough);
                    break;
            }
            return contentView;
        }

        @Override
        public boolean isEnabled(int position) {
            PayTypeEntity payType = getPayType(position);
            // Disabled only when the method is type 4, can create an order, and has a balance
            // below the amount. Every other row stays clickable, including methods that cannot
            // create an order.
            return !payType.isCanCreateOrder() || payType.getType() != 4 || payType.getAmount() >= amount;
        }

        private void bindPayType(TextView payTitle, TextView payLabel, TextView transferLabel, int position, boolean enough) {
            PayTypeEntity current = payTypes.get(position);
            // The balance formatted from cents for the label. This local shadows the adapter's
            // amount field; shortfall comes in through enough.
            String amount = CommonUtils.centsToYuan(current.getAmount());
            String title = "";
            String label = "";
            boolean warn = false;
            switch (current.getType()) {
                case 4:
                    title = getString(R.string.title_webank_loan_normal);
                    // A method that cannot create an order shows the not-active label in color C2
                    // and never warns.
                    if (current.isCanCreateOrder()) {
                        label = getString(R.string.label_pay_type_loan_balance, amount);
                        if (!enough) {
                            // A short loan balance swaps the title and its color. In the wallet
                            // case below, it also shows the transfer link.
                            title = getString(R.string.title_webank_loan_not_enough);
                            payTitle.setTextColor(getColor(R.color.C6));
                            warn = true;
                        }
                    } else {
                        label = getString(R.string.label_not_active);
                        payLabel.setTextColor(getColor(R.color.C2));

                    }
                    break;
                case 1:
                case 3:
                    title = getString(R.string.title_webank_wallet_normal);
                    if (current.isCanCreateOrder()) {
                        label = getString(R.string.label_pay_type_balance, amount);
                        if (!enough) {
                            title = getString(R.string.title_webank_wallet_not_enough);
                            payTitle.setTextColor(getColor(R.color.C6));
                            transferLabel.setVisibility(View.VISIBLE);
                            warn = true;
                        }
                    } else {
                        label = getString(R.string.label_not_active);
                        payLabel.setTextColor(getColor(R.color.C2));
                    }
                    break;
            }
            // Only warning titles get the red span, which is why they need the full-width
            // parenthesis.
            if (warn) {
                payTitle.setText(redFromParenthesis(title));
            } else {
                payTitle.setText(title);
            }
            payLabel.setText(label);
        }
    }
}
