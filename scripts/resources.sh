#!/usr/bin/env bash
# Build step: unpacks the AARs Maven copied into target/aar, puts their classes on the class paths,
# makes the theme asset, runs aapt over the app's and the AARs' resources (R classes and target/resources.ap_), and writes
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar/x"
res_args=()
RES_AARS="recyclerview-v7"
packages="com.telbenex.launcher.theme.base:com.cmcm.gl"
unpack() {  # $1 = aar, $2 = where its classes go
    local name dir
    name=$(basename "$1" .aar)
    dir="$T/aar/x/$name"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
    # aapt 1 can't read every AAR's merged values; only the AARs whose R the code path needs give theirs
    if [[ " $RES_AARS " == *" ${name%-*} "* ]] && [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
}
for aar in "$T"/aar/main/*.aar; do [ -e "$aar" ] && unpack "$aar" "$T/classes"; done
for aar in "$T"/aar/test/*.aar; do [ -e "$aar" ] && unpack "$aar" "$T/test-classes"; done
# assets: the app's own, and theme.cmt, the theme in src/main/theme zipped and encrypted with the loader's key
rm -rf "$T/assets"; mkdir -p "$T/assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
(cd src/main/theme && jar cfM "$T/theme.zip" theme)
openssl enc -aes-128-cbc -K 202CB962AC59075B964B07152D234B70 -iv D1D99CA9B7EC0708C83ECCA4B635DBF1 \
    -in "$T/theme.zip" -out "$T/assets/theme.cmt"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A "$T/assets" -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$packages" \
    -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=pink.rose.love.theme.launcher
PROPS
