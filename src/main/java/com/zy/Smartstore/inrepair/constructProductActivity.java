/*
 * Lists the product items held in the static list jdServiceRecordItem.productITEMS, one row per
 * item, with a close text that finishes the activity. onCreate sets the layout, then initViews
 * attaches a ProductAdapter and initListeners wires the close text. initListeners must come second
 * because it uses the view that initViews looks up. The adapter reads the shared list on every
 * call rather than keeping a copy, so rows show whatever the list holds when the list view asks.
 */
package com.zy.Smartstore.inrepair;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.record.jdServiceRecordItem;

import unnamed.DisplayScaler;

import static unnamed.ServiceUtils.trimOrEmpty;

public class constructProductActivity extends Activity {

	public ProductAdapter productAdapter;
	public ListView listView;
	public TextView closeText;

	public final void initViews() {
		productAdapter = new ProductAdapter();
		listView = (ListView) findViewById(R.id.ItemListview);
		listView.setAdapter(productAdapter);
		closeText=(TextView)findViewById(R.id.close);
	}

	public final void initListeners() {
		closeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				constructProductActivity.this.finish();
			}
		});
	}

	/**
	 * getItem returns the position itself, not the record; getView indexes productITEMS directly.
	 */
	public class ProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jdServiceRecordItem.productITEMS.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView, so no state from an earlier
			// row carries over.
			View view = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.construct_product_listview_adapter, null);
			TextView no=(TextView)view.findViewById(R.id.no),
					obKid=(TextView)view.findViewById(R.id.obkid),
					productName=(TextView)view.findViewById(R.id.productname),
					emCode=(TextView)view.findViewById(R.id.emcode),
					salePrice=(TextView)view.findViewById(R.id.saleprice),
					quantity=(TextView)view.findViewById(R.id.quantity),
					stockStat=(TextView)view.findViewById(R.id.stockstat),
					receptionName=(TextView)view.findViewById(R.id.receptionname);
			
			// Stripes alternate by position: row 0 uses tb1, row 1 uses tb2, and so on.
			if (position % 2 == 0) {
				view.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else {
				view.setBackgroundColor(getResources().getColor(R.color.tb2));
			}
			// The row number is 1-based, so position 0 shows 1.
			no.setText(String.valueOf(position+1));
			obKid.setText(trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getObkid()));
			productName.setText(trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getProductname()));
			emCode.setText(trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getEmcode()));
			salePrice.setText(String.valueOf(jdServiceRecordItem.productITEMS.get(position).getSaleprice()));
			quantity.setText(String.valueOf(jdServiceRecordItem.productITEMS.get(position).getQuantity()));
			
			// Stock status "2" shows the first label in fontcolor; any other value, blank
			// included, shows the second label in black.
			if(trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getStockstat()).equals("2")){
				stockStat.setText("已出库");
				stockStat.setTextColor(getResources().getColor(R.color.fontcolor));
			}else{
				stockStat.setText("未出库");
				stockStat.setTextColor(getResources().getColor(R.color.black));
			}
			// Like the text fields above, this value goes through trimOrEmpty.
			receptionName.setText(trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getReceptionname()));
			return view;
		}

	}

	/**
	 * Colors and layouts here resolve through DisplayScaler.scaleResources with 1280, as in the
	 * car info screen.
	 */
	@Override
	public android.content.res.Resources getResources() {
		return DisplayScaler.scaleResources(super.getResources(), 1280);
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_construct_product);

		initViews();
		initListeners();
	}

}
