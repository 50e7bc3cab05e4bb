/*
 * Scroller whose every scroll lasts a fixed 1000 ms; ImageCycleView installs it into its ViewPager
 * to set the page change speed.
 */
package com.app.junkao.view;

import android.content.Context;
import android.widget.Scroller;

/** 
 * 类说明：重写scroll函数，修改滑动的时间 
 */  

public class DurationScroller extends Scroller {  
	  
    private int duration = 1000;  
  
    public DurationScroller(Context context) {  
        super(context);  
    }  
  
    @Override  
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {  
        // The duration the caller passes is discarded in favour of the field.
        super.startScroll(startX, startY, dx, dy, this.duration);  
    }  
  
    @Override  
    public void startScroll(int startX, int startY, int dx, int dy) {  
        super.startScroll(startX, startY, dx, dy, duration);  
    }  
  
}
