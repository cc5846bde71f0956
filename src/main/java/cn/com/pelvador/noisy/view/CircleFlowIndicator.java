/*
 * Draws one hollow dot per page of a ViewFlow, plus a filled dot at the current position that
 * follows the scroll fractionally. ViewFlow calls setViewFlow to attach the indicator, onScrolled
 * while scrolling and onSwitched when a page settles. Before attachment, getCount reports one
 * page.
 */
package cn.com.pelvador.noisy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点指示器：每页一个圆点，当前页的圆点随滑动移动。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius, circleSeparation;
	private ViewFlow viewFlow;
	/** 当前页的位置，滑动中带小数，例如第3页一半时是 2.5 */
	private float current;
	private int measuredCount;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// 当前页实心白点，其余灰色空心点
		mPaintActive.setColor(0xFFFFFFFF);
		mPaintInactive.setColor(0xFFAAAAAA);
		mPaintActive.setStyle(Paint.Style.FILL);
		mPaintInactive.setStyle(Paint.Style.STROKE);
		radius = 4 * density;
		// Dot centres sit three radii plus 2 dp apart; at density 2, for example, the radius is 8
		// px and the spacing 28 px.
		circleSeparation = 3 * radius + 2 * density;
	}

	private int getCount() {
		return viewFlow != null ? viewFlow.getViewsCount() : 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuredCount = getCount();
		// The +1 rounds the truncated size up by one pixel.
		int width = (int) (getPaddingLeft() + getPaddingRight() + measuredCount * circleSeparation) + 1;
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The first centre sits half a spacing in from the left padding, so dot i is centred in
		// its own slot.
		float left = getPaddingLeft() + circleSeparation / 2;
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < getCount(); i++) {
			canvas.drawCircle(left + i * circleSeparation, cy, radius, mPaintInactive);
		}
		canvas.drawCircle(left + current * circleSeparation, cy, radius, mPaintActive);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	/** h 是 ViewFlow 在全部页里的横向偏移，ViewFlow 只在宽度大于0时调用 */
	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		// The offset divided by the page width gives the page index; for example, 1080 px over 720
		// px pages gives 1.5, halfway between the second and third dots.
		current = (float) h / viewFlow.getWidth();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		// The modulo wraps positions beyond the page count, so position 5 with 3 pages marks the
		// third dot.
		current = position % getCount();
		// Re-measures only when the page count differs from the one used for the last measured
		// width.
		if (measuredCount != getCount()) {
			requestLayout();
		}
		invalidate();
	}
}
