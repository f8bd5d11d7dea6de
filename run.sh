#!/bin/bash
# Start command: builds if needed, then starts the coupon server replacement and the app under
# Robolectric (stubs/host/java/host/AppHost.java), printing the screen texts and writing a
# screenshot of each bottom-bar panel to target/screens/.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" host.AppHost
