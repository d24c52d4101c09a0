#!/usr/bin/env bash
# Unpacks the AARs onto the class path and runs Debian's aapt: com.valralix.R, the libraries' R classes
# and target/resources.ap_ (the resources and assets that Robolectric reads).
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target; GEN=$T/generated-sources/r
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$T/classes" "$T/test-classes"; rm -rf "$GEN"; mkdir -p "$GEN"
res=(-S src/main/res); pkgs=()
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
  done
  # AndroidX resources repeat the support library's under other formats: their R comes from the same table
  case "$(basename "$d")" in androidx.*) ;; *) [ -d "$d/res" ] && res+=(-S "$d/res") ;; esac
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in "$T"/aar-test/*.aar; do
  [ -e "$T/aar/$(basename "$a")" ] && continue
  unzip -p "$a" classes.jar > "$T/tmp.jar" && unzip -qo "$T/tmp.jar" -d "$T/test-classes" -x 'META-INF/*' 2>/dev/null || true; rm -f "$T/tmp.jar"
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_" --extra-packages "$extra"
