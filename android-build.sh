#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the AARs' classes on the class paths and makes R and the
# resource APK from src/main/res and the AARs' res with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=target
res=()
packages=()
unpack() { # aar, folder its jars go to
    local d=$t/aar-unpacked/$(basename "$1" .aar)
    rm -rf "$d" && mkdir -p "$d" "$2" && unzip -qo "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -s "$d/R.txt" ]; then
        [ -d "$d/res" ] && res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
}
for aar in $t/aar/*.aar; do unpack "$aar" $t/classes; done
for aar in $t/test-aar/*.aar; do unpack "$aar" $t/test-classes; done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
