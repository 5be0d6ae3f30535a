#!/usr/bin/env bash
# Copies src/main/java, less the files named in out-of-build.txt (one path a line, relative to
# src/main/java, matched exactly), to the folder that the build compiles.
# Usage: copy-sources.sh <project root> <destination>
set -euo pipefail
root=$1; dest=$2
rm -rf "$dest" && mkdir -p "$dest"
cd "$root/src/main/java"
find . -type f | sed 's|^\./||' | { grep -vxFf "$root/out-of-build.txt" || true; } \
  | tr '\n' '\0' | xargs -0 -r cp --parents -t "$dest"
