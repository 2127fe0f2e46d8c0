#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes), then builds R and the resource apk
# with aapt and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
target=target
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes/com/android/tools" "$target/aar-unpacked"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../aars/$name.aar")
    if [ -f "$dir/classes.jar" ]; then
      (cd "$target/classes" && jar xf "../aar-unpacked/$name/classes.jar")
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$target/classes/META-INF/MANIFEST.MF"
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res \
  "${res_args[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_" "${assets[@]}"
base=$(pwd)
{
  echo "android_resource_apk=$base/$target/resources.ap_"
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  [ -d src/main/assets ] && echo "android_merged_assets=$base/src/main/assets"
  echo "android_custom_package=com.bellanor.riverbankwallpaper"
} > "$target/classes/com/android/tools/test_config.properties"
