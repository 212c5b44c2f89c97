package ui.tabs;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flyco.tablayout.widget.MsgView;

public class MsgViewHelper {

    /**
     * Size is in pixels and applied to both width and height.
     */
    public static void setSize(MsgView msgView, int size){
        if (msgView == null) return;
        // The parent must be a RelativeLayout, or this cast throws.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        rlp.width = size;
        rlp.height = size;
        msgView.setLayoutParams(rlp);
    }

    /**
     * count <= 0 shows a 5dp dot, 1–9 an 18dp square, 10–99 a wrap-width pill with 6dp side
     * padding, and above 99 "99+". At density 3 the dot is 15px and the badge height 54px.
     */
    public static void showCount(MsgView msgView, int count){
        if (msgView == null) return;
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
        msgView.setVisibility(View.VISIBLE);
        if (count <= 0) { //圆点
            msgView.setStrokeWidth(0);
            msgView.setText("");
            rlp.width = (int) (5 * dm.density);
            rlp.height = (int) (5 * dm.density);
            msgView.setLayoutParams(rlp);
        } else {
            rlp.height = (int) (18 * dm.density);
            if (count > 0 && count < 10) { //一位数
                rlp.width = (int) (18 * dm.density);
                msgView.setText(count + "");
            } else if (count > 9 && count < 100) { //两位数
                rlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText(count + "");
            } else { //超过99
                rlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText("99+");
            }
            msgView.setLayoutParams(rlp);
        }
    }
}
