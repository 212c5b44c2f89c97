package download;

import com.norvabex.sspsdk.widget.DownloadButtonView;

/**
 * Keeps a download button informed of its download while it is on screen: the button registers
 * itself when attached and leaves when detached.
 */
public interface DownloadButtonRegistry {

    void addButton(DownloadButtonView button);

    void removeButton(DownloadButtonView button);
}
