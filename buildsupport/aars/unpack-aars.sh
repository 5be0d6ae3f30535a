#!/usr/bin/env bash
# Unpacks every AAR in $1/aars: classes.jar and libs/*.jar into $1/classes (packed as this module's
# jar), res/ and AndroidManifest.xml into $1/aar-x/<aar>/. Writes the AARs' packages, one a line, to
# $1/aar-packages.txt for aapt's --extra-packages.
set -euo pipefail
target=$1
rm -rf "$target/aar-x" && mkdir -p "$target/aar-x" "$target/classes"
: > "$target/aar-packages.txt"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
  done
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$target/aar-packages.txt"
done
