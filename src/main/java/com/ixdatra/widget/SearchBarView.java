/*
 * Search input bar built from an inflated layout that holds an edit field, a clear icon and a
 * search button. onInitializeCompleted binds the three views and wires a text watcher, the
 * keyboard's search action and both clicks. Each of these reports to the single SearchBarListener
 * given to setSearchBarListener, and its callbacks are skipped while it is null. The views stay
 * null until that binding runs, which is why the public accessors check editText first. The clear
 * icon is shown only while the field holds text.
 */
package com.ixdatra.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.utils.StringUtils;
import com.ixdatra.R;

import app.util3.KeyboardUtils;

public class SearchBarView extends BaseFrameLayout {

    public EditText editText;
    public ImageView clearButton;
    public Button searchButton;

    public SearchBarListener listener;

    public SearchBarView(Context context) {
        super(context);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Handles only the IME search action, and returning true marks it consumed. Any other action,
     * or a missing listener, returns false so the editor applies its default behaviour.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH && v != null && listener != null) {
            if (editText != null && editText.getText() != null) {
                listener.onSearchBtnClick(editText.getText().toString());
                return true;
            }
        }
        return false;
    }

    private void onSearchClick(View view) {
        if (view != null && listener != null && editText != null && editText.getText() != null) {
            listener.onSearchBtnClick(editText.getText().toString());
        }
    }

    private void onClearClick(View view) {
        if (editText != null) {
            editText.setText("");
            if (listener != null) {
                listener.onEditTextCleaned();
            }
        }
    }

    /**
     * Layout resource whose views onInitializeCompleted looks up by id.
     */
    @Override
    public int getInflatedLayout() {
        return R.layout.view_search_bar_layout;
    }

    public void showKeyboardDelayed(Activity activity) {
        // Posted to this view's message queue with a 1000 ms delay; if editText is still null when
        // it runs, neither focus nor keyboard happens.
        postDelayed(() -> focusAndShowKeyboard(activity), 1000);
    }

    private void focusAndShowKeyboard(Activity activity) {
        if (editText != null) {
            editText.requestFocus();
            KeyboardUtils.showKeyboard(activity, editText);
        }
    }

    @Override
    public void onInitializeCompleted(View view) {
        editText = view.findViewById(R.id.et_search_bar_key_word);
        clearButton = view.findViewById(R.id.iv_search_bar_delete_key_word);
        searchButton = view.findViewById(R.id.btn_search_bar_do_search);

        // The watcher runs for every edit, including the programmatic setText calls from
        // setEditText and the clear button.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (clearButton != null) {
                    // Empty text, for example after onClearClick sets "", hides the icon and
                    // reports onEditTextCleaned, while any non-empty text shows the icon again.
                    if (s != null && StringUtils.isNotEmpty(s.toString())) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onEditTextCleaned();
                        }
                    }
                }
            }
        });

        editText.setOnEditorActionListener(this::onEditorAction);
        searchButton.setOnClickListener(this::onSearchClick);
        clearButton.setOnClickListener(this::onClearClick);
    }

    public void setEditTextHint(String hint) {
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    public String getEditText() {
        // Returns an empty string rather than null before the views are bound.
        return editText != null ? editText.getText().toString() : "";
    }

    public String getEditTextHint() {
        // null when no hint is set (or before the views are bound).
        return editText != null && editText.getHint() != null ? editText.getHint().toString() : null;
    }

    public void setEditText(String text) {
        if (editText != null) {
            editText.setText(text);
            // Moves the cursor to the end of the new text, e.g. index 5 for "hello".
            editText.setSelection(text.length());
        }
    }

    public void setSearchBarListener(SearchBarListener listener) {
        this.listener = listener;
    }

    /**
     * onSearchBtnClick receives the current field text from either the search button or the
     * keyboard action, onTextChanged fires on every edit, and onEditTextCleaned fires when the
     * field becomes empty.
     */
    public interface SearchBarListener {
        void onSearchBtnClick(String content);
        void onEditTextCleaned();
        void onTextChanged(CharSequence s);
    }
}
