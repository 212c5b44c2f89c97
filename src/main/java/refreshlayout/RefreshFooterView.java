/*
 * Wraps a given View as a SmartRefreshLayout footer through SimpleComponent; lint's
 * ViewConstructor check is suppressed because only this wrapping constructor exists.
 */
package refreshlayout;

import android.annotation.SuppressLint;
import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshFooter;

import com.scwang.smart.refresh.layout.simple.SimpleComponent;

@SuppressLint("ViewConstructor")
public class RefreshFooterView extends SimpleComponent implements RefreshFooter {

    public RefreshFooterView(View view) {
        super(view);
    }
}
