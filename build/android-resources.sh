#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths, makes R and the resource package with Debian's aapt,
# writes Robolectric's test_config.properties and the replacement server's TLS key store.
set -euo pipefail
B=$1; ROOT=$(pwd)
X=$B/aar-x; mkdir -p "$X" "$B/classes" "$B/test-classes" "$B/generated-sources/r" "$B/robolectric"
unpack() { # $1 aar dir, $2 class output
  for aar in "$1"/*/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); out=$X/$name
    if [ ! -d "$out" ]; then
      mkdir -p "$out"; unzip -q -o "$aar" -d "$out"
      # aapt v1 shims for library resources
      if [ -d "$out/res" ]; then
        find "$out/res" -path '*/values*/*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
          -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        find "$out/res" \( -path '*/layout*/*.xml' -o -path '*/xml*/*.xml' -o -path '*/menu*/*.xml' \) \
          -exec sed -i -e 's#="@id/#="@+id/#g' {} +
      fi
    fi
    for jar in "$out/classes.jar" "$out"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'
    done
    echo "$name" >> "$B/aar-x/.$(basename "$2")"
  done
}
rm -f "$X/.classes" "$X/.test-classes"
unpack "$B/aar/main" "$B/classes"
for d in "$B/aar/test"/*; do [ -e "$B/aar/main/$(basename "$d")" ] || { mkdir -p "$X/testonly"; cp -r "$d" "$X/testonly/"; }; done
[ -d "$X/testonly" ] && unpack "$X/testonly" "$B/test-classes"

res=() ; pkgs=()
for n in $(sort -u "$X/.classes"); do
  [ -d "$X/$n/res" ] && res+=(-S "$X/$n/res")
  if [ -s "$X/$n/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$X/$n/AndroidManifest.xml" | head -1); pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -J "$B/generated-sources/r" -F "$B/robolectric/resources.ap_"
mkdir -p "$B/test-classes/com/android/tools"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$B/robolectric/resources.ap_
android_custom_package=com.selvonor
P
T=$B/stub-tls
if [ ! -f "$T/server.p12" ] && [ -f stubs/server/hosts ]; then
  mkdir -p "$T"
  san=$(awk '{print "dns:"$2}' stubs/server/hosts | paste -sd, -)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=$san,ip:127.0.0.1" -storetype PKCS12 -keystore "$T/server.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
fi
