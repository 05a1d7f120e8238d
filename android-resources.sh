#!/usr/bin/env bash
# The Android half of the build, run by Maven (pom.xml) before it compiles: unpacks the AARs that
# the dependency plugin copied, puts their classes beside the app's (test AARs beside the tests'),
# and runs Debian's aapt to generate R and to package the resources that Robolectric loads.
set -euo pipefail
target=$1
src=$(dirname "$0")/src/main
res=(-S "$src/res")
packages=()
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    case $aar in
        */aar/main/*) classes=$target/classes ;;
        *) classes=$target/test-classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$src/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/iphnsms2and.ap_"
