#!/usr/bin/env bash
# Android build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class
# path, makes R and the resource package with Debian's aapt from src/main/res and the AARs' res/,
# and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
mkdir -p "$aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r" \
    "$target/generated-test-resources/com/android/tools"
res=()
pkgs=()
for f in "$target"/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    d=$aar/$name
    if [ ! -d "$d" ]; then unzip -qo "$f" -d "$d"; fi
    out=$target/classes
    # androidx.test's AARs come with Robolectric and belong on the test class path only.
    test_only=false
    case $name in androidx.test.*) test_only=true; out=$target/test-classes;; esac
    if [ ! -f "$d/.unpacked" ]; then
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
        done
        touch "$d/.unpacked"
    fi
    if $test_only; then continue; fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res[@]}" \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/resources.ap_"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.soltevo.findtour.guider
PROPS
