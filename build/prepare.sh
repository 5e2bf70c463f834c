#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, makes R and the resources apk with
# Debian's aapt, and builds the JNIEncrypt stand-in for this machine. Argument: the target folder.
set -euo pipefail
T="$1"
B="$(cd "$(dirname "$0")/.." && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r" "$T/generated-resources" "$T/native"

ress=()
pkgs=com.ixnovio.adx.sdk
for aar in "$T"/aars/*.aar; do
    [ -e "$aar" ] || continue
    d="$T/aar/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        (cd "$d" && jar xf "$aar")
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && (cd "$T/classes" && jar xf "$j")
        done
        rm -rf "$T/classes/META-INF"
        if [ -d "$d/res" ]; then
            find "$d/res" -name '*.xml' -path '*values*' -exec sed -i \
                -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
                -e 's#<id name="\([^"]*\)"></id>#<item type="id" name="\1"/>#g' \
                -e '/android:lStar/d' {} +
        fi
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        ress+=(-S "$d/res")
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        [ -n "$p" ] && pkgs="$pkgs:$p"
    fi
done

rm -f "$T/generated-resources/resources.ap_"
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${ress[@]}" \
    $( [ -d "$B/src/main/assets" ] && echo -A "$B/src/main/assets" ) -I "$FW" -J "$T/generated-sources/r" --extra-packages "$pkgs" \
    -F "$T/generated-resources/resources.ap_"
[ -s "$T/generated-resources/resources.ap_" ] || { echo "aapt wrote no resources apk" >&2; exit 1; }

if [ -f "$B/stubs/jni/JNIEncrypt.c" ]; then
    JH="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
    gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" "$B/stubs/jni/JNIEncrypt.c" \
        -o "$T/native/libJNIEncrypt.so" -lcrypto
fi

# TLS certificate for the server stand-in's https names, trusted by the JVM through javax.net.ssl.trustStore;
# made again when the list of names changes.
SAN="dns:xad.adserving.example,dns:events.eventservice.example,dns:adserver.example,dns:config.configservice.example,dns:am.kithou.example,dns:ac.kithou.example,dns:confme.kithou.example,dns:localhost,ip:127.0.0.1"
if [ ! -f "$T/stub-tls.jks" ] || [ "$(cat "$T/stub-tls.san" 2>/dev/null)" != "$SAN" ]; then
    rm -f "$T/stub-tls.jks"
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype JKS \
        -keystore "$T/stub-tls.jks" -storepass changeit -keypass changeit -dname "CN=stub-server" \
        -ext "SAN=$SAN" >/dev/null 2>&1
    echo "$SAN" > "$T/stub-tls.san"
fi
