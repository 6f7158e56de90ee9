#!/usr/bin/env bash
# Puts the classes of the AARs that Maven resolved on the class path (test-only ones into
# target/test-classes) and links the app's resources with theirs by Debian's aapt (v1) into R and
# target/android/resources.ap_, which Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/../target"
rm -rf aar && mkdir -p aar classes test-classes generated-sources/aapt android
main=" $(tr ':' ' ' < aars-main.txt) "
res=() pkgs=()
for file in $(tr ':' ' ' < aars-test.txt); do
    dir=aar/$(basename "$file" .aar)
    unzip -qo "$file" -d "$dir"
    out=test-classes
    if [[ "$main" == *" $file "* ]]; then
        out=classes
        if [ -d "$dir/res" ]; then
            # aapt v1 does not know aapt2's short <id name="x"/>.
            find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' {} +
            res+=(-S "$dir/res")
        fi
        [ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
    -J generated-sources/aapt --custom-package com.fenrolia.newvideopalyer \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F android/resources.ap_
