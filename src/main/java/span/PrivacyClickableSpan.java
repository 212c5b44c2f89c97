package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;

/**
 * A document link in the privacy text: drawn in the given colour without underline, and on click
 * reports its type to the dialog's callback.
 */
public class PrivacyClickableSpan extends ClickableSpan {

    public static final int TYPE_PRIVACY_POLICY = 0;
    public static final int TYPE_USER_PROTOCOL = 1;
    public static final int TYPE_TEENAGER_PROTOCOL = 2;
    public static final int TYPE_PRIVACY_SUMMARY = 3;

    public final int type;
    public final int color;
    public final InnerPrivacyCallback callback;

    /**
     * @param type     0 privacy policy, 1 user agreement, 2 minors' protection, 3 privacy summary
     * @param color    link colour
     * @param callback receives the click; null makes the link inert
     */
    public PrivacyClickableSpan(int type, int color, InnerPrivacyCallback callback) {
        this.type = type;
        this.color = color;
        this.callback = callback;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (callback == null) {
            return;
        }
        switch (type) {
            case TYPE_PRIVACY_POLICY:
                callback.onPrivacyPolicyClick();
                break;
            case TYPE_USER_PROTOCOL:
                callback.onUserProtocolClick();
                break;
            case TYPE_TEENAGER_PROTOCOL:
                callback.onTeenagerProtocolClick();
                break;
            case TYPE_PRIVACY_SUMMARY:
                callback.onPrivacySummaryClick();
                break;
            default:
                break;
        }
    }
}
