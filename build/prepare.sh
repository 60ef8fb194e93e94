#!/bin/sh
# Run by Maven (generate-sources): puts the support AARs' classes on the class path, generates R
# with Debian's aapt, tells Robolectric where the resources are, and builds the JNI stand-ins.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then
    DEBIAN_FRONTEND=noninteractive apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi

unpack() { # $1: folder of AARs, $2: classes folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        d=$T/aar-x/$(basename "$aar" .aar)
        rm -rf "$d"; mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack $T/aar $T/classes
unpack $T/aar-test $T/test-classes

res="" packages=com.tallatix.houseadslib
for d in $T/aar-x/*; do
    case "$d" in *androidx*) continue;; esac
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    if [ -s "$d/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I $FW --extra-packages "$packages" -J $T/generated-sources/r -F $T/app.ap_

mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
    "$PWD/$T/app.ap_" > $T/test-classes/com/android/tools/test_config.properties

mkdir -p $T/native
JNI="-shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux"
gcc $JNI -o $T/native/libexample.so stubs/native/example.c
echo '' > $T/native/empty.c
gcc $JNI -o $T/native/libfmodL.so $T/native/empty.c
gcc $JNI -o $T/native/libstlport_shared.so $T/native/empty.c
