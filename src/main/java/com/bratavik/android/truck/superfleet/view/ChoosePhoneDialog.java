/*
 * Shows phone entries in a list dialog. setContacts fills a PhoneAdapter that is created on first
 * use, and the BaseListDialog parent gets that adapter through getAdapter. Each row shows the
 * entry's type and number, with a separator under every row except the last.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.ArrayListAdapter;
import com.bratavik.android.truck.superfleet.entity.ContactEntity;
import com.bratavik.android.truck.superfleet.utils.ViewCache;

import java.util.List;

public class ChoosePhoneDialog extends BaseListDialog {

	public static final String TAG = "ChoosePhoneDialog";

	private PhoneAdapter phoneAdapter;

	@Override
	protected BaseAdapter getAdapter() {
		return phoneAdapter;
	}

	public void setContacts(List<ContactEntity> contactSetter) {
		// The adapter is built on the first call and kept. Later calls only replace its items, so
		// rows already bound are refreshed, not recreated.
		if (phoneAdapter == null) {
			phoneAdapter = new PhoneAdapter(getActivity());			
		}
		phoneAdapter.setItems(contactSetter);
	}

	private final class PhoneAdapter extends ArrayListAdapter<ContactEntity> {

		private PhoneAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactEntity item = (ContactEntity) getItem(position);
			// A recycled row is reused as is; inflation happens only when the list has no spare
			// row to hand back.
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.phone_select_item,
					parent,
					false);
				}
			TextView phoneType = (TextView) ViewCache.findViewCached(convertView,
				R.id.phone_type);
			TextView phoneNum = (TextView) ViewCache.findViewCached(convertView,
				R.id.phone_num);
			View increaseSeprate = ViewCache.findViewCached(convertView,
				R.id.seprate_line);

			phoneType.setText(item.getType());
			phoneNum.setText(item.getPhoneNum());
			
			// Only the last row hides its separator. The other branch must set it visible again,
			// because a recycled row may have come from the last position. With three contacts,
			// position 2 hides it and positions 0 and 1 show it.
			if(position == getCount() - 1){
				increaseSeprate.setVisibility(View.GONE);
			}else{
				increaseSeprate.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

	}
}
