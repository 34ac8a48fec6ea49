#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class paths) and links the app's resources with theirs
# through Debian's aapt2, writing library R classes and Robolectric's test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
out=$target/aapt
rdir=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk

unpack_classes() { # aar file, class folder
  local dir=$aar/x/$(basename "$1" .aar)
  rm -rf "$dir" && mkdir -p "$dir" "$2"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' -d "$2"
  done
  return 0
}

if [ ! -f "$aar/unpacked" ] || [ -n "$(find "$aar/main" "$aar/test" -newer "$aar/unpacked" -name '*.aar')" ]; then
  for f in "$aar"/main/*.aar; do unpack_classes "$f" "$target/classes"; done
  for f in "$aar"/test/*.aar; do
    [ -f "$aar/main/$(basename "$f")" ] || unpack_classes "$f" "$target/test-classes"
  done
  touch "$aar/unpacked"
fi

stamp=$target/resources.ap_
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$0" "$aar/unpacked" -newer "$stamp")" ]; then
  exit 0
fi
rm -rf "$out" "$rdir" && mkdir -p "$out" "$rdir"
libs=() packages=()
for f in "$aar"/main/*.aar; do
  dir=$aar/x/$(basename "$f" .aar)
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  [ -d "$dir/res" ] || continue
  # framework-res.apk is API 29: an attribute from API 31 becomes a local one of the same R.styleable name.
  { grep -rl 'android:lStar' "$dir/res" || true; } | xargs -r sed -i 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/'
  aapt2 compile --dir "$dir/res" -o "$out/$(basename "$f" .aar).flata"
  libs+=(-R "$out/$(basename "$f" .aar).flata")
done
aapt2 compile --dir "$base/src/main/res" -o "$out/app.flata"
# The committed R.java is the app's R: its ids are pinned in the resource table (a style's dots are underscores there).
awk '/ class [a-z]+ \{/ { type = $5 } type != "styleable" && / int [A-Za-z0-9_]+ = [0-9]+;/ {
  name = $5; if (type == "style") gsub("_", ".", name)
  printf "com.peldevo.proxy:%s/%s = 0x%08x\n", type, name, $7 }' "$base/src/main/java/com/peldevo/proxy/R.java" > "$out/ids.txt"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt2 link -o "$stamp" -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
  --stable-ids "$out/ids.txt" "${libs[@]}" -R "$out/app.flata" --java "$rdir" --extra-packages "$extra" --output-text-symbols "$target/R.txt"
rm "$rdir/com/peldevo/proxy/R.java"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$stamp
android_custom_package=com.peldevo.proxy
PROPS
