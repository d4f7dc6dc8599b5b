package com.zy.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * @类功能说明 (ScrollView里面包含ListView 则ScrollView只能显示ListView的标题栏)
 */
public class NoScrollListView extends ListView {
	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The two leftmost bits in the height measure spec have
		// a special meaning, hence we can't use them to describe height.
		int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

		// AT_MOST with the largest size the spec can encode makes the list measure itself to its
		// full content height. Inside a ScrollView it then shows all rows instead of only the
		// first.
		super.onMeasure(widthMeasureSpec, heightSpec);

	}
}
