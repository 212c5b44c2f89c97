package cloud

import android.content.Context
import android.view.View
import com.zalbevan.protocol.core.CloudVideoListener
import com.zalbevan.protocol.core.ICloudDraw

/**
 * A loaded draw ad as the app handles it: renders it, gives its view and passes the listeners to
 * the network's ad. After destroy every call does nothing.
 */
class CloudDraw(private var draw: ICloudDraw?) {

    /**
     * Renders the ad; the interaction listener then gets onRenderSuccess or onRenderFail.
     */
    fun show() {
        draw?.render()
    }

    fun createView(context: Context): View? = draw?.getDrawView(context)

    fun setInteractionListener(listener: ICloudDraw.CloudDrawInteractionListener?) {
        draw?.setDrawInteractionListener(listener)
    }

    fun setVideoListener(listener: CloudVideoListener?) {
        draw?.setVideoListener(listener)
    }

    fun getECPMLevel(): String? = draw?.ecpmLevel

    fun destroy() {
        draw?.destroy()
        draw = null
    }
}
