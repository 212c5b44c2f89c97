/*
 * Adapts a single CSJDramaFragment to the IDramaComponent interface. The constructor creates the
 * fragment and hides its back control, and getFragment, refresh and setTopOffset all act on that
 * one instance.
 */
package drama2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galdetix.drama.sdk.IDramaComponent;
import com.galdetix.drama.sdk.csj.CSJDramaFragment;

/**
 * 短剧样式实现类
 */
public class CsjDramaComponent implements IDramaComponent {

    /**
     * getFragment returns this same instance on every call.
     */
    public final CSJDramaFragment fragment = new CSJDramaFragment();

    public CsjDramaComponent() {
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
        // refresh here means redrawing the fragment's widget.
        fragment.refreshWidget();
    }

    @Override
    public void setTopOffset(int topOffset) {
        fragment.setTopOffset(topOffset);
    }
}
