#!/bin/sh
# Makes the stand-in server's TLS material (never committed):
#   target/stubserver/keystore.p12    one self-signed certificate and its key, naming every
#                                     host in stubs/server/hosts, localhost and 127.0.0.1
#   target/stubserver/truststore.p12  that certificate, for the app's JVM
#                                     (-Djavax.net.ssl.trustStore=...)
# Password of both: changeit. Does nothing when the key store is newer than the hosts file.
set -e
cd "$(dirname "$0")/../.."
hosts=stubs/server/hosts
dir=target/stubserver
ks=$dir/keystore.p12
ts=$dir/truststore.p12
if [ -f "$ks" ] && [ -f "$ts" ] && [ "$ks" -nt "$hosts" ]; then
    exit 0
fi
mkdir -p "$dir"
san=$(sed -e 's/#.*//' "$hosts" | awk '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) print $i }' \
      | grep -vx localhost | sort -u | sed 's/^/dns:/' | tr '\n' ',')
san="${san}dns:localhost,ip:127.0.0.1"
rm -f "$ks.tmp" "$ts.tmp" "$dir/stubserver.crt"
keytool -genkeypair -alias stubserver -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=Garvorio stand-in server" -ext "SAN=$san" \
    -storetype PKCS12 -keystore "$ks.tmp" -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -rfc -alias stubserver -keystore "$ks.tmp" -storepass changeit \
    -file "$dir/stubserver.crt" >/dev/null 2>&1
keytool -importcert -noprompt -alias stubserver -file "$dir/stubserver.crt" \
    -storetype PKCS12 -keystore "$ts.tmp" -storepass changeit >/dev/null 2>&1
mv "$ts.tmp" "$ts"
mv "$ks.tmp" "$ks"
