/*
 * Deprecated pass-through for express ads: the instance method hands a built ExpressAdRequest2 and
 * its listener to NativeExpressHelper for loading, and the static method hands an ExpressAdParams
 * to it for configuration; the class keeps no state of its own.
 */
package ad.express;

import ad.compat.NativeExpressHelper;

import com.we.interfaces.NativeExpressListener;

@Deprecated
public class ExpressAdBridge {

    public static final String ENCODED_STRING_PRIMARY = "Y29tLm1vYmlsZTIzNDUuYWRzLmxvYWRlci5idXNpbmVzcy5leHByZXNzYWQucHJvdG9jb2wuRXhwcmVzc0FkQ29udHJvbGxlcg==";

    public static final String ENCODED_STRING_SECONDARY = "Y3JlYXRlRXhwcmVzc0Fk";

    public static final String ENCODED_STRING_TERTIARY = "c2V0RmVlZEV4cHJlc3NBZENvbmZpZw==";

    public ExpressAdBridge(){}

    @Deprecated
    public void loadExpressAd(final ExpressAdRequest2 request, final NativeExpressListener nativeExpressListener){
        NativeExpressHelper.loadNativeExpress(request, nativeExpressListener);
    }

    @Deprecated
    public static void applyConfig(final ExpressAdParams config){
        NativeExpressHelper.configNativeExpress(config);
    }
}
