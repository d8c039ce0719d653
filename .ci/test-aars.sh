#!/usr/bin/env bash
# Puts the classes of the test-scope AARs (androidx.test monitor, espresso idling resource) on the test class path.
set -euo pipefail
aars=$1 out=$2
mkdir -p "$out"
for a in "$aars"/*.aar; do
  d=$(mktemp -d)
  unzip -q -o "$a" classes.jar -d "$d"
  unzip -q -o "$d/classes.jar" -d "$out"
  rm -rf "$d"
done
