#!/usr/bin/env bash
# Maven's generate-sources step (pom.xml): unpacks the AARs that Maven leaves off the class path,
# adds the page's cordova.js to the assets and runs Debian's aapt to make the resource apk and
# the R classes; then the other version's resource apk (src/skin over src/main/res, README).
# Usage: aapt.sh <target dir> <framework-res.apk> <cordova version>
set -euo pipefail
target=$1; framework=$2; cordova=$3
base=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/aapt
mkdir -p "$target/classes" "$target/test-classes" "$target/aars/x" "$gen" "$target/assets"

res_args=(); packages=()
for aar in "$target"/aars/all/*.aar; do
  name=$(basename "$aar" .aar); dir=$target/aars/x/$name
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  # compile-scope AARs go to the main classes, the test-only ones (androidx.test) to the tests'
  out=$target/test-classes; [ -f "$target/aars/main/$name.aar" ] && out=$target/classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
  done
  [ "$out" = "$target/classes" ] || continue
  if [ -d "$dir/res" ]; then
    # aapt 1 wants <item type="id" name="x"/> where newer AARs write <id name="x"/>
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"( */)>#<item type="id" name="\1"\2>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

rm -rf "$target/assets"; mkdir -p "$target/assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"
# the page's cordova.js: Cordova's own for Android, from the npm package at the framework's version
tgz=$target/cordova-android-$cordova.tgz
[ -f "$tgz" ] || (cd "$target" && npm pack --silent "cordova-android@$cordova" >/dev/null)
mkdir -p "$target/assets/www"
tar -xzf "$tgz" -C "$target/assets/www" --strip-components=5 package/templates/project/assets/www/cordova.js

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$target/assets" -I "$framework" \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
# cn/x8p/skin/R.java is hand-written in src/main/java; values/public.xml pins its ids
rm -f "$gen/cn/x8p/skin/R.java"

# the other version: its manifest, config.xml and start page; the same resource ids as the program
skin=$target/skin
rm -rf "$skin"; mkdir -p "$skin/gen" "$skin/assets"
cp -r "$base/src/skin/assets/." "$skin/assets/"
tar -xzf "$tgz" -C "$skin/assets/www" --strip-components=5 package/templates/project/assets/www/cordova.js
aapt package -f -m --auto-add-overlay -M "$base/src/skin/AndroidManifest.xml" \
  -S "$base/src/skin/res" -S "$base/src/main/res" "${res_args[@]}" -A "$skin/assets" -I "$framework" \
  -J "$skin/gen" --extra-packages "$extra" -F "$skin/resources.ap_"
rm -f "$skin/gen/cn/x8p/skin/R.java"
diff -r "$gen" "$skin/gen" >/dev/null || { echo "the two apps' resource ids differ" >&2; exit 1; }
