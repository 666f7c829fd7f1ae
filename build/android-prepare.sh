#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): puts the AARs' classes on the class path,
# unpacks the viewpagerindicator apklib's sources, and makes R and target/resources.ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar $T/generated-sources/r $T/generated-sources/viewpagerindicator

res_dirs=(-S src/main/res)
packages=()

unpack() { # $1 = aar file, $2 = classes folder
    local name dir
    name=$(basename "$1" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$1" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
    done
    if [ -d "$dir/res" ]; then res_dirs+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}

for aar in $T/aars/main/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aars/test/*.aar; do
    if [ ! -f "$T/aars/main/$(basename "$aar")" ]; then unpack "$aar" $T/test-classes; fi
done

for apklib in $T/aars/apklib/*.apklib; do
    dir=$T/aar/$(basename "$apklib" .apklib)
    [ -d "$dir" ] || { mkdir -p "$dir"; unzip -q -o "$apklib" -d "$dir"; }
    # the app uses CirclePageIndicator alone (IcsLinearLayout does not compile against today's API)
    mkdir -p $T/generated-sources/viewpagerindicator/com/viewpagerindicator
    cp "$dir"/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java $T/generated-sources/viewpagerindicator/com/viewpagerindicator/
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^$' | paste -sd:)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_dirs[@]}" "${assets[@]}" --extra-packages "$extra" \
    -J $T/generated-sources/r -F $T/resources.ap_
