#!/usr/bin/env bash
# Usage: android.sh FILES (the dependencies, :-separated). Unpacks each AAR on it: its classes.jar into
# target/classes, its res/ and manifest into target/aars. Then links src/main/res with the AARs' res/ folders against Debian's framework-res.apk:
# R for the app and for each library package, and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
res_args=() packages=()
mkdir -p "$target/aars" "$target/classes"
IFS=: read -ra entries <<< "$1"
for file in "${entries[@]}"; do
    case "$file" in *.aar) ;; *) continue ;; esac
    dir="$target/aars/$(basename "$file" .aar)"
    if [ ! -f "$dir/classes.jar" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$file" -d "$dir"
        unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
done
python3 scripts/fix_aar_res.py "$target/aars"
for aar in "$target"/aars/*/; do
    [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res_args+=(-S "$aar/res")
    if [ -s "$aar/R.txt" ] && [ -f "$aar/AndroidManifest.xml" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    $( [ -d src/main/assets ] && echo -A src/main/assets ) -I "$framework" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.lanvedex.smartphoneapps
PROPS
