package app.util3;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixdatra.R;

import java.util.Locale;

/**
 * Shows a text with every occurrence of a keyword (case-insensitive) in a highlight colour, as
 * search results and suggestions do. The colour is a "#RRGGBB" string; an empty or bad one gives
 * the app's accent orange.
 */
public class TextHighlighter {

    public static void highlight(TextView textView, String text, String keyword, String color) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            textView.setText(text);
            return;
        }
        int highlightColor;
        try {
            highlightColor = Color.parseColor(color);
        } catch (RuntimeException e) {
            highlightColor = ContextCompat.getColor(textView.getContext(), R.color.tab_color_text_orange);
        }
        SpannableString spannable = new SpannableString(text);
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
        int from = lowerText.indexOf(lowerKeyword);
        while (from >= 0) {
            int end = from + lowerKeyword.length();
            spannable.setSpan(new ForegroundColorSpan(highlightColor), from, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = lowerText.indexOf(lowerKeyword, end);
        }
        textView.setText(spannable);
    }
}
