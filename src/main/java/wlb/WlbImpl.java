package wlb;

import com.zalbevan.protocol.statistic.IBizWlb;

/**
 * The host's statistics client as handed to the ad plugin through IBizHostBridge.getWlb.
 */
public class WlbImpl implements IBizWlb {
}
