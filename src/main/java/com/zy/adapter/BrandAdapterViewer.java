/*
 * Caches one brand row's three TextViews, attached as its view tag.
 */
package com.zy.adapter;

import android.widget.TextView;

public class BrandAdapterViewer {
	public TextView id;
	public TextView brandname;
	public TextView brandchar;

}
