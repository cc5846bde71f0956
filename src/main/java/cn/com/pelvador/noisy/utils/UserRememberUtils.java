/*
 * Stores a single UserBean in the app-private file remuser.dat using Java serialization. Saving
 * deletes and rewrites the file, loading returns null on any read or class error, and releaseLogin
 * chains the two to store the user again with its login flag cleared.
 */
package cn.com.pelvador.noisy.utils;

import android.content.Context;

import cn.com.pelvador.noisy.bean.UserBean;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class UserRememberUtils {

	public final static String REMEMBER_USER_FILENAME = "remuser.dat";
	/**
	 * 从文件反序列化对象
	 * 
	 * @param context
	 * @return 反序列化的UserBean对象，无则返回null
	 */
	public static UserBean getRememberedUser(Context context) {
		UserBean remuser = null;

		try {
			ObjectInputStream in = new ObjectInputStream(
					context.openFileInput(REMEMBER_USER_FILENAME));
			// This check always passes on an open stream; a missing or empty file fails earlier,
			// in the constructor, and ends in the IOException branch.
			if (in.available() >= 0) {
				// 这里反序列化的是UserBean对象
				remuser = (UserBean) in.readObject();
			}
			in.close();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Null when the file is missing, unreadable or holds a class that cannot be found.
		return remuser;
	}

	/**
	 * 创建对象序列化文件
	 * 
	 * @param context
	 * @param user
	 */
	public static void createRememberedUser(Context context, UserBean user) {
		// A null user leaves any existing file untouched.
		if (user != null) {
			try {
				// Deleting first drops the old contents even if the write below then fails.
				context.deleteFile(REMEMBER_USER_FILENAME);
				ObjectOutputStream out = new ObjectOutputStream(context
						.openFileOutput(REMEMBER_USER_FILENAME,
								Context.MODE_PRIVATE));
				// 将要进行序列化的对象，此时为UserBean对象
				if (user != null) {
					out.writeObject(user);
				}
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 删除本地文件
	 */
	public static void deleteRememberedUser(Context context) {
		context.deleteFile(UserRememberUtils.REMEMBER_USER_FILENAME);
	}

	/**
	 * 释放登录状态，对象序列化文件不变，但把当前UserBean对象的isLogin字段设置为false，标识为处于未登录状态
	 * 
	 * @param context
	 */
	public static void releaseLogin(Context context) {
		UserBean user = UserRememberUtils.getRememberedUser(context);
		// If no user is stored or it cannot be read, nothing is written.
		if (user == null) {
			return;
		}
		user.setLogin(false);
		UserRememberUtils.createRememberedUser(context, user);
	}



}
