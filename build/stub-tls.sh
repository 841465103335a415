#!/usr/bin/env bash
# Makes the stand-in server's TLS key store (for every host in stubs/server/hosts) and a trust
# store holding its certificate, once per target folder.
set -euo pipefail
BASEDIR=$1
TARGET=$2
[ -f "$TARGET/stub-trust.p12" ] && exit 0
mkdir -p "$TARGET"
san=$(awk '!/^#/ && NF == 2 {printf "%sdns:%s", (n++ ? "," : ""), $2}' "$BASEDIR/stubs/server/hosts")
keytool -genkeypair -noprompt -storetype PKCS12 -keystore "$TARGET/stub-tls.p12" -storepass stubserver \
  -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub server" -ext "SAN=$san" >/dev/null 2>&1
keytool -exportcert -keystore "$TARGET/stub-tls.p12" -storepass stubserver -alias stub -file "$TARGET/stub.cer" >/dev/null 2>&1
keytool -importcert -noprompt -storetype PKCS12 -keystore "$TARGET/stub-trust.p12" -storepass stubserver \
  -alias stub -file "$TARGET/stub.cer" >/dev/null 2>&1
