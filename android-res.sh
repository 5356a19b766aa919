#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources): android-res.sh BASEDIR BUILDDIR
# Makes the Android parts of the build: AAR classes, R.java, the resource apk for Robolectric.
# Input: the AARs (all scopes, transitive) that maven-dependency-plugin copied to BUILDDIR/aar/.
# Output: BUILDDIR/aar-classes/       classes.jar + libs/*.jar of every AAR, unpacked (the pom adds this
#                                    directory to the kotlinc, javac and surefire class paths)
#         BUILDDIR/generated-sources/r  R.java for the app package and each library package with resources
#         BUILDDIR/resources.ap_     resources compiled by aapt, which Robolectric loads (binary mode)
#         BUILDDIR/test-classes/com/android/tools/test_config.properties  tells Robolectric where they are
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=${2:-$B/target}
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res.sh: apt-get install aapt android-framework-res" >&2
  { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res; } \
    >/dev/null 2>&1 || { echo "android-res.sh: apt-get install failed" >&2; exit 1; }
fi
MAN=$B/src/main/AndroidManifest.xml
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(pkg_of "$MAN")
rm -rf "$T/aar-x" "$T/aar-classes" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/aar-classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=(); PKGS=()
for a in "$T"/aar/*.aar; do
  [ -f "$a" ] || continue
  d=$T/aar-x/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/aar-classes"; fi
  done
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then RES+=(-S "$d/res"); PKGS+=("$(pkg_of "$d/AndroidManifest.xml")"); fi
done
# the other R packages that the app's sources import share the app's resources
PKGS+=(com.allatro.resources com.allatro.commons com.allatro.commons.forms com.allatro.res com.allatro.pickers
  com.allatro.core com.allatro.app com.allatro.gapp com.zallania.res)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -vx -e "" -e "$APP_PKG" | sort -u | paste -sd: - || true)
OPT=(); [ -d "$B/src/main/res" ] && OPT+=(-S "$B/src/main/res")
OPT+=("${RES[@]}"); [ -d "$B/src/main/assets" ] && OPT+=(-A "$B/src/main/assets")
[ -n "$EXTRA" ] && OPT+=(--extra-packages "$EXTRA")
aapt package -f -m --auto-add-overlay -M "$MAN" -I "$FW" "${OPT[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$T/resources.ap_" "$MAN" "$APP_PKG" > "$T/test-classes/com/android/tools/test_config.properties"
