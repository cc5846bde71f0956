/*
 * Turns touches over a 3x3 grid into an ordered list of cells, draws lines between them, and
 * reports progress to an OnPatternListener. onSizeChanged fits a square grid inside the padding.
 * checkForNewHit maps a touch point to an unused cell, and detectAndAddHit fills in a skipped
 * middle cell before appending. onTouchEvent drives the listener callbacks from the gesture.
 * mPattern and mPatternDrawLookup always change together, so order and membership agree, and
 * onDraw reads both along with the display mode.
 */
package cn.com.pelvador.noisy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码盘。手指按下、划过的点按顺序连成图案，抬起时交给 OnPatternListener。
 */
public class LockPatternView extends View {
	private static final int COLOR_NORMAL = 0xFFCCCCCC;
	private static final int COLOR_CORRECT = 0xFF3BA4E8;
	private static final int COLOR_WRONG = 0xFFFF0000;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Cells in the order they were entered; each cell appears at most once because
	 * mPatternDrawLookup blocks repeats.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * Indexed [row][column]; true once a cell is in mPattern, so hit tests skip it and onDraw
	 * fills it.
	 */
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];
	private OnPatternListener mOnPatternListener;
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mEnableHapticFeedback;
	/**
	 * True only after the current gesture has hit a cell; onDraw then draws a trailing line to the
	 * finger.
	 */
	private boolean mPatternInProgress;
	private float mInProgressX, mInProgressY;
	/**
	 * Set by onSizeChanged; mCellSize stays zero until the view is sized, which makes
	 * checkForNewHit return null.
	 */
	private float mOffsetX, mOffsetY, mCellSize;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		mEnableHapticFeedback = tactileFeedbackEnabled;
	}

	/** Correct、Wrong 改变图案颜色 */
	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		resetPattern();
	}

	/**
	 * Also puts the mode back to Correct, so a red Wrong pattern returns to the normal color as
	 * soon as a new gesture starts.
	 */
	private void resetPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
		mPatternDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		float width = w - getPaddingLeft() - getPaddingRight();
		float height = h - getPaddingTop() - getPaddingBottom();
		// The grid is a square on the shorter side, centred along the other. Example: 300x400
		// content with no padding gives side 300, cells of 100, and offsets of 0 and 50.
		float side = Math.min(width, height);
		mCellSize = side / 3;
		mOffsetX = getPaddingLeft() + (width - side) / 2;
		mOffsetY = getPaddingTop() + (height - side) / 2;
	}

	private float centerX(int column) {
		return mOffsetX + (column + 0.5f) * mCellSize;
	}

	private float centerY(int row) {
		return mOffsetY + (row + 0.5f) * mCellSize;
	}

	/** 手指落在某个还没选的点的圆内时返回该点 */
	private Cell checkForNewHit(float x, float y) {
		if (mCellSize <= 0) {
			return null;
		}
		// Integer casts truncate toward zero, so points just above or left of the grid would map
		// to row or column 0; the y < mOffsetY and x < mOffsetX tests below reject them first.
		int row = (int) ((y - mOffsetY) / mCellSize);
		int column = (int) ((x - mOffsetX) / mCellSize);
		if (y < mOffsetY || x < mOffsetX || row > 2 || column > 2 || mPatternDrawLookup[row][column]) {
			return null;
		}
		float dx = x - centerX(column), dy = y - centerY(row);
		// Only a circle of radius 0.35 cell around each centre counts, so a finger crossing a
		// cell's corner does not select it.
		float hitRadius = mCellSize * 0.35f;
		return dx * dx + dy * dy <= hitRadius * hitRadius ? Cell.of(row, column) : null;
	}

	/** 加入新点；和上一个点之间隔着的中间点（如第一行从左划到右时的中点）也一并加入 */
	private Cell detectAndAddHit(float x, float y) {
		Cell cell = checkForNewHit(x, y);
		if (cell == null) {
			return null;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// True only for jumps of two rows, two columns or both, with no step of one. From
			// (0,0) to (0,2) the gap is (0,1); to (2,2) it is (1,1); to (2,1) no cell is inserted.
			if ((Math.abs(dRow) == 2 || Math.abs(dColumn) == 2) && Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				Cell gap = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				// An already used middle cell is crossed without being added again.
				if (!mPatternDrawLookup[gap.row][gap.column]) {
					addCellToPattern(gap);
				}
			}
		}
		addCellToPattern(cell);
		if (mEnableHapticFeedback) {
			// These flags make the vibration happen even when the view or system setting has it
			// turned off.
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		return cell;
	}

	private void addCellToPattern(Cell cell) {
		mPatternDrawLookup[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			// Each callback gets a copy, so the listener can keep it while mPattern goes on
			// changing.
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every new press discards the old pattern first; a press outside every hit circle
			// reports onPatternCleared instead of onPatternStart.
			resetPattern();
			if (detectAndAddHit(x, y) != null) {
				mPatternInProgress = true;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternStart();
				}
			} else {
				mPatternInProgress = false;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternCleared();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The historical points batched into this event are checked one by one, then the
			// current point (when i equals getHistorySize), so a fast swipe does not skip cells.
			for (int i = 0; i <= event.getHistorySize(); i++) {
				float hx = i < event.getHistorySize() ? event.getHistoricalX(i) : x;
				float hy = i < event.getHistorySize() ? event.getHistoricalY(i) : y;
				// onPatternStart fires here only when the first cell is hit during a move that
				// follows a press that missed.
				if (detectAndAddHit(hx, hy) != null && mPattern.size() == 1) {
					mPatternInProgress = true;
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternStart();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			mPatternInProgress = false;
			// A release with no cells reports nothing.
			if (!mPattern.isEmpty() && mOnPatternListener != null) {
				mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mPatternInProgress = false;
			resetPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			break;
		// Other actions are not consumed and do not move the trailing-line point.
		default:
			return false;
		}
		mInProgressX = x;
		mInProgressY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int color = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		// Radius 0.3 cell keeps each drawn ring inside the 0.35 hit radius.
		float radius = mCellSize * 0.3f;
		// 连线
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(radius * 0.2f);
		mPaint.setColor(color);
		for (int i = 1; i < mPattern.size(); i++) {
			Cell a = mPattern.get(i - 1), b = mPattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPaint);
		}
		if (mPatternInProgress && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), mInProgressX, mInProgressY, mPaint);
		}
		// 圆圈，选中的点加实心圆点
		mPaint.setStrokeWidth(radius * 0.08f);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				// The style is reset on each pass because the fill below switches it.
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(mPatternDrawLookup[row][column] ? color : COLOR_NORMAL);
				canvas.drawCircle(centerX(column), centerY(row), radius, mPaint);
				if (mPatternDrawLookup[row][column]) {
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(centerX(column), centerY(row), radius * 0.3f, mPaint);
				}
			}
		}
	}

	/** 密码盘上的一个点，第 row 行第 column 列（都从0开始） */
	public static class Cell {
		/**
		 * One shared instance per cell, built once, so Cell.of returns the same object for the
		 * same row and column, and cells can be compared by identity.
		 */
		private static final Cell[][] sCells = new Cell[3][3];
		final int row;
		final int column;

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static Cell of(int row, int column) {
			// A row or column outside 0..2 throws ArrayIndexOutOfBoundsException.
			return sCells[row][column];
		}
	}

	public enum DisplayMode {
		/** 正确的图案（蓝色） */
		Correct,
		/** 错误的图案（红色） */
		Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}
}
