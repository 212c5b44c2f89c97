package app.prefs;

import android.content.Context;

import com.galdetix.bigdatalog.log2345.internal.model.PrefStore;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

/**
 * Opens a named preferences store of the statistics SDK.
 */
public class PrefAccessorFactory {

    /**
     * @param name SharedPreferences file name; empty gives the SDK's default store
     */
    public static IPrefAccessor create(Context context, String name) {
        return PrefStore.forName(context, name);
    }
}
