/*
 * Adds a clear button to an EditText. The delete drawable is set as the right compound drawable
 * while the field is focused and non-empty, and this is refreshed on every text or focus change. A
 * tap released on the drawable empties the field.
 */
package cn.com.pelvador.noisy.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.com.pelvador.noisy.R;

/**
 * 带删除按钮的输入框：有焦点且有内容时右边显示删除图标，点它清空内容。
 */
public class EditTextWithDelete extends EditText {
	private Drawable mDeleteDrawable;

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDeleteDrawable = context.getResources().getDrawable(R.drawable.delete);
		// setCompoundDrawables uses these bounds as given, so without them the icon would have
		// zero size.
		mDeleteDrawable.setBounds(0, 0, mDeleteDrawable.getIntrinsicWidth(), mDeleteDrawable.getIntrinsicHeight());
		updateDeleteIcon();
	}

	private void updateDeleteIcon() {
		if (mDeleteDrawable == null) {
			// 父类构造时就会回调 onTextChanged，那时图标还没准备好
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = isFocused() && length() > 0 ? mDeleteDrawable : null;
		// Skipping an unchanged drawable avoids a needless relayout on every keystroke.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateDeleteIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateDeleteIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The x range covers the right drawable: it runs from the width minus the total right
		// padding, which includes the drawable, to the width minus the plain right padding.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mDeleteDrawable
				&& event.getX() >= getWidth() - getTotalPaddingRight()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			// Clearing the text fires onTextChanged, which hides the icon again.
			setText("");
		}
		// The event still reaches EditText, so focus and cursor handling work as before.
		return super.onTouchEvent(event);
	}
}
