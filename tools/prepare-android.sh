#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar-files into target/aar/<name>, puts
# their classes on the class path (target/classes; target/test-classes for the test-* ones), then makes
# R for com.ixdatra (and the same R under every other R package that the code and the AARs read) and the
# resources apk that Robolectric reads, with Debian's aapt v1, from src/main/res and the AARs' res/.
set -euo pipefail
base=$1
out=$base/target
gen=$out/generated-sources/r
rm -rf "$gen" "$out/aar"; mkdir -p "$gen" "$out/classes" "$out/test-classes"
for file in "$out"/aar-files/*.aar; do
  name=$(basename "$file" .aar)
  mkdir -p "$out/aar/$name"
  (cd "$out/aar/$name" && jar xf "$file")
  classes=$out/classes
  case $name in test-*) classes=$out/test-classes ;; esac
  mkdir -p "$out/aar/$name/classes"
  [ -f "$out/aar/$name/classes.jar" ] && (cd "$out/aar/$name/classes" && jar xf ../classes.jar)
  cp -r "$out/aar/$name/classes/." "$classes/"
done

# R packages of the project's own modules (one res/ here serves them all)
packages=(com.video.library com.smart.library com.welvalor.sdk com.norvabex.sspsdk com.galdetix.drama.sdk
  com.galdetix.bigdatalog com.galdetix.epermission com.talrelin.ads
  com.zalbevan.ali com.zalbevan.bd com.zalbevan.gdt com.zalbevan.iqy com.zalbevan.qumeng)
res=(-S "$base/src/main/res")
for dir in "$out"/aar/*/; do
  name=$(basename "$dir")
  # these declare ids as <id name=.../>, which aapt v1 rejects: the app's res declares those ids
  case $name in androidx.savedstate-savedstate|androidx.lifecycle-lifecycle-runtime|androidx.lifecycle-lifecycle-viewmodel|test-androidx.test-monitor) ;; *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;; esac
  package=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  # an R only for the AARs whose classes read theirs; the first commit holds androidx.recyclerview.R and
  # androidx.lifecycle.runtime.R, with their ids pinned in values/public.xml
  case $package in ''|androidx.recyclerview|androidx.lifecycle.runtime) continue ;; esac
  path=${package//.//}
  grep -rqaF "$path/R\$" "$dir/classes" && packages+=("$package")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
