#!/bin/sh
# Starts the app the way a user does: the backend stand-in on loopback, then the launcher activity
# under Robolectric; prints each activity that comes up with its texts, screenshots in target/.
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res unzip
fi
mvn -B -q test -Dtest=StartAppRun -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false "$@" | grep -E '^START|ERROR|FAIL' || true
