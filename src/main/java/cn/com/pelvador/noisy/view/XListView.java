/*
 * Adds a non-selectable footer to a ListView. Tapping the footer, or a scroll that stops with it
 * in view, calls onLoadMore. When pull-to-refresh is enabled, releasing a downward pull from the
 * very top calls onRefresh. The list is its own scroll listener, and mPullLoading and
 * mPullRefreshing block repeat calls until stopLoadMore or stopRefresh. The footer switches
 * between hint text and a progress bar.
 */
package cn.com.pelvador.noisy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;

/**
 * 带“查看更多”底栏的ListView：滑到底部松开、或点击底栏时调用 onLoadMore；
 * 打开下拉刷新时，在顶部向下拉过一段距离后调用 onRefresh。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private static final int PULL_DELTA = 50;
	private IXListViewListener mListViewListener;
	private View mFooterView;
	private View mFooterContent;
	private TextView mHintView;
	private View mProgressBar;
	private boolean mEnablePullLoad, mPullLoading;
	private boolean mEnablePullRefresh, mPullRefreshing;
	private int mScrollState = SCROLL_STATE_IDLE;
	private float mDownY;
	private int mHintRes;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		super.setOnScrollListener(this);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Footer content starts hidden, so load-more stays off until setPullLoadEnable(true) is
		// called.
		mFooterContent.setVisibility(View.GONE);
		addFooterView(mFooterView, null, false);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
		}
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		showFooterHint(R.string.xlistview_footer_hint_normal);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mPullRefreshing = false;
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			showFooterHint(R.string.xlistview_footer_hint_normal);
		}
	}

	private void showFooterHint(int resId) {
		// The early return only skips redundant text updates; during loading the hint is hidden,
		// so restoring it afterwards still runs.
		if (mHintRes == resId && mHintView.getVisibility() == View.VISIBLE) {
			return;
		}
		mHintRes = resId;
		mProgressBar.setVisibility(View.GONE);
		mHintView.setVisibility(View.VISIBLE);
		mHintView.setText(resId);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading || mListViewListener == null) {
			return;
		}
		mPullLoading = true;
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mListViewListener.onLoadMore();
	}

	/** 底栏已经露出来 */
	private boolean footerShown() {
		// getCount includes the footer, so this is true once the footer row itself is the last
		// visible one.
		return mEnablePullLoad && getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// 在最顶部向下拉过 PULL_DELTA 后松开即刷新
			if (mEnablePullRefresh && !mPullRefreshing && mListViewListener != null
					&& ev.getY() - mDownY > PULL_DELTA && getFirstVisiblePosition() == 0
					&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop())) {
				mPullRefreshing = true;
				mListViewListener.onRefresh();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 手指拖动或惯性滑动停下时底栏露出来了，就加载更多
		if (scrollState == SCROLL_STATE_IDLE && mScrollState != SCROLL_STATE_IDLE && footerShown()) {
			startLoadMore();
		}
		mScrollState = scrollState;
		updateHint();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		updateHint();
	}

	private void updateHint() {
		if (mEnablePullLoad && !mPullLoading) {
			// The ready hint shows only while the finger drags with the footer visible; otherwise
			// the normal hint shows.
			showFooterHint(mScrollState == SCROLL_STATE_TOUCH_SCROLL && footerShown()
					? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
		}
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
