#!/bin/sh
# Builds the app and runs every test from a clean checkout; installs Debian's aapt, framework-res and unzip once.
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res unzip
fi
exec mvn -B -ntp clean test "$@"
