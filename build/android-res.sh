#!/usr/bin/env bash
# Runs at generate-sources (called by exec-maven-plugin), after maven-dependency-plugin
# (copy-dependencies) has copied every AAR to target/aars/{main,test}/<groupId>.<artifactId>.aar.
# Each AAR is exploded into target/aars/{main,test}/<groupId>.<artifactId>/.
#  1. puts each main AAR's classes.jar (and libs/*.jar) into target/classes (compile + test classpath)
#     and each test AAR's (androidx.test, for Robolectric) into target/test-classes
#  2. links the app's res with every AAR's res using aapt (v1), writing
#     - R.java for br.com.pritelin and for each library package that has resources (--extra-packages)
#     - target/resources.ap_ (binary resources + compiled manifest) for Robolectric
#  3. writes com/android/tools/test_config.properties for Robolectric's "build system API".
set -euo pipefail

BASEDIR=$1            # ${project.basedir}
TARGET=$2             # ${project.build.directory}
FRAMEWORK=$3          # framework-res.apk (Debian's android-framework-res, API 29)

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "framework-res.apk not found at $FRAMEWORK" >&2; exit 1; }

mkdir -p "$GEN" "$TARGET/classes" "$TARGET/test-classes"

# unzip exits 11 when nothing but META-INF is in the jar (empty umbrella AARs such as support-v4)
unjar() { unzip -qqo "$1" -x 'META-INF/*' -d "$2" >/dev/null 2>&1 || [ $? -eq 11 ]; }
explode() { for a in "$1"/*.aar; do [ -f "$a" ] || continue; rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done; }
explode "$TARGET/aars/main"
# apklibs carry Java sources and res; their sources go to generated-sources/apklib, except the
# classes that do not compile against android-all 15 (IcsLinearLayout and the indicators on it)
APKLIB_SRC=$TARGET/generated-sources/apklib
rm -rf "$APKLIB_SRC"; mkdir -p "$APKLIB_SRC"
for a in "$TARGET"/aars/main/*.apklib; do
  [ -f "$a" ] || continue
  d=${a%.apklib}; rm -rf "$d"; unzip -qo "$a" -d "$d"; rm -rf "$d/libs"
  cp -r "$d/src/." "$APKLIB_SRC/"
done
rm -f "$APKLIB_SRC"/com/viewpagerindicator/{IcsLinearLayout,TabPageIndicator,IconPageIndicator}.java
explode "$TARGET/aars/test"

res_args=()
pkgs=()
for d in "$TARGET"/aars/main/*/; do
  d=${d%/}
  [ -f "$d/classes.jar" ] && unjar "$d/classes.jar" "$TARGET/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j" "$TARGET/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] || [ -d "$d/src" ]; then
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    # me.dm7's R classes are in src (their ids pinned in res/values/public.xml)
    case $pkg in me.dm7.*) ;; *) pkgs+=("$pkg") ;; esac
  fi
done

pkgs+=(com.ixvalio.antecipadosdk)
for d in "$TARGET"/aars/test/*/; do
  [ -f "${d}classes.jar" ] && unjar "${d}classes.jar" "$TARGET/test-classes"
done

extra=$(IFS=:; echo "${pkgs[*]}")
# the app's assets merged with every AAR's (Iconify's font files are in its AAR's assets)
MERGED_ASSETS=$TARGET/assets
rm -rf "$MERGED_ASSETS"; mkdir -p "$MERGED_ASSETS"
for d in "$TARGET"/aars/main/*/assets; do [ -d "$d" ] && cp -r "$d/." "$MERGED_ASSETS/"; done
[ -d "$ASSETS" ] && cp -r "$ASSETS/." "$MERGED_ASSETS/"
asset_args=(-A "$MERGED_ASSETS")

rm -rf "$GEN"; mkdir -p "$GEN"
# First -S wins; later -S dirs are overlays (--auto-add-overlay lets them add new resources).
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -S "$APP_RES" "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --extra-packages "$extra" \
  --output-text-symbols "$TARGET" \
  -F "$APK"

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_merged_assets=$MERGED_ASSETS
android_custom_package=br.com.pritelin
PROPS
echo "android-res: linked $(( ${#res_args[@]} / 2 )) AAR res dirs, R for br.com.pritelin + ${#pkgs[@]} library packages"
