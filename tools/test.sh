#!/usr/bin/env bash
# Builds the app and runs its tests. The first Maven calls are online (resolve dependencies, compile, fetch
# surefire's provider); the tests then run offline in a network namespace of their own, where only loopback and
# the run's own test address exist (the Desktop screen scans the /24 of the machine's addresses as it opens).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile
mvn -B -q surefire:test -Dtest=None -Dsurefire.failIfNoSpecifiedTests=false
export DESKTOP_TEST_ADDRESS=${DESKTOP_TEST_ADDRESS:-10.77.0.2}
exec unshare -n bash -c 'ip link set lo up && ip addr add "$DESKTOP_TEST_ADDRESS/24" dev lo && mvn -B -o --no-transfer-progress test "$@"' bash "$@"
