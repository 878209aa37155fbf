#!/usr/bin/env bash
# Starts the stand-in servers (stubs/server: the API on 127.0.0.1:443 and the EchoAll socket on :7890) in the
# background, after making their TLS key and certificate with keytool (target/stubs, not committed). The log,
# with the OTPs a real server would send by SMS or e-mail, is target/stubs/server.log. Maven runs this before
# the tests; the argument is the class path.
set -euo pipefail
cd "$(dirname "$0")/.."
D=target/stubs
mkdir -p "$D"
if [ ! -f "$D/trust.p12" ]; then
  keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs -storetype PKCS12 \
    -ext SAN=dns:api.example,dns:service.example,dns:server.example,dns:vehicle-portal.example,dns:vehicle-tracking.example,dns:tracking.example \
    -keystore "$D/server.p12" -storepass changeit
  keytool -exportcert -alias stubs -keystore "$D/server.p12" -storepass changeit -file "$D/server.crt"
  keytool -importcert -noprompt -alias stubs -file "$D/server.crt" -keystore "$D/trust.p12" -storepass changeit -storetype PKCS12
fi
[ -f "$D/server.pid" ] && kill "$(cat "$D/server.pid")" 2>/dev/null && sleep 1
nohup java -cp "$1" stubs.ApiServer stubs/data.json "$D/server.p12" > "$D/server.log" 2>&1 &
echo $! > "$D/server.pid"
for _ in $(seq 100); do
  kill -0 "$(cat "$D/server.pid")" 2>/dev/null || break
  grep -q "listening" "$D/server.log" && exit 0
  sleep 0.2
done
echo "The API stand-in did not start: see $D/server.log" >&2
exit 1
