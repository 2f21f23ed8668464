/*
 * A TypeItem that inflates the detail-item layout into itself and assigns the three data cells and
 * the background container that TypeItem's setters rely on. Because the base class assigns none of
 * them, this initViews call is what makes setLeftData, setMiddleData, setRightData and
 * setBackgroundResource usable.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bratavik.android.truck.superfleet.R;

public class TypeDetailItem extends TypeItem{
	
	public TypeDetailItem(Context context) {
		// Every constructor funnels into the three-argument one, so initViews runs once per
		// instance.
		this(context , null , 0);
	}

    public TypeDetailItem(Context context, AttributeSet attrs) {
       this(context , attrs , 0);
    } 
    
    public TypeDetailItem(Context context , AttributeSet attrs , int defStyle){
    	super(context,attrs , defStyle);
    	initViews();
    }
    
  
	private void initViews() {
		// Inflated with this view as the parent, so the cells are found among this view's
		// children.
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.notification_detail_item_content, this);
		leftDataView = rootView.findViewById(R.id.data_left);
		middleDataView = rootView.findViewById(R.id.data_middle);
		rightDataView = rootView.findViewById(R.id.data_right);
		itemBackground = (LinearLayout)rootView.findViewById(R.id.item_background);
	}
}
