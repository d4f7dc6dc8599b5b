/*
 * Lists the services in the static jdServiceRecordItem.serviceITEMS for preOrderAddActivity. Each
 * row shows type, service, price and quantity, and its delete button gets a DeleteClickListener
 * that holds this adapter and the row position.
 */
package com.zy.Smartstore.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.record.jdServiceRecordItem;

import unnamed.ServiceUtils;

/**
 * Service rows of preOrderAddActivity, each with a delete button.
 */
public class ServiceItemAdapter extends BaseAdapter {
	public final preOrderAddActivity activity;

	public ServiceItemAdapter(preOrderAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void notifyDataSetChanged() {
		// The total is recomputed before the redraw, so every change reported here also updates
		// the price.
		activity.updateTotalPrice();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return jdServiceRecordItem.serviceITEMS.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are plain positions; row data is always read from the static list by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is not reused, so no listener or text
		// carries over from another position.
		View view = LayoutInflater.from(activity).inflate(R.layout.pre_order_service_item, null);
		TextView serviceText = (TextView) view.findViewById(R.id.service);
		TextView subserviceText = (TextView) view.findViewById(R.id.subservice);
		TextView salepriceText = (TextView) view.findViewById(R.id.saleprice);
		TextView quantityText = (TextView) view.findViewById(R.id.quantity);
		Button delButton = (Button) view.findViewById(R.id.del);

		serviceText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getServicetypename()));
		subserviceText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getServicename()));
		salepriceText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getSaleprice()));
		// Quantity is printed with String.valueOf, without the trimming used for the text fields.
		quantityText.setText(String.valueOf(jdServiceRecordItem.serviceITEMS.get(position).getQuantity()));
		delButton.setOnClickListener(new DeleteClickListener(this, position));
		return view;
	}
}
