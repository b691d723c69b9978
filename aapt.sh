#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AndroidX AARs that maven-dependency-plugin
# copied to target/aar (classes to target/classes, test AARs to target/test-classes), compiles
# src/main/res with Debian's aapt into R.java and target/resources.ap_, and tells Robolectric where
# the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD
out=target
rm -rf $out/aar-x && mkdir -p $out/aar-x $out/classes $out/test-classes/com/android/tools $out/generated-sources/r

res=(-S src/main/res)
pkgs=()
for aar in $out/aar/*.aar $out/aar-test/*.aar; do
    [ -f "$aar" ] || continue
    dir=$out/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    dest=$out/classes
    case "$aar" in $out/aar-test/*) dest=$out/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    [ "$dest" = $out/classes ] || continue
    if [ -d "$dir/res" ]; then
        # aapt v1 does not read the short form <id name="x"/>.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # src/main/java/androidx/recyclerview/R.java is that library's R.
    if [ -s "$dir/R.txt" ] && [ "$pkg" != androidx.recyclerview ]; then
        pkgs+=("$pkg")
    fi
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$extra" -J $out/generated-sources/r -F $out/resources.ap_

cat > $out/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$out/resources.ap_
android_custom_package=hu.mivebex.eventcountdownwidget
EOF
