#!/usr/bin/env bash
# Builds the native stand-in (game.c) into lib<name>.so for every library the Java side loads.
# Usage: build.sh JAVA_HOME OUTPUT_DIR
set -euo pipefail
java_home=$1 out=$2
mkdir -p "$out"
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  "$(dirname "$0")/game.c" -o "$out/libcocos2d.so"
for name in wydpassport WydPlAdapter WYDEngine hellolua ElmeTia KTAccountmanager KTFriendship KTLeaderboard; do
  cp "$out/libcocos2d.so" "$out/lib$name.so"
done
