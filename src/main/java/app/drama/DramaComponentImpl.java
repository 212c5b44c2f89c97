/*
 * Exposes one BaiduDramaFragment, created along with the component, through IDramaComponent. It
 * forwards offset and refresh calls to that fragment.
 */
package app.drama;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galdetix.drama.sdk.IDramaComponent;
import com.galdetix.drama.sdk.baidu.BaiduDramaFragment;

/**
 * 短剧绘制
 */
public class DramaComponentImpl implements IDramaComponent {

    public final BaiduDramaFragment fragment;

    public DramaComponentImpl() {
        fragment = new BaiduDramaFragment();
    }

    @Override
    public void setTopOffset(final int topOffset) {
        fragment.setTopOffset(topOffset);
    }

    @Override
    public void refresh() {
        fragment.refreshList();
    }

    @NonNull
    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public boolean isLightUI() {
        // Fixed answer that depends on no theme or state.
        return true;
    }
}
