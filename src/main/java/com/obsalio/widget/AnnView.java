/*
 * Plain View subclass that adds only the constructor used by layout inflation and draws nothing
 * beyond the base View.
 */
package com.obsalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AnnView extends View{

	public AnnView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

}
