#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path (target/classes) and links every resource with Debian's
# aapt2 into target/app.ap_ and the R classes (one set of ids for all packages).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/flat
mkdir -p $T/aar-x $T/flat $T/classes $T/generated-sources/r
pkgs=()
for aar in $T/aar/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar-x/$n
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ]; then aapt2 compile --dir "$d/res" -o $T/flat/$n.flata; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs+=(--extra-packages "$p"); fi
done
aapt2 compile --dir src/main/res -o $T/flat/zz-app.flata
res=(); for f in $T/flat/*.flata; do res+=(-R "$f"); done
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  "${res[@]}" --auto-add-overlay -A src/main/assets --java $T/generated-sources/r \
  --extra-packages com.seltelix.core.sptai "${pkgs[@]}" -o $T/app.ap_
