/*
 * Shows one adapter item at a time as a horizontally scrolling page and keeps at most three child
 * views: the current item and its neighbours. A drag or fling ends in snapToScreen, which starts a
 * Scroller. mScrollStep advances that Scroller frame by frame; once it stops, mScrollStep shifts
 * mCurrentAdapterIndex and calls fillWindow to slide the window and recycle views. An optional
 * Handler loop snaps to the next page every timeSpan milliseconds and pauses while a finger is
 * down.
 */
package cn.com.pelvador.noisy.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向滑动的图片轮播。只加载当前项和左右各一项（窗口），滑动停稳后窗口跟着移动并复用移出的View，
 * 所以适配器可以返回 Integer.MAX_VALUE 个项来实现无限循环。sideBuffer 是实际的图片张数，指示器按它画圆点。
 */
public class ViewFlow extends AdapterView<Adapter> {
	private static final int SNAP_VELOCITY = 1000;
	private static final int SNAP_DURATION = 500;
	private static final int MSG_FLOW = 1;
	private final LinkedList<View> mLoadedViews = new LinkedList<View>();
	/** 窗口里第一个View对应的适配器位置 */
	private int mFirstPosition;
	private int mCurrentAdapterIndex;
	/**
	 * Index of the shown item within mLoadedViews; fillWindow sets it to mCurrentAdapterIndex
	 * minus mFirstPosition.
	 */
	private int mCurrentBufferIndex;
	/**
	 * Buffer index a snap is heading to, or -1 when no snap is pending; positionChildren leaves
	 * the scroll position alone while it is set.
	 */
	private int mNextScreen = -1;
	private int mSideBuffer = 1;
	private Adapter mAdapter;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop, mMaximumVelocity;
	/**
	 * True while the finger drags the pages; cleared on up or cancel in dispatchTouchEvent.
	 */
	private boolean mScrolling;
	private float mLastMotionX;
	private FlowIndicator mIndicator;
	private long timeSpan = 3000;
	private boolean mAutoFlow;

	/** 自动轮播：每隔 timeSpan 滑到下一张 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 看不见时（比如切到别的标签页）不滑
			if (isShown() && mNextScreen == -1 && !mScrolling && mCurrentBufferIndex + 1 < mLoadedViews.size()) {
				snapToScreen(mCurrentBufferIndex + 1);
			}
			sendEmptyMessageDelayed(MSG_FLOW, timeSpan);
		}
	};

	/** 用 Runnable 逐帧推进 Scroller，停稳后再移动窗口 */
	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				// About one frame at 60 frames per second.
				postDelayed(this, 16);
			} else if (mNextScreen != -1) {
				// Example: with positions 4 to 6 loaded and the current page at buffer index 1,
				// snapping to index 2 gives direction 1 and adapter index 6. fillWindow then keeps
				// 5 to 7 and recycles the view of 4 as the view of 7.
				int direction = mNextScreen - mCurrentBufferIndex;
				// Cleared before fillWindow so that positionChildren there scrolls straight to the
				// new current page.
				mNextScreen = -1;
				if (direction != 0) {
					mCurrentAdapterIndex += direction;
					fillWindow(false);
					notifySwitched();
				}
			}
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/** 实际的项数（循环时是图片张数），指示器画这么多个点 */
	public void setSideBuffer(int buffer) {
		// Zero or negative values become 1, which also keeps the modulo in onScrollChanged away
		// from zero.
		mSideBuffer = buffer > 0 ? buffer : 1;
	}

	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing first keeps repeated calls from stacking several timers.
		handler.removeMessages(MSG_FLOW);
		handler.sendEmptyMessageDelayed(MSG_FLOW, timeSpan);
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		mNextScreen = -1;
		if (mAdapter == null || mAdapter.getCount() == 0) {
			mLoadedViews.clear();
			removeAllViewsInLayout();
			requestLayout();
			return;
		}
		// Out-of-range positions are clamped to the first or last item.
		mCurrentAdapterIndex = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		fillWindow(true);
		notifySwitched();
	}

	/**
	 * 让已加载的View正好是 mCurrentAdapterIndex 的前一项、本项、后一项。移出窗口的View交给适配器复用；
	 * reload 为 true 时全部重新取。
	 */
	private void fillWindow(boolean reload) {
		// Window bounds are clipped to the adapter's range, so the first and last items have only
		// one neighbour.
		int first = Math.max(0, mCurrentAdapterIndex - 1);
		int last = Math.min(mAdapter.getCount() - 1, mCurrentAdapterIndex + 1);
		LinkedList<View> spare = new LinkedList<View>();
		if (reload) {
			spare.addAll(mLoadedViews);
			mLoadedViews.clear();
		}
		// Views that fall off either end go to spare; views still inside the window keep their
		// place without a new getView call.
		while (!mLoadedViews.isEmpty() && mFirstPosition < first) {
			spare.add(mLoadedViews.removeFirst());
			mFirstPosition++;
		}
		while (!mLoadedViews.isEmpty() && mFirstPosition + mLoadedViews.size() - 1 > last) {
			spare.add(mLoadedViews.removeLast());
		}
		// With nothing kept, either on reload or after a jump far away, the window is rebuilt from
		// first.
		if (mLoadedViews.isEmpty()) {
			mFirstPosition = first;
		}
		while (mFirstPosition > first) {
			mLoadedViews.addFirst(makeView(--mFirstPosition, spare));
		}
		while (mFirstPosition + mLoadedViews.size() - 1 < last) {
			mLoadedViews.addLast(makeView(mFirstPosition + mLoadedViews.size(), spare));
		}
		// Spares that makeView did not consume are detached.
		for (View v : spare) {
			removeViewInLayout(v);
		}
		mCurrentBufferIndex = mCurrentAdapterIndex - mFirstPosition;
		positionChildren(getWidth());
		requestLayout();
		invalidate();
	}

	private View makeView(int position, LinkedList<View> spare) {
		View convert = spare.poll();
		View child = mAdapter.getView(position, convert, this);
		// When the adapter reuses convert, convert is already a child; when it returns a new view
		// instead, convert has to be detached and the new view attached.
		if (child != convert) {
			if (convert != null) {
				removeViewInLayout(convert);
			}
			LayoutParams p = child.getLayoutParams();
			addViewInLayout(child, -1, p != null ? p : new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT), true);
		}
		return child;
	}

	private void notifySwitched() {
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (View child : mLoadedViews) {
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Children are measured at the full width, and the flow takes the tallest child's height
		// within the height spec.
		setMeasuredDimension(width, resolveSize(Math.max(maxHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		positionChildren(r - l);
	}

	/** 子View从左到右排开，停稳时滚到当前项 */
	private void positionChildren(int width) {
		int childLeft = 0;
		for (View child : mLoadedViews) {
			// Child i is placed at i widths, so buffer index n is shown at scrollX = n * width.
			child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
			childLeft += width;
		}
		if (mNextScreen == -1 && !mScrolling) {
			scrollTo(mCurrentBufferIndex * width, 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		int width = getWidth();
		if (mIndicator != null && width > 0) {
			// 换算成在 sideBuffer 张图里的横向偏移，例如第3张图一半时是 2.5 倍宽度
			int range = mSideBuffer * width;
			// Adds the loop offset of mFirstPosition to scrollX, then wraps. Example: sideBuffer
			// 3, width 100, mFirstPosition 4, scrollX 150 gives (1*100 + 150) % 300 = 250. The
			// long multiply avoids int overflow.
			int offset = (int) ((mFirstPosition % mSideBuffer * (long) width + h) % range);
			mIndicator.onScrolled(offset, v, oldh, oldv);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			// A press stops the auto-flow timer; it restarts on up or cancel if auto flow was
			// started.
			handler.removeMessages(MSG_FLOW);
		}
		// The tracker is fed before children and interception see the event, so it holds the whole
		// gesture when onTouchEvent reads velocity on up.
		boolean handled = super.dispatchTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mScrolling = false;
			if (mAutoFlow) {
				startAutoFlowTimer();
			}
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			mLastMotionX = ev.getX();
			// A press while a snap is still running is taken over at once, so the page can be
			// caught mid-motion.
			mScrolling = !mScroller.isFinished();
		} else if (action == MotionEvent.ACTION_MOVE) {
			checkStartScroll(ev.getX());
		}
		return mScrolling;
	}

	private void checkStartScroll(float x) {
		if (!mScrolling && Math.abs(x - mLastMotionX) > mTouchSlop) {
			mScrolling = true;
			mLastMotionX = x;
			if (getParent() != null) {
				// Once the finger passes the slop sideways, parents such as a vertical ScrollView
				// are told not to steal the rest of the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLoadedViews.isEmpty()) {
			return false;
		}
		float x = ev.getX();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartScroll(x);
			if (mScrolling) {
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
					mNextScreen = -1;
				}
				// Dragging is clamped to the loaded window, so it reaches at most one page either
				// way.
				int max = (mLoadedViews.size() - 1) * getWidth();
				int target = getScrollX() + (int) (mLastMotionX - x);
				mLastMotionX = x;
				scrollTo(Math.max(0, Math.min(max, target)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mScrolling) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// Positive velocity means the finger moved right, which reveals the previous page.
				// Below 1000 pixels per second, the page nearest the scroll position wins.
				if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
					snapToScreen(mCurrentBufferIndex - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < mLoadedViews.size() - 1) {
					snapToScreen(mCurrentBufferIndex + 1);
				} else {
					snapToDestination();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			break;
		}
		return true;
	}

	private void snapToDestination() {
		int width = getWidth();
		// Rounds to the nearest page: scrollX 1600 with width 1000 gives (1600 + 500) / 1000 = 2.
		snapToScreen(width > 0 ? (getScrollX() + width / 2) / width : mCurrentBufferIndex);
	}

	private void snapToScreen(int whichScreen) {
		mNextScreen = Math.max(0, Math.min(whichScreen, mLoadedViews.size() - 1));
		int delta = mNextScreen * getWidth() - getScrollX();
		// 滑过一整屏用时 SNAP_DURATION 毫秒
		mScroller.startScroll(getScrollX(), 0, delta, 0, SNAP_DURATION * Math.abs(delta) / Math.max(getWidth(), 1));
		removeCallbacks(mScrollStep);
		post(mScrollStep);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeMessages(MSG_FLOW);
		// 滑动中被移走时直接结束这次切换
		removeCallbacks(mScrollStep);
		mScroller.abortAnimation();
		// With the Scroller aborted, run takes its else branch and commits any pending switch at
		// once.
		mScrollStep.run();
	}

	/**
	 * 切换到一个新的View后回调；FlowIndicator 也通过它得知当前位置。
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
