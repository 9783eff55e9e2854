#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AndroidX AARs that the dependency plugin
# copied to target/aar/main and target/aar/test, puts their classes into target/classes or
# target/test-classes, and packages the app's resources and assets with the libraries' resources
# through Debian's aapt into target/resources.apk, the file Robolectric loads. aapt also writes
# the R class of each library package; the app's own R.java is the one in src/main/java.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)

unpack() {
    local kind=$1 classes=$2 aar dir jar
    mkdir -p "$classes"
    for aar in "$target/aar/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aar-unpacked/$kind/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
        done
    done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

res=() packages=()
for dir in "$target"/aar-unpacked/main/*; do
    if [ -d "$dir/res" ]; then
        # aapt v1 reads neither aapt2's <id name=.../> nor android:lStar (API 31; the framework here is 29).
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr name="android:lStar"[[:space:]]*/>##g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" -A "$root/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.apk"
rm -f "$gen/com/ralrobex/colorpop/R.java"
