#!/usr/bin/env bash
# Runs Debian's aapt over src/main/res and every AAR's res: writes R.java for com.priremex.app, the
# other packages that read the same resources, and every AAR package, and the resource apk that
# Robolectric loads. Usage: aapt.sh <project root> <aars module target> <R output dir> <apk>
set -euo pipefail
root=$1; aars=$2; gen=$3; apk=$4
res=(-S "$root/src/main/res")
for d in "$aars"/aar-x/*/res; do
  [ -d "$d" ] && res+=(-S "$d")
done
extra=$(sort -u "$aars/aar-packages.txt" | paste -sd: -)
rm -rf "$gen" && mkdir -p "$gen" "$(dirname "$apk")"
aapt package -f -m -J "$gen" -M "$root/src/main/AndroidManifest.xml" "${res[@]}" --auto-add-overlay \
  --extra-packages "$extra:com.bridenex.agentx:sen.yuan.magic:com.example.lib_base" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$apk"
