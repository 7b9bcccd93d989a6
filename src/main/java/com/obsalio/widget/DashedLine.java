/*
 * Custom view that draws a single dashed line through its centre, reading its colour and
 * orientation text from the dashedline styleable attributes. The text "vertical" gives a vertical
 * line; any other text, including none, gives a horizontal one.
 */
package com.obsalio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.obsalio.api.R;

public class DashedLine extends View {

	private Paint paint;
	private Path path;
	private PathEffect pathEffect;
	private int color;
	private String text;

	/** 
     * 直接new此对象，采用默认的style样式 
     */  
    public DashedLine(Context context) {  
        this(context, null);  
    }  
	
	/** 
     * 如果layout中有使用才会调用，会读取attrs中的参数值。 
     */  
    public DashedLine(Context context, AttributeSet attrs) {  
        super(context, attrs);  
          
        //obtainStyledAttributes该函数将会添加style优先级 
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.dashedline);  
        // text is null when the attribute is absent; onDraw compares it from the constant side, so
        // null draws a horizontal line.
        text = ta.getString(R.styleable.dashedline_line_text);  
        // Defaults to black when line_color is not set.
        color = ta.getColor(R.styleable.dashedline_line_color, Color.BLACK);  
          
        paint=new Paint();
        path=new Path();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setAntiAlias(true);
        // Dashes and gaps are 6 pixels each, with the pattern shifted by a phase of 1.
        pathEffect = new DashPathEffect(new float[]{6,6,6,6},1);
        
        // Recycled only after both attributes are read, since the TypedArray must not be used
        // afterwards.
        ta.recycle();  
          
    }  
  
    
	/** 设置你的控件显示的大小 */ 
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	/** 布局 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
	{
		super.onLayout(changed, left, top, right, bottom);
	}
	

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		// The path is rebuilt from the current size on every draw, so a resized view needs no
		// extra handling.
		path.reset();
		if("vertical".equals(text)){
			// For example, a 10 by 200 view gets a line from (5,0) to (5,200).
			path.moveTo(getWidth()/2f,0);
			path.lineTo(getWidth()/2f,1f*getHeight());
		}else{
			path.moveTo(0,getHeight()/2f);
			path.lineTo(getWidth(),getHeight()/2f);
		}
		
		paint.setPathEffect(pathEffect);
		canvas.drawPath(path, paint);
	}
	
	
}
