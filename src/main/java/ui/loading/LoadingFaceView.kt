/*
 * A FrameLayout that inflates fragment_face_loading through data binding, adds the root as its
 * child and exposes the binding to callers.
 */
package ui.loading

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.ixdatra.R
import com.ixdatra.databinding.FragmentFaceLoadingBinding

class LoadingFaceView @JvmOverloads constructor(ctx: Context) : FrameLayout(ctx) {
    val binding: FragmentFaceLoadingBinding

    init {
        // Inflated with attachToParent false, then added by addView, so the root is attached
        // exactly once.
        binding = DataBindingUtil
            .inflate(LayoutInflater.from(ctx), R.layout.fragment_face_loading, this, false)
        addView(binding.root)
    }
}
