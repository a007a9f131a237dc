#!/usr/bin/env bash
# Starts the app under Robolectric, its host here, with the backend replacement on loopback.
# Commands are read from standard input (see src/test/java/com/bralevo/app/visabuxx/AppStart.java).
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
    com.bralevo.app.visabuxx.AppStart
