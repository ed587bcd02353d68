#!/bin/sh
# Unzips the AARs' classes and links all resources into target/r and target/resources.apk.
set -e
cd target
rm -rf aarx r && mkdir -p aarx r classes test-classes/com/android/tools
res="" pkgs=""
for aar in aar/*.aar; do
    d=aarx/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
    if [ -d "$d/res" ]; then
        find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
    [ -d "$d/assets" ] && res="$res -A $d/assets"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${pkgs#:}" -J r -F resources.apk
echo "android_resource_apk=$PWD/resources.apk" > test-classes/com/android/tools/test_config.properties
