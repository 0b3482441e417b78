#!/usr/bin/env bash
# Unpacks every AAR dependency (target/aar-files, copied there by the dependency plugin),
# links the app's resources with theirs: puts each AAR's classes on the class path (target/classes),
# generates R for the app and each library package, and writes the resource APK
# that Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
for f in "$out"/aar-files/*.aar; do
  d="$out/aars/$(basename "$f" .aar)"
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
done
res_args=(-S src/main/res)
packages=()
for aar in "$out"/aars/*/; do
  [ -f "$aar/AndroidManifest.xml" ] || continue
  # The stamp lives with the classes, so a fresh target/classes is filled again.
  stamp="$out/classes/META-INF/aars/$(basename "$aar").2"
  if [ ! -f "$stamp" ]; then
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
      # Kotlin's module files name the facades of top-level functions (Compose's remember, dp, ...)
      [ -f "$jar" ] && { unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$out/classes" 2>/dev/null || [ $? -eq 11 ]; }
    done
    python3 build/fix-aar-res.py "$aar"
    mkdir -p "$(dirname "$stamp")" && touch "$stamp"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
done
extra=$(printf '%s\n' "${packages[@]}" com.telriro.premiumhelper | sort -u | grep -vx 'com.dorledor.videocompressor' | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$out/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} -F "$out/app-resources.ap_"
python3 build/patch-r-lstar.py "$out/generated-sources/r" $(cat "$out"/aars/*/lstar-styleables 2>/dev/null | sort -u)
