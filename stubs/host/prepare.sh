#!/usr/bin/env bash
# Stand-in back end's setup (run by Maven at process-test-resources): makes in <targetdir> the hosts
# file that points the app's server names at this machine, the stand-in's self-made TLS key and
# certificate (stub.jks, also the trust store), and the update APK of this app's package, signed
# with the key in stub-signer.jks, whose certificate goes to stub-signer.cer. Skips what is done.
set -e
t=$1
data="$(dirname "$0")/stubs/server/data.json"
q() { out=$("$@" 2>&1) || { echo "$out" >&2; return 1; }; }
val() { sed -n "s/.*\"$1\": *\"\([^\"]*\)\".*/\1/p" "$data"; }
regin=$(val regin | head -n 1)
bucket=$(val bucket | head -n 1)
oss="$bucket.oss-$regin.aliyuncs.com oss-$regin.aliyuncs.com"
hosts="service.config-host.example updates.example $(val loginhost) $(val servicehost) $(val apihost) $oss"
mkdir -p "$t"
echo "127.0.0.1 $(echo $hosts)" > "$t/hosts"

if [ ! "$t/stub.jks" -nt "$data" ] || [ ! "$t/stub.jks" -nt "$0" ]; then
  rm -f "$t/stub.jks"
  san=$(for h in $(printf '%s\n' $hosts | sort -u); do printf 'dns:%s,' "$h"; done)
  q keytool -genkeypair -keystore "$t/stub.jks" -storepass changeit -keypass changeit -alias stub -keyalg RSA \
    -keysize 2048 -validity 3650 -dname CN=stub -ext "san=${san%,}"
  q keytool -exportcert -keystore "$t/stub.jks" -storepass changeit -alias stub -file "$t/stub.cer"
  q keytool -importcert -noprompt -keystore "$t/stub.jks" -storepass changeit -alias stub-trust -file "$t/stub.cer"
  rm -f "$t/stub.cer"
fi

if [ ! -f "$t/stub-signer.jks" ]; then
  q keytool -genkeypair -keystore "$t/stub-signer.jks" -storepass changeit -keypass changeit -alias stub -keyalg RSA \
    -keysize 2048 -validity 10000 -dname "CN=stub signer"
fi
[ -f "$t/stub-signer.cer" ] || q keytool -exportcert -keystore "$t/stub-signer.jks" -storepass changeit -alias stub -file "$t/stub-signer.cer"

if [ -f "$t/resources.ap_" ] && [ ! -f "$t/stub-update.apk" ]; then
  cp "$t/resources.ap_" "$t/stub-update.apk.tmp"
  q jarsigner -keystore "$t/stub-signer.jks" -storepass changeit -sigalg SHA256withRSA -digestalg SHA-256 \
    "$t/stub-update.apk.tmp" stub
  mv "$t/stub-update.apk.tmp" "$t/stub-update.apk"
fi
