/*
 * A toolbar for editing a favorites list that switches between a display panel and an edit panel
 * and offers a select-all checkbox. Clicks and checkbox changes are bound by ButterKnife to the
 * annotated methods, which update the panels or label and then forward to an
 * OnElementClickListener if one is set. selectAllChecked mirrors the checkbox. The reset, check
 * and uncheck methods change it from code and detach the change listener around setChecked, so the
 * change does not loop back through onSelectAllBtnClicked.
 */
package com.ixdatra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.utils.StringUtils;
import com.ixdatra.R;

public class FavorEditLayout extends BaseFrameLayout {
    public interface OnElementClickListener {
        void onEditBtnClicked();
        void onCompleteClicked();
        void onSelectAllClicked(boolean selectedAll);
    }
    @BindView(R.id.mEditPanel)
    ViewGroup mEditPanel;
    @BindView(R.id.mDisplayedPanel)
    ViewGroup mDisplayedPanel;
    @BindView(R.id.mSelectedCount)
    TextView mSelectedCount;
    @BindView(R.id.tv_app_slogan)
    TextView mLeftDesc;
    @BindView(R.id.mSelectAllOrEmpty)
    CheckBox mSelectAllOrEmpty;
    /**
     * Re-attached by the programmatic setters; it replaces the listener the binding class
     * installed but routes to the same onSelectAllBtnClicked.
     */
    public CompoundButton.OnCheckedChangeListener checkedListener = (button,isChecked)->{
        onSelectAllChanged(button,isChecked);
    };
    private void onSelectAllChanged(CompoundButton button, boolean isChecked) {
        onSelectAllBtnClicked(isChecked);
    }
    public boolean selectAllChecked;
    /**
     * Returns to the unchecked state without notifying the listener, because the change listener
     * is detached during setChecked and onSelectAllBtnClicked is not called.
     */
    public void resetSelectAll(){
        mSelectAllOrEmpty.setOnCheckedChangeListener(null);
        mSelectAllOrEmpty.setChecked(false);
        selectAllChecked = false;
        mSelectAllOrEmpty.setText("全选");
        mSelectAllOrEmpty.setOnCheckedChangeListener(checkedListener);
    }
    public boolean isSelectAll(){
        return selectAllChecked;
    }
    /**
     * Unlike resetSelectAll, this calls onSelectAllBtnClicked(false) itself, so the listener hears
     * exactly one onSelectAllClicked(false) even though the checkbox listener is detached.
     */
    public void uncheckAll(){
        mSelectAllOrEmpty.setOnCheckedChangeListener(null);
        mSelectAllOrEmpty.setChecked(false);
        onSelectAllBtnClicked(false);
        mSelectAllOrEmpty.setOnCheckedChangeListener(checkedListener);
    }
    /**
     * Sets the checked state and the label directly with the listener detached, so
     * onSelectAllClicked is not fired.
     */
    public void checkAll(){
        mSelectAllOrEmpty.setOnCheckedChangeListener(null);
        mSelectAllOrEmpty.setChecked(true);
        mSelectAllOrEmpty.setText("取消全选");
        selectAllChecked = true;
        mSelectAllOrEmpty.setOnCheckedChangeListener(checkedListener);
    }
    public OnElementClickListener listener;
    public FavorEditLayout(Context context) {
        super(context);
    }

    public FavorEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavorEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.layout_favor_editgroup;
    }

    @Override public void onInitializeCompleted(View view) {

    }

    /**
     * Leaves edit mode: hides the edit panel, shows the display panel, then tells the listener.
     */
    @OnClick(R.id.mComplete)
    public void onCompleteBtnClicked(){
        mEditPanel.setVisibility(GONE);
        mDisplayedPanel.setVisibility(VISIBLE);
        if(listener!=null){
            listener.onCompleteClicked();
        }
    }

    /**
     * Enters edit mode, the reverse of onCompleteBtnClicked.
     */
    @OnClick(R.id.mEditBtn)
    public void onEditBtnClicked(){
        mEditPanel.setVisibility(VISIBLE);
        mDisplayedPanel.setVisibility(GONE);
        if(listener!=null){
            listener.onEditBtnClicked();
        }
    }
    /**
     * Runs for user taps through the bound listener and from uncheckAll; the label reads the
     * cancel-select-all text when checked and the select-all text otherwise.
     */
    @OnCheckedChanged(R.id.mSelectAllOrEmpty)
    public void onSelectAllBtnClicked(boolean checked){
        mSelectAllOrEmpty.setText(checked ? "取消全选" : "全选");
        selectAllChecked = checked;
        if(listener!=null){
            listener.onSelectAllClicked(checked);
        }
    }

    /**
     * Blank content or an unbound view leaves the current text and visibility as they were; this
     * method never hides the view.
     */
    public void setCenterSummaryText(String content){
        if(StringUtils.isNotBlank(content) && mSelectedCount!=null){
            mSelectedCount.setVisibility(VISIBLE);
            mSelectedCount.setText(content);
        }
    }

    /**
     * Same rule as setCenterSummaryText, applied to the left description.
     */
    public void setLeftSummaryText(String content){
        if(StringUtils.isNotBlank(content) && mLeftDesc!=null){
            mLeftDesc.setVisibility(VISIBLE);
            mLeftDesc.setText(content);
        }
    }

    public void setOnElementClickListener(OnElementClickListener listener) {
        this.listener = listener;
    }
}
