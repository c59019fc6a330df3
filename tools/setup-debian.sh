#!/bin/sh
# One-time machine setup (CI runs it before the build): aapt v1 and the API 29 framework resources it links
# against, unzip for the AARs, iproute2 for the tests' own network namespace.
set -e
apt-get update
apt-get install -y --no-install-recommends aapt android-framework-res unzip iproute2 util-linux
