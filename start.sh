#!/usr/bin/env bash
# Starts the mod in the stand-in game, with its mixins applied, and plays the commands of the given file (or standard input).
set -euo pipefail
cd "$(dirname "$0")"
log=$(mktemp)
mvn -q -B -f stubs/pom.xml install > "$log" 2>&1 && mvn -q -B compile dependency:build-classpath \
    -Dmdep.outputFile=target/classpath.txt > "$log" 2>&1 || { cat "$log"; exit 1; }
classpath=$(cat target/classpath.txt)
agent=$(tr ':' '\n' <<< "$classpath" | grep spelltrigger-stubs)
exec java -javaagent:"$agent" \
    -Dlog4j2.loggerContextFactory=org.apache.logging.log4j.simple.SimpleLoggerContextFactory \
    -cp "target/classes:$classpath" net.minecraft.client.main.Main "$@"
