package com.ixdatra.ui.fragment.bottom

import com.melvinex.core.utils.ToastUtil

/**
 * Shows the share load failure toast and closes the share sheet.
 */
class ShareLoadFailTask(val fragment: ShareBottomShellFragment) : Runnable{
    /**
     * dismissAllowingStateLoss avoids an exception if the delay ends after the state was saved.
     */
    override fun run() {
        ToastUtil.showShort("分享加载失败")
        fragment.dismissAllowingStateLoss()
    }
}
