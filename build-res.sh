#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the AARs that target/aars.txt lists (their
# classes into target/classes, their res/ for aapt), then runs Debian's aapt once to write the R
# classes and the resource apk that Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
work=$target/aars
gen=$target/generated-sources/r
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes"

res_args=(-S "$base/src/main/res")
packages=()
mkdir -p "$target/test-classes"
grep -o '[^ ]*:aar:[^ ]*\.aar' "$target/aars.txt" | sort -u | while IFS= read -r line; do
    aar=/${line#*:/}
    # Test-scoped AARs (Robolectric's) go beside the tests only.
    case $line in *:test:/*) classes=$target/test-classes;; *) classes=$target/classes;; esac
    dir=$work/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    echo "$classes" > "$dir/.classes"
done
for dir in "$work"/*/; do
    dir=${dir%/}
    classes=$(cat "$dir/.classes")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"; done
    if [ -d "$dir/res" ]; then
        # aapt v1 reads neither aapt2's <id name="x"/> shorthand nor android:lStar.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
            -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "$extra" \
    -F "$target/resources.ap_"
