/*
 * Adapts a single CSJDramaHomeFragment to IDramaComponent. The constructor hides the fragment's
 * back control, and every interface call goes to that one instance.
 */
package drama2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galdetix.drama.sdk.IDramaComponent;
import com.galdetix.drama.sdk.csj.CSJDramaHomeFragment;

/**
 * 短剧首页样式实现
 */
public class CsjDramaHomeComponent implements IDramaComponent {

    /**
     * getFragment returns this same instance on every call.
     */
    public final CSJDramaHomeFragment fragment = new CSJDramaHomeFragment();

    public CsjDramaHomeComponent() {
        fragment.setHideBack(true);
    }

    @NonNull
    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public boolean isLightUI() {
        return false;
    }

    @Override
    public void refresh() {
        // refresh goes to refreshWidget, the same call the plain drama component makes.
        fragment.refreshWidget();
    }

    @Override
    public void setTopOffset(int topOffset) {
        fragment.setTopOffset(topOffset);
    }
}
