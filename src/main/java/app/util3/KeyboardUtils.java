/*
 * Shows and hides the soft keyboard through InputMethodManager. Hiding needs a window token.
 * hideKeyboard takes it from the activity's focused view, while hideKeyboardForView takes it from
 * the given view and reaches the service through the application context, so it needs no Activity.
 * Every exception is caught and printed.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melvinex.core.utils.AppContextUtil;

/*
*键盘工具类
 */
public class KeyboardUtils {

    public static void hideKeyboard(Activity activity){
        if (activity == null) {
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view there is no window token, so nothing is hidden.
            View v = activity.getCurrentFocus();
            if (v != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard showing if the user opened it explicitly.
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void hideKeyboardForView(View view) {
        if (view == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) AppContextUtil.getApplication().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示键盘
     */
    public static void showKeyboard(Activity context, View v) {
        if (context == null) {
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 asks for a plain show, which takes effect only when v can accept input
            // focus.
            imm.showSoftInput(v, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
