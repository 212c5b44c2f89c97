/*
 * Provides a modal loading dialog. Both constructors inflate dialog_loading at wrap_content size
 * and make the dialog non-cancelable. The companion show builds one with the default theme,
 * displays it and returns it so the caller can dismiss it later.
 */
package ui.loading

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixdatra.R

class LoadingDialog : Dialog {
    @JvmOverloads
    constructor(context: Context, themeResId: Int = R.style.Dialog_Loading) : super(context, themeResId) {
        initView()
    }

    /**
     * The cancelable argument has no lasting effect, because initView then calls
     * setCancelable(false).
     */
    @JvmOverloads
    constructor(
        context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener? = null
    ) : super(
        context, cancelable, cancelListener
    ) {
        initView()
    }

    fun initView() {
        setContentView(
            LayoutInflater.from(context).inflate(com.ixdatra.R.layout.dialog_loading, null),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Any exception from super.dismiss is printed and not rethrown, so dismiss never throws to the
     * caller.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun show(context: Context): LoadingDialog {
            val dialog = LoadingDialog(context)
            dialog.show()
            return dialog
        }
    }
}
