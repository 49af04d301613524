#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar/<scope>/,
# puts their classes on the class path (target/classes, or target/test-classes
# for test scope), compiles all resources with aapt v1 into R.java + an APK,
# and writes the test_config.properties that Robolectric reads.
# Runs in generate-sources, so it may start from empty class folders.
# Its argument is the build folder (default target).
set -euo pipefail
B=${1:-$PWD/target} FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$B/aar-x" "$B/generated-sources/r" "$B/classes" "$B/test-classes"
mkdir -p "$B/aar-x" "$B/generated-sources/r" "$B/classes" "$B/test-classes/com/android/tools"
res=() pkgs=()
for a in "$B"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$a")") d="$B/aar-x/$(basename "$a" .aar)"
  out="$B/classes"; [ "$scope" = test ] && out="$B/test-classes"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
  if [ "$scope" != test ] && [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${res[@]}" --extra-packages "$extra" \
  -J "$B/generated-sources/r" -F "$B/resources.ap_"
rm -rf "$B/aar"  # so that a changed version leaves no stale AAR for the next run
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=com.dalvotix.karke.record.kare
PROPS
