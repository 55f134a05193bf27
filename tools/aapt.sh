#!/bin/bash
# Unpacks every AAR the build copied out (its classes go into the output folder, so they are on the
# class path), then links src/main/res with the res of each AAR by Debian's aapt: R for the app and for
# each library package and the capture library's own package (--extra-packages), and the linked resources that Robolectric reads.
# Usage: tools/aapt.sh <build dir> <framework-res.apk> <classes output folder>
set -e
build=$1
framework=$2
classes=$3
mkdir -p "$classes"
for file in "$build"/aar-files/*.aar; do
  aar="$build/aars/$(basename "$file" .aar)"
  if [ ! -d "$aar" ] || [ "$file" -nt "$aar" ]; then
    rm -rf "$aar"
    python3 -m zipfile -e "$file" "$aar"
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
      if [ -f "$jar" ]; then python3 -m zipfile -e "$jar" "$classes"; fi
    done
  fi
done
res_args=(-S src/main/res)
packages=(com.elravex.PXLBeamOnBoard)
for aar in "$build"/aars/*/; do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then res_args+=(-S "$aar/res"); fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  if [ -n "$package" ] && [ -s "$aar/R.txt" ]; then packages+=("$package"); fi
done
asset_args=()
if [ -d src/main/assets ]; then asset_args=(-A src/main/assets); fi
mkdir -p "$build/generated-sources/r"
aapt package -f -m -M src/main/AndroidManifest.xml "${res_args[@]}" "${asset_args[@]}" -I "$framework" \
  -J "$build/generated-sources/r" -F "$build/resources.ap_" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
