#!/usr/bin/env bash
# Unpacks the AAR libraries (classes onto the class path, resources for aapt), links the app's
# resources with Debian's aapt v1 into R classes and the resource apk, and writes the
# test_config.properties that Robolectric reads.
set -euo pipefail
base=$1 target=$2 classes=$3 framework=$4
aar=$target/aar
mkdir -p "$aar" "$classes" "$target/generated-sources/r" "$target/aapt" "$target/generated-test-resources/com/android/tools"
res_args=() packages=()
while read -r line; do
  # lines look like "   group:artifact:aar:version:scope"
  line=$(echo "$line" | sed 's/ .*//')
  IFS=: read -r group artifact type version scope <<<"$line"
  [ "$type" = aar ] || continue
  name=$group.$artifact
  dir=$aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$target/aar-files/$name.aar" -d "$dir"
    for v in "$dir"/res/values*/*.xml; do
      [ -f "$v" ] && sed -i -E 's/<attr format="[^"]*" name="(android:[A-Za-z]+)"/<attr name="\1"/g; s/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g' "$v"
    done
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$classes"
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < <(grep ':aar:' "$aar/aars.txt")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" -J "$target/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} -F "$target/aapt/resources.ap_"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/aapt/resources.ap_
android_custom_package=com.system.filetransfer
PROPS
