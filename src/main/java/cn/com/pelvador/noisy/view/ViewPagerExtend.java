/*
 * ViewPager that never intercepts a second finger going down, so that event reaches the child
 * view; all other events use the standard paging interception.
 */
package cn.com.pelvador.noisy.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 多点触控按下时不拦截事件，交给子View处理的ViewPager
 */
public class ViewPagerExtend extends ViewPager {
	private float xDistance, yDistance, xLast, yLast;

	public ViewPagerExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPagerExtend(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Masking removes the pointer-index bits, so this matches any additional pointer going
		// down.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

}
