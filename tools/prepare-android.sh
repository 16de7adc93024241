#!/usr/bin/env bash
# The Android part of the Maven build (generate-sources): unpacks the AARs that Maven copied into
# target/aars and target/test-aars, puts their classes on the class path, merges their manifests
# into the app's, runs aapt 1 for R and the resource package Robolectric reads, and builds the
# native key stand-in (stubs/native) with the machine's gcc, and makes the web-services stand-in's
# HTTPS key.
# Argument: aapt's -I, Debian's framework-res.apk.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
base=$(pwd)
t=target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/native" "$t/assets"

unpack() { # aar folder-for-classes
    local dir=$t/aar-unpacked/$(basename "$1" .aar)
    unzip -q -o "$1" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -q -o "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do [ ! -f "$jar" ] || unzip -q -o "$jar" -d "$2"; done
    echo "$dir"
}

resources=() packages=() manifests=()
for aar in "$t"/aars/*.aar; do
    dir=$(unpack "$aar" "$t/classes")
    manifests+=("$dir/AndroidManifest.xml")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
        # aapt 1 doesn't know <id name="x"/> in values.
        { grep -rl "<id name=" "$dir/res" || true; } | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g'
        resources+=(-S "$dir/res")
    fi
done
for aar in "$t"/test-aars/*.aar; do unpack "$aar" "$t/test-classes" >/dev/null; done

python3 - src/main/AndroidManifest.xml "$t/AndroidManifest.xml" "${manifests[@]}" <<'PY'
import re, sys
import xml.etree.ElementTree as ET
A = '{http://schemas.android.com/apk/res/android}'
TOOLS = '{http://schemas.android.com/tools}'
ET.register_namespace('android', A[1:-1])
app = ET.parse(sys.argv[1])
root = app.getroot()
package = root.get('package')
application = root.find('application')
def names(parent, tag):
    return {e.get(A + 'name') for e in parent.findall(tag)}
for path in sys.argv[3:]:
    text = open(path, encoding='utf-8').read().replace('${applicationId}', package)
    lib = ET.fromstring(text)
    for e in lib.iter():
        for key in [k for k in e.attrib if k.startswith(TOOLS)]:
            del e.attrib[key]
    for e in lib:
        if e.tag in ('uses-permission', 'permission') and e.get(A + 'name') not in names(root, e.tag):
            root.insert(0, e)
    for e in lib.findall('application/*'):
        same = [o for o in application.findall(e.tag) if o.get(A + 'name') == e.get(A + 'name')]
        if not same:
            application.append(e)
        else:  # e.g. ComponentDiscoveryService: each library adds its own meta-data
            for child in e:
                if child.get(A + 'name') not in names(same[0], child.tag):
                    same[0].append(child)
app.write(sys.argv[2], encoding='utf-8', xml_declaration=True)
PY

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$t/AndroidManifest.xml" -S src/main/res "${resources[@]}" -A "$t/assets" -I "$framework" \
    --min-sdk-version 21 --target-sdk-version 34 -J "$t/generated-sources/r" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.torvitra.nightowl | paste -sd:)" \
    -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$base/$t/resources.ap_
android_merged_manifest=$base/$t/AndroidManifest.xml
android_merged_assets=$base/$t/assets
android_custom_package=com.torvitra.nightowl
EOF

javac_path=$(readlink -f "$(command -v javac)")
java_home=${JAVA_HOME:-$(dirname "$(dirname "$javac_path")")}
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$t/native/librxHAJ.so" stubs/native/rxHAJ.c

# The web-services stand-in's HTTPS key, for the app's fixed https hosts; the tests trust it.
[ -f "$t/webservices.p12" ] || keytool -genkeypair -keystore "$t/webservices.p12" -storetype PKCS12 \
    -storepass webservices -alias webservices -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=app-site.example -ext SAN=dns:app-site.example,dns:update-server.example
