/*
 * Shows a Toast centred on the screen using the custom_toast layout with the given text and
 * duration. Any exception is printed and swallowed, so the caller gets no toast and no error.
 */
package app.util4;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galdetix.drama.sdk.R;

public class ToastUtil2 {

    public static void showToast(Activity activity, CharSequence text, int duration) {
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // If the activity has no view with the container id, root is null and the newly
            // inflated layout itself is returned.
            View layout = inflater.inflate(R.layout.custom_toast, activity.findViewById(R.id.custom_toast_container));

            TextView toastText = (TextView) layout.findViewById(R.id.text);
            toastText.setText(text);

            Toast toast = new Toast(activity);

            toast.setGravity(Gravity.CENTER, 0, 0);

            toast.setDuration(duration);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
