#!/usr/bin/env bash
# Starts the mod in the stand-in game, with its mixins applied, and plays the commands of the given file (or standard input).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -f stubs/pom.xml install
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
classpath=$(cat target/classpath.txt)
agent=$(tr ':' '\n' <<< "$classpath" | grep spelltrigger-stubs)
exec java -javaagent:"$agent"=spelltrigger.mixins.json \
    -Dlog4j2.loggerContextFactory=org.apache.logging.log4j.simple.SimpleLoggerContextFactory \
    -Djava.util.logging.config.file=/dev/null -cp "target/classes:$classpath" net.minecraft.client.main.Main "$@"
