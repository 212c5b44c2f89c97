/*
 * Measures the total bytes received plus sent for an app uid. One route reads the public
 * TrafficStats counters; the other reaches the hidden network stats service by reflection and sums
 * the rx and tx arrays of its per-uid snapshot. Each raw method returns -1 when it cannot measure.
 * getUidTrafficKb picks the route from SystemUtils.reflectiveTrafficEnabled and converts the
 * result to KB.
 */
package app.util2;

import android.net.TrafficStats;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 流量帮助类*/
public class TrafficUtils
{
    public static final String TAG = "v";

    public static long getUidTraffic(int uid)
    {
        /** 获取应用uid对应的收发流量总和，不支持时返回-1*/
        long totalBytes;
        long rxBytes = TrafficStats.getUidRxBytes(uid);
        long txBytes = TrafficStats.getUidTxBytes(uid);
        if (rxBytes != TrafficStats.UNSUPPORTED && txBytes != TrafficStats.UNSUPPORTED)
        {
            // For example, rx 2048 plus tx 1024 gives 3072.
            totalBytes = rxBytes + txBytes;
        }
        else
        {
            totalBytes = -1;
        }
        return totalBytes;
    }


    public static long getUidTrafficReflect(int uid)
    {
        long totalBytes = 0;
        try
        {
            Method getStatsService = TrafficStats.class.getDeclaredMethod("getStatsService");
            Class<?> iNetworkService = Class.forName("android.net.INetworkStatsService");
            //启用访问权限
            getStatsService.setAccessible(true);
            //获取 Service 对象
            Object statsService = getStatsService.invoke(null);
            // This reflective lookup throws if the service interface lacks the method. Any such
            // exception lands in the catch below and yields -1.
            Method getDataLayerSnapshotForUid = iNetworkService.getDeclaredMethod("getDataLayerSnapshotForUid", int.class);
            Object networkStats = getDataLayerSnapshotForUid.invoke(statsService, uid);
            Field rxBytes = networkStats.getClass().getDeclaredField("rxBytes");
            //启用访问权限
            rxBytes.setAccessible(true);
            Field txBytes = networkStats.getClass().getDeclaredField("txBytes");
            //启用访问权限
            txBytes.setAccessible(true);

            long[] rx = (long[]) rxBytes.get(networkStats);
            long[] tx = (long[]) txBytes.get(networkStats);

            // Every entry of both arrays in the snapshot is added into one total.
            for (long value : rx)
            {
                totalBytes += value;
            }
            for (long value : tx)
            {
                totalBytes += value;
            }
        }
        catch (Exception e)
        {
            Logger.getLogger(TAG).error("getUidTrafficBytesWidthReflect occur error");
            totalBytes = -1;
        }

        return totalBytes;
    }

    public static long getUidTrafficKb(int uid)
    {
        long trafficBytes;

        if (SystemUtils.reflectiveTrafficEnabled)
        {
            trafficBytes = getUidTrafficReflect(uid);
        }
        else
        {
            trafficBytes = getUidTraffic(uid);
        }

        // Both the -1 failure value and zero traffic come out as 0, so callers cannot tell them
        // apart. For example, 3072 bytes gives 3 KB, and 1023 bytes also gives 0.
        if (trafficBytes <= 0)
        {
            return 0;
        }

        return SystemUtils.bytesToKb(trafficBytes);
    }
}
