/*
 * Wraps a given View as a SmartRefreshLayout header through SimpleComponent; lint's
 * ViewConstructor check is suppressed because only this wrapping constructor exists.
 */
package refreshlayout;

import android.annotation.SuppressLint;
import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshHeader;

import com.scwang.smart.refresh.layout.simple.SimpleComponent;

@SuppressLint("ViewConstructor")
public class RefreshHeaderView extends SimpleComponent implements RefreshHeader {

    public RefreshHeaderView(View view) {
        super(view);
    }
}
