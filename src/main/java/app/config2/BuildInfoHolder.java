/*
 * Empty class that only carries the data binding BindingBuildInfo annotation.
 */
package app.config2;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class BuildInfoHolder {}
