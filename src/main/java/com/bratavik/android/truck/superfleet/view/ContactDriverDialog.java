/*
 * Lists drivers in a dialog and dials the one the user taps. The caller hands the list in through
 * setDrivers. onCreate builds the adapter, getContentView inflates the layout and styles the
 * cancel button, and onActivityCreated binds the list view to the adapter, passes the stored
 * drivers in and installs the tap handler. Each row shows the driver's name and phone number
 * separated by four spaces.
 */
package com.bratavik.android.truck.superfleet.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.Driver;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class ContactDriverDialog extends BaseDialog {

	public static final String TAG = "ContactDriverDialog";

	private DriverAdapter adapter;
	private ListView driverListView;
	/**
	 * Only the reference is kept. The list is not put in the arguments Bundle, so it reaches the
	 * adapter only through onActivityCreated.
	 */
	private List<Driver> drivers;

	public static ContactDriverDialog newInstance(String title) {
		ContactDriverDialog dialog = new ContactDriverDialog();
		// The arguments start empty; the title is passed through setTitle, not the Bundle.
		dialog.setArguments(new Bundle());
		dialog.setTitle(title);
		return dialog;
	}

	/**
	 * Call this before onActivityCreated, the only place the stored list is given to the adapter.
	 * A later call changes this field but not what the list shows.
	 */
	public void setDrivers(List<Driver> drivers) {
		this.drivers = drivers;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new DriverAdapter();
	}

	@Override
	protected View getContentView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_contact_driver, null);
		driverListView = (ListView) view.findViewById(R.id.dialog_contact_drivers);
		
		// The cancel button is red. Its listener does nothing beyond reporting the click for
		// tracking.
		setNegativeTextColor(getResources().getColor(R.color.red));
		setNegativeText(getString(R.string.label_cancel));
		
		setNegativeClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
			}
		});
		
		// The positive button gets empty text; only cancel is labelled.
		setPositiveText("");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		driverListView.setAdapter(adapter);
		adapter.setDrivers(drivers);
		driverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);

				// The dialog is dismissed before the driver is looked up. The adapter still holds
				// its list, so the lookup works after dismissal.
				dismiss();
				Driver driver = adapter.getDriver(position);
				// A null driver only occurs when the adapter was never given a list.
				if (driver != null) {

					CommonUtils.makePhoneCall(getActivity(), driver.getPhoneNum());

				}
			}
		});

	}

	final class DriverAdapter extends BaseAdapter {

		private List<Driver> drivers;

		@Override
		public Object getItem(int position) {
			return getDriver(position);
		}

		public void setDrivers(List<Driver> drivers) {
			this.drivers = drivers;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return drivers != null ? drivers.size() : 0;
		}

		public Driver getDriver(int position) {
			// Returns null when no list is set. Otherwise List.get decides what happens with an
			// out-of-range position.
			return drivers != null ? drivers.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The position itself serves as the item id.
			return drivers != null ? position : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is stored in the row's tag, so a recycled row finds its TextView without
			// calling findViewById again.
			DriverViewHolder holder = null;
			Driver driver = drivers.get(position);
			if (convertView == null) {
				holder = new DriverViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item_contact_driver, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.driver);
				convertView.setTag(holder);
			}
			else {
				holder = (DriverViewHolder) convertView.getTag();
			}

			// For example, name "A" and number "123" display as "A    123".
			StringBuilder builder = new StringBuilder(driver.getDriverName()).append("    ").append(driver.getPhoneNum());
			holder.nameView.setText(builder.toString());

			return convertView;
		}

		class DriverViewHolder {
			TextView nameView;
		}
	}
}
