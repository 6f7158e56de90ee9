#!/usr/bin/env bash
# Starts the app under Robolectric with a folder of video files as the device's video library,
# prints the text of the screen it reaches and writes a PNG of it: ./start.sh FOLDER [PICTURE.png]
set -euo pipefail
args=("$(realpath "$1")" "$(realpath -m "${2:-screen.png}")")
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt >/dev/null
java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" com.fenrolia.newvideopalyer.start.Start "${args[@]}"
