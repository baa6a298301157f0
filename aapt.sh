#!/usr/bin/env bash
# Build step, called by Maven: unpacks each AAR listed in target/aars.txt into a folder of its own,
# puts its classes.jar into target/classes, and compiles src/main/res with the AARs' res through
# Debian's aapt into R.java and target/resources.ap_, which Robolectric reads.
set -euo pipefail
t=target
rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r"
res=(-S src/main/res)
pkgs=()
i=0
IFS=: read -ra aars < "$t/aars.txt" || true
for aar in "${aars[@]}"; do
  d="$t/aar/$((i++))"
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$t/classes"; fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
