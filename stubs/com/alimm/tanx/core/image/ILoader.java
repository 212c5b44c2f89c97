// Stand-in for com.alimm.tanx.core.image.ILoader (Tanx SDK): the image loader the host lends the SDK.
package com.alimm.tanx.core.image;

import com.alimm.tanx.core.image.util.GifConfig;
import com.alimm.tanx.core.image.util.ImageConfig;

public interface ILoader {
    void load(ImageConfig config, ImageConfig.ImageBitmapCallback callback);

    void loadGif(GifConfig config, ImageConfig.GifCallback callback);
}
