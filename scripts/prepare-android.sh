#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources): puts the React Native library, the npm packages'
# Java sources and every resolved AAR's classes where javac and Robolectric find them, and has
# aapt make R and the resource apk. Arguments: the build directory, then the AAR files.
set -euo pipefail
target=$1; shift
npm_dir=$target/npm
mkdir -p "$npm_dir" "$target/classes" "$target/npm-src" "$target/r"
packages="react-native@0.59.10 rn-fetch-blob@0.10.15 react-native-background-timer@2.4.1
  react-native-permissions@2.2.2 react-native-wechat@1.9.12 react-native-sound@0.11.2
  react-native-view-shot@2.6.0 react-native-pdf@6.6.2 lottie-react-native@2.6.1"
for package in $packages; do
    name=${package%@*}
    if [ ! -d "$npm_dir/$name" ]; then
        (cd "$npm_dir" && npm pack -q "$package" > /dev/null)
        mkdir -p "$npm_dir/$name" && tar xzf "$npm_dir/$name-${package#*@}.tgz" -C "$npm_dir/$name"
    fi
    for src in "$npm_dir/$name/package/android/src/main/java" "$npm_dir/$name/package/src/android/src/main/java"; do
        [ -d "$src" ] && cp -r "$src/." "$target/npm-src/"
    done
done

# classes.jar and libs/*.jar of an AAR, unpacked into the build's classes
unpack_aar() {
    local work
    work=$(mktemp -d)
    (cd "$work" && jar xf "$1")
    for jar in "$work"/classes.jar "$work"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$target/classes" && jar xf "$jar"); fi
    done
    rm -rf "$work" "$target/classes/META-INF/MANIFEST.MF"
}
unpack_aar "$npm_dir/react-native/package/android/com/facebook/react/react-native/0.59.10/react-native-0.59.10.aar"
(cd "$target/classes" && jar xf "$npm_dir/react-native-wechat/package/android/libs/libammsdk.jar")
for aar in "$@"; do unpack_aar "$aar"; done

aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/r" -F "$target/app.ap_"
