#!/usr/bin/env bash
# Called by Maven in generate-sources (pom.xml). Unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes on the class path, runs Debian's aapt to make R and
# target/resources.ap_, and tells Robolectric where those are.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res=(-S src/main/res)
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  # The AARs that Robolectric brings belong to the tests alone, and bring no resources.
  case "$name" in
    androidx.test*) out="$t/test-classes" ;;
    *) out="$t/classes"; if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
  done
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.compat:android.support.mediacompat:android.support.coordinatorlayout:android.support.transition:android.support.v7.appcompat:android.support.v7.cardview:android.support.v7.recyclerview:android.support.design:uk.co.chrisjenx.calligraphy:com.mikepenz.aboutlibraries:com.mikepenz.fastadapter:com.mikepenz.iconics.core \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$top/$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=mobi.belvolix.oldmutual.mfc2018
PROPS
