/*
 * Base for file download progress listeners that carry a caller-supplied tag, fixed at
 * construction.
 */
package app.download;

import com.lzy.okserver.ProgressListener;

import java.io.File;

/**
 * 下载进度监听（带tag）
 */
public abstract class TaggedFileProgressListener implements ProgressListener<File> {

    public final Object tag;

    public TaggedFileProgressListener(Object tag) {
        this.tag = tag;
    }

}
