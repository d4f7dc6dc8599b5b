/*
 * Binds a list of CarBrand records to rows of the kq_select_adapter layout, showing each record's
 * id, brandname and brandchar as trimmed text. Rows are recycled through a BrandAdapterViewer tag,
 * and getItem returns only the position.
 */
package com.zy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.record.CarBrand;

import java.util.List;

import unnamed.ServiceUtils;

public class BrandAdapter extends BaseAdapter{
	
	private List<CarBrand> tmpBrandITEMS;
	private Context context;

	/**
	 * The list is kept by reference, not copied, so later changes appear after
	 * notifyDataSetChanged.
	 */
	public BrandAdapter(Context context, List<CarBrand> tmpBrandITEMS) {
		this.context = context;
		this.tmpBrandITEMS = tmpBrandITEMS;
	}
	
	@Override
	public int getCount() {
		return tmpBrandITEMS.size();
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
		BrandAdapterViewer holder;
		// A row is inflated only when none is recycled. Its TextViews are cached in the tag, so
		// reused rows skip the lookups.
		if(convertView == null){
			holder = new BrandAdapterViewer();
			convertView=LayoutInflater.from(context).inflate(R.layout.kq_select_adapter, null);
			holder.id=(TextView) convertView.findViewById(R.id.tid);
			holder.brandname=(TextView) convertView.findViewById(R.id.text);
			holder.brandchar=(TextView) convertView.findViewById(R.id.parent_code);
			convertView.setTag(holder);
		}
		else{
			holder=(BrandAdapterViewer) convertView.getTag();
		}

		holder.id.setText(ServiceUtils.trimOrEmpty(tmpBrandITEMS.get(position).getId()));
		holder.brandchar.setText(ServiceUtils.trimOrEmpty(tmpBrandITEMS.get(position).getBrandchar()));
		holder.brandname.setText(ServiceUtils.trimOrEmpty(tmpBrandITEMS.get(position).getBrandname()));
	
		return convertView;
	}

}
