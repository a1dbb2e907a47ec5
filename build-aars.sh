#!/usr/bin/env bash
# Unpacks the aars that Maven copied to target/aars (Maven puts no aar on a classpath): their
# classes go to target/classes, the test-only ones to target/test-classes, and aapt makes R and
# the resource apk from the app's resources and the aars' own.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p classes test-classes generated-sources/r
for aar in aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=aars/$name
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    out=classes
    case $name in androidx.test.*) out=test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res \
    -S aars/com.android.support.appcompat-v7/res -S aars/com.android.support.support-compat/res \
    -S aars/com.facebook.fresco.drawee/res \
    --extra-packages android.support.v7.appcompat:android.support.compat:com.facebook.drawee \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
