/*
 * Turns taps on a roll ad overlay (icon, name, one action button) into ClickBean events for a
 * ClickListener. The constructor inflates the layout and finds the children; bindAd fills them and
 * builds either a download button wired to an ActionBinder for app ads or a styled text button;
 * onTouch, attached to all three views, builds the event on each press.
 */
package ad.roll;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.ad.listener.ClickListener;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.component.webview.StringUtils;
import com.norvabex.sspsdk.constant.ClickArea;
import com.norvabex.sspsdk.widget.DownloadButtonView;

import action.ActionBinder;
import utils.AdUtils;
import utils.DisplayUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CompleteOverlayView extends LinearLayout implements View.OnTouchListener { // the nested OnTouchListener is not in scope in the implements clause

    public ClickListener<ClickBean> clickListener;

    public QYNiceImageView icon;
    public TextView nameView;
    public LinearLayout buttonLayout;

    public DownloadButtonView actionButton;

    public CompleteOverlayView(Context context) {
        super(context);
        initViews(context);
    }

    public void initViews(Context context) {
        // Inflates straight into this LinearLayout, so the ids below are looked up among its own
        // children; bindAd relies on these three fields being set here.
        inflate(context, R.layout.qy_layout_roll_ad_complete_overlay, this);
        icon = findViewById(R.id.qy_roll_ad_player_complete_overlay_icon);
        nameView = findViewById(R.id.qy_roll_ad_player_complete_overlay_name);
        buttonLayout = findViewById(R.id.qy_roll_ad_player_complete_overlay_btn);
    }

    public void setClickListener(ClickListener<ClickBean> listener) {
        clickListener = listener;
    }

    /**
     * appName is shown as the name text. The icon loads only for a non-empty URL, and is drawn
     * as a circle.
     */
    public void bindAd(boolean isApp, String appName, String packageName, String downloadUrl, String iconUrl, String btnText) {

        nameView.setText(appName);
        if (!StringUtils.isEmpty(iconUrl)) {
            icon.setImageUrl(iconUrl);
            icon.setCircle(true);
        }

        Context context = getContext();
        int btnW = DisplayUtils.dpToPx(context, 100f);
        int btnH = DisplayUtils.dpToPx(context, 30f);
        // Clearing the container and the actionButton field lets bindAd run again without stacking
        // buttons or keeping a stale download state for a non-app ad.
        buttonLayout.removeAllViews();
        actionButton = null;
        // actionButton is set again only in the app branch.
        if (isApp) {
            actionButton = new DownloadButtonView(context, null);
            actionButton.setWidth(btnW);
            actionButton.setHeight(btnH);
            actionButton.setFinished(true);
            ActionBinder actionBinder = new ActionBinder(actionButton, null);
            actionBinder.bind(downloadUrl, packageName);
            actionButton.setListener(actionBinder);
            buttonLayout.addView(actionButton, new LayoutParams(btnW, btnH));
        } else {
            TextView button = new TextView(context);
            button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.qy_player_button_corners_bg));
            button.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_player_btn_text_color));
            button.setText(btnText);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            button.setGravity(Gravity.CENTER);
            buttonLayout.addView(button, new LayoutParams(btnW, btnH));
        }
        invalidate();

        // The listeners are attached after the children exist, so a touch on any of these three
        // views reaches onTouch.
        buttonLayout.setOnTouchListener(this);
        icon.setOnTouchListener(this);
        nameView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (clickListener == null) {
            // Returning true consumes every event, even with no listener, so the touched view's
            // own touch handling does not run.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the button container counts as LAYER_BUTTON; a press on the icon or name is
            // LAYER_GRAPHIC. Position uses raw screen coordinates, e.g. rawX 340.6, rawY 812.2
            // becomes "340_812".
            ClickArea clickArea = v.equals(buttonLayout) ? ClickArea.LAYER_BUTTON : ClickArea.LAYER_GRAPHIC;
            ClickBean clickBean = new ClickBean.ClickBeanBuilder().setArea(clickArea)
                    .setValue(AdUtils.getViewCoordinate(v)).setPosition(event.getRawX(), event.getRawY()).build();
            // actionButton is non-null only for app ads. Button state 5 gives type 1 and the
            // button's label as tag; any other nonzero state gives type 2; state 0 leaves type at
            // 0.
            if (actionButton != null) {
                if (actionButton.getState() == 5) {
                    clickBean.setType(1);
                    clickBean.setTag(actionButton.getLabel());
                } else if (actionButton.getState() != 0) {
                    clickBean.setType(2);
                }
            }
            clickListener.onAdEvent(clickBean);
        }
        return true;
    }

}
