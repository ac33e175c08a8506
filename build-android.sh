#!/usr/bin/env bash
# Android part of the Maven build: unpacks the support AARs, compiles the native
# stand-in library and makes R and the resource APK with Debian's aapt.
# Arguments: the build folder (target) and the folder for the generated sources.
set -euo pipefail
target=$1 gen=$2
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/native" "$gen"
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case $(basename "$dir") in
    androidx.test*) out="$target/test-classes" ;;
    *) out="$target/classes" ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
done
gcc -shared -fPIC -o "$target/native/libandroidlame.so" "$base/stubs/native/androidlame.c"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" -S "$target/aar/com.android.support.appcompat-v7/res" \
  -S "$target/aar/com.android.support.support-compat/res" \
  --extra-packages android.support.v7.appcompat:android.support.compat \
  -I /usr/share/android-framework-res/framework-res.apk \
  -A "$base/src/main/assets" -J "$gen" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=app.studio.karaokerecord
PROPS
