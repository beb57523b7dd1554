#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that Maven copied into target/aar and
# target/aar-test, puts their classes on the class paths, and compiles the app's and the AARs' resources with
# Debian's aapt into R classes (target/generated-sources/r) and the resource apk Robolectric reads.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # aar-dir, classes-dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -qqo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # unzip exits 11 when an -x pattern matches nothing
      if [ -e "$jar" ]; then unzip -qqo "$jar" -x 'META-INF/*' module-info.class -d "$2" || [ $? -eq 11 ]; fi
    done
  done
}
rm -rf "$target/aar-unpacked"
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

res=(-S "$base/src/main/res")
packages=com.fenvelin.library
for aar in "$target"/aar/*.aar; do
  dir="$target/aar-unpacked/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] || continue
  # aapt 1 does not know the short <id name=...> form that aapt2 takes.
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  case "$pkg" in ""|com.meltetec|androidx.cardview) ;; *) packages="$packages:$pkg" ;; esac
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
