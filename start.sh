#!/usr/bin/env bash
# Starts the server stand-in (stubs/server) on loopback, then the app's launcher, FirstActivity,
# in Robolectric pointed at it, and prints the screen it reaches.
set -euo pipefail
cd "$(dirname "$0")"
port=${BONDU_PORT:-8089}
java stubs/server/bonduserver/BonduServer.java "$port" &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 100); do (exec 3<>/dev/tcp/localhost/$port) 2>/dev/null && break; sleep 0.2; done
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dbondu.port="$port"
