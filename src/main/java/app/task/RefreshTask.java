/*
 * Background job for a RefreshManager. It loads a cached item and saves it to the manager's store
 * as a one-element list. Then, if the manager has a handler and a non-empty node name, it posts
 * refresh with the manager's pendingState onto that handler.
 */
package app.task;

import android.text.TextUtils;

import app.store.CacheItem;
import app.store.StoreItem;

import java.util.ArrayList;

public class RefreshTask implements Runnable {

    public final RefreshManager owner;

    public RefreshTask(RefreshManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        CacheItem cache = RefreshManager.loadCache(this.owner);
        // A null cache ends the job with nothing saved and no refresh.
        if (cache != null) {
            try {
                ArrayList<StoreItem> target = new ArrayList<StoreItem>();
                target.add(cache);
                this.owner.getStore().saveAll(target);
                String nodeName = this.owner.config.getNodeName();
                if (this.owner.handler != null && !TextUtils.isEmpty(nodeName)) {
                    // refresh on the owner's handler thread
                    this.owner.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // pendingState is read when this runnable runs on the handler thread,
                            // not when it is posted.
                            RefreshTask.this.owner.refresh(RefreshTask.this.owner.pendingState);
                        }
                    });
                }
            } catch (Throwable t) {
                // Any failure while saving or posting is printed and swallowed, so the refresh is
                // skipped.
                t.printStackTrace();
            }
        }
    }
}
