#!/bin/bash
# Unpacks the androidx AARs (classes onto the class path, res/ for aapt) and runs Debian's aapt:
# com.sl.visual.R plus the libraries' R classes, and the resource package Robolectric loads.
set -e
T=target
# output left by an earlier build would hide the standard library's own from kotlinc
rm -rf $T/classes/kotlin $T/classes/META-INF/*.kotlin_module
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r
RES="-S src/main/res"
PKGS=""
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    out=$T/classes
    case $name in monitor-*) out=$T/test-classes ;; esac
    if [ ! -d "$T/aar-res/$name" ]; then
        mkdir -p "$T/aar-res/$name"
        unzip -qo "$aar" -d "$T/aar-res/$name"
        # aapt 1 knows no <id> tag, only <item type="id">
        find "$T/aar-res/$name" -path '*res/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        if [ -f "$T/aar-res/$name/classes.jar" ]; then unzip -qo "$T/aar-res/$name/classes.jar" -x 'META-INF/*' -d $out; fi
    fi
    [ -d "$T/aar-res/$name/res" ] && RES="$RES -S $T/aar-res/$name/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar-res/$name/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ -d "$T/aar-res/$name/res" ] && PKGS="$PKGS:$pkg"
done
# the grouped list adapter (not served) reads its view types and empty view from its own R
PKGS="$PKGS:com.donkingliang.groupedadapter"
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml $RES \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${PKGS#:}" \
    -J $T/generated-sources/r -F $T/classes/resources.ap_
# the app's own code uses its ids in switch cases, so its R holds constants
sed -i 's/public static int /public static final int /' $T/generated-sources/r/com/sl/visual/R.java
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/classes/resources.ap_
android_custom_package=com.sl.visual
P
# the camera library's stand-in, loaded by MjpegClient (README)
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p $T/native
gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" stubs/bl_stream/bl_stream.c -o $T/native/libbl_stream.so
