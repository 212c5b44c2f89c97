/*
 * Adapts a single CSJDramaDrawFragment to IDramaComponent. The constructor hides the fragment's
 * back control, and all interface calls act on that one instance.
 */
package drama2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galdetix.drama.sdk.IDramaComponent;
import com.galdetix.drama.sdk.csj.CSJDramaDrawFragment;

/**
 * 短剧Draw流样式实现类
 */
public class CsjDramaDrawComponent implements IDramaComponent {

    /**
     * getFragment returns this same instance on every call.
     */
    public final CSJDramaDrawFragment fragment = new CSJDramaDrawFragment();

    public CsjDramaDrawComponent() {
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
        // Unlike the other two components, refresh calls refreshDraw instead of refreshWidget.
        fragment.refreshDraw();
    }

    @Override
    public void setTopOffset(int topOffset) {
        fragment.setTopOffset(topOffset);
    }
}
