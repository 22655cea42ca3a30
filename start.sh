#!/bin/bash
# Starts the app under Robolectric with the backend stand-in: bash start.sh [commands-file] [seed.json]
# Commands come from the file, else from stdin, one a line (see README).
set -e
cd "$(dirname "$0")"
CMDS=${1:+$(realpath "$1")}
SEED=${2:+$(realpath "$2")}
if [ ! -f target/cp.txt ] || [ -n "$(find src stubs pom.xml -newer target/cp.txt -print -quit)" ]; then
    mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >&2
fi
exec java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Dstart.commands="$CMDS" -Dstart.seed="$SEED" \
    -Dfile.encoding=UTF-8 -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/cp.txt)" \
    org.junit.runner.JUnitCore com.mobile.tcsm.driver.Start
