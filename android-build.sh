#!/usr/bin/env bash
# The Android build steps Maven has no plugin for (run by the pom in generate-sources):
# unpack the AARs onto the class path, make R and the resource apk with Debian's aapt,
# build native-lib with gcc, and write the config Robolectric reads.
# Arguments: JAVA_HOME, socket URL, base app URL, privacy policy URL (the build's settings).
set -euo pipefail
cd "$(dirname "$0")"
java_home=$1
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/native

res=() pkgs=()
for f in $t/aars/*.aar $t/test-aars/*.aar; do
    [ -f "$f" ] || continue
    d=$t/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    dest=$t/classes
    case $f in $t/test-aars/*) dest=$t/test-classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$dest"
    done
    [ $dest = $t/classes ] || continue
    if [ -d "$d/res" ]; then
        # Debian's aapt rejects <id name="x"/> in values files.
        find "$d/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets --extra-packages "$extra" \
    -J $t/generated-sources/r -F $t/app-res.apk

gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    -DSOCKET_URL="\"$2\"" -DBASE_APP_URL="\"$3\"" -DPRIVACY_POLICY_URL="\"$4\"" \
    -o $t/native/libnative-lib.so src/main/cpp/native-lib.c

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app-res.apk
android_custom_package=com.zalrerel.livetalkapps
EOF
