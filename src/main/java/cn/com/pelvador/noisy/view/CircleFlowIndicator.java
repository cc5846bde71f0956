package cn.com.pelvador.noisy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.pelvador.noisy.R;

/**
 * ViewFlow 的圆点指示器：每页一个圆点，当前页的圆点随滑动移动。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius, activeRadius, circleSeparation;
	private boolean centered;
	private ViewFlow viewFlow;
	private int currentScroll;
	private int flowWidth;
	private int measuredCount;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		mPaintActive.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		mPaintInactive.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0xFFAAAAAA));
		// activeType/inactiveType: 0 描边，1 实心
		mPaintActive.setStyle(a.getInt(R.styleable.CircleFlowIndicator_activeType, 1) == 0
				? Paint.Style.STROKE : Paint.Style.FILL);
		mPaintInactive.setStyle(a.getInt(R.styleable.CircleFlowIndicator_inactiveType, 0) == 0
				? Paint.Style.STROKE : Paint.Style.FILL);
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		activeRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, radius);
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation,
				2 * radius + 2 * density + radius);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		a.recycle();
	}

	private int getCount() {
		return viewFlow != null ? viewFlow.getViewsCount() : 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuredCount = getCount();
		int width = (int) (getPaddingLeft() + getPaddingRight() + measuredCount * circleSeparation) + 1;
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * Math.max(radius, activeRadius)) + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float left = getPaddingLeft();
		if (centered) {
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - count * circleSeparation) / 2;
		}
		left += circleSeparation / 2;
		float cy = getPaddingTop() + Math.max(radius, activeRadius);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * circleSeparation, cy, radius, mPaintInactive);
		}
		float offset = flowWidth > 0 ? currentScroll * circleSeparation / flowWidth : 0;
		canvas.drawCircle(left + offset, cy, activeRadius, mPaintActive);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		flowWidth = view.getWidth();
		requestLayout();
		invalidate();
	}

	/** h 是 ViewFlow 在全部页里的横向偏移 */
	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		flowWidth = viewFlow.getWidth();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		flowWidth = Math.max(viewFlow.getWidth(), 1);
		currentScroll = position % getCount() * flowWidth;
		if (measuredCount != getCount()) {
			requestLayout();
		}
		invalidate();
	}
}
