#!/usr/bin/env bash
# Starts the app in its host (Robolectric) with the desktop companion stand-in serving on the run's own address:
# each main screen and the keyboard's view are printed and saved as screenshots under target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile
mvn -B -q surefire:test -Dtest=None -Dsurefire.failIfNoSpecifiedTests=false   # online: surefire and its provider
export DESKTOP_TEST_ADDRESS=${DESKTOP_TEST_ADDRESS:-10.77.0.2}
exec unshare -n bash -c 'ip link set lo up && ip addr add "$DESKTOP_TEST_ADDRESS/24" dev lo &&
  mvn -B -o -q surefire:test -Dtest=StartTour -DtrimStackTrace=false -Dsurefire.useFile=false'
