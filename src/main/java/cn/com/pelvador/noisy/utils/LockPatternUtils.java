/*
 * Stores and checks the gesture lock in the private "lockpattern" preferences, keeping only a hash
 * of the pattern under one key. Saving and checking both go through patternToHash, so a pattern
 * matches only when its cells come in the same order.
 */
package cn.com.pelvador.noisy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.pelvador.noisy.view.LockPatternView;

import java.util.List;

/**
 * 手势密码的保存与校验，只保存图案的MD5摘要
 */
public class LockPatternUtils {

	private static final String PREFS_NAME = "lockpattern";
	private static final String KEY_PATTERN = "pattern";
	private final SharedPreferences prefs;

	public LockPatternUtils(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean savedPatternExists() {
		return prefs.contains(KEY_PATTERN);
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		prefs.edit().putString(KEY_PATTERN, patternToHash(pattern)).commit();
	}

	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		// When nothing is saved, getString returns null and equals(null) is false, so every
		// pattern fails the check.
		return patternToHash(pattern).equals(prefs.getString(KEY_PATTERN, null));
	}

	/**
	 * 每个点按行优先编号0-8，整个图案的编号序列取MD5
	 */
	private static String patternToHash(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			// Each cell becomes one digit from 0 to 8; for example, row 1, column 2 gives 5, and
			// the cells (0,0), (1,1), (2,2) give "048".
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return Utils.getMD5(sb.toString());
	}
}
