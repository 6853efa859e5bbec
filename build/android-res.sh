#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Usage: android-res.sh <basedir> <build dir>
#  1. unpacks every AAR/apklib that maven-dependency-plugin copied to <build>/android-deps
#     (Maven has no unarchiver for .aar/.apklib and puts no AAR on a class path);
#  2. merges each AAR's classes.jar + libs/*.jar into <build>/classes (seen by javac and surefire);
#  3. runs aapt: R.java for the app and every library package -> <build>/generated-sources/r,
#     binary resources + assets -> <build>/resources.ap_ (loaded by Robolectric).
set -euo pipefail
base=$1; build=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res" >&2; exit 1; }

deps=$build/android-deps; libs=$build/android-libs; classes=$build/classes
rm -rf "$libs"; mkdir -p "$libs" "$classes"
find "$deps" -type f \( -name '*.aar' -o -name '*.apklib' \) | sort > "$build/android-deps.txt"
while IFS= read -r f; do
  rel=${f#"$deps"/}; d=$libs/$(dirname "$rel")      # group/path/artifact/version (unique)
  mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes"; fi
  done
done < "$build/android-deps.txt"
rm -f "$classes/META-INF/MANIFEST.MF"

res_args=(-S "$base/src/main/res")          # app first: it wins over libraries
pkgs=()
while IFS= read -r m; do
  d=$(dirname "$m")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
done < <(find "$libs" -mindepth 1 -name AndroidManifest.xml -not -path '*/res/*' | sort)

rdir=$build/generated-sources/r
rm -rf "$rdir"; mkdir -p "$rdir"
extra=$(IFS=:; echo "${pkgs[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I "$fw" \
  --extra-packages "$extra" \
  -J "$rdir" \
  -F "$build/resources.ap_"
