#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied the AARs.
# 1. AAR classes.jar -> target/classes (compile + test class path); test-only AARs -> target/test-classes
# 2. aapt: app res + every AAR's res -> target/resources.ap_ (with assets), plus R.java for the app
#    and for each AAR's package (library code references its own R)
# 3. com/android/tools/test_config.properties so Robolectric loads that apk (binary resources)
set -eu
cd "$(dirname "$0")"
B=$PWD/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$B/generated-sources/r" "$B"/aar/*/ "$B"/aar-test/*/
mkdir -p "$B/generated-sources/r" "$B/classes" "$B/test-classes/com/android/tools"
unjar() { mkdir -p "$2" && (cd "$2" && jar xf "$1"); }
RES="" PKGS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets" || ASSETS=""
for a in "$B"/aar/*.aar; do
  d=${a%.aar}; unjar "$a" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j" "$B/classes"; done
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
done
for a in "$B"/aar-test/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}; unjar "$a" "$d"; unjar "$d/classes.jar" "$B/test-classes"
done
rm -f "$B/classes/META-INF/MANIFEST.MF" "$B/test-classes/META-INF/MANIFEST.MF"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I "$FRAMEWORK" -J "$B/generated-sources/r" --extra-packages "${PKGS#:}" \
  -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
PROPS
