#!/usr/bin/env bash
# Starts a local Cassandra server (cassandra/pom.xml, cassandra/cassandra.yaml) on 127.0.0.1:9042,
# applies src/main/resources/schema.cql, then runs the tests or the example, and stops the server.
# Usage: ./run.sh test | ./run.sh example
set -euo pipefail
cd "$(dirname "$0")"

work=target/cassandra
mkdir -p "$work"
mvn -q -B -f cassandra/pom.xml dependency:build-classpath -Dmdep.outputFile="$PWD/$work/server.classpath"
mvn -q -B dependency:build-classpath -Dmdep.outputFile="$PWD/$work/client.classpath"

rm -rf "$work/data" "$work/server.log"
java -Xmx1g \
  --add-exports java.base/jdk.internal.misc=ALL-UNNAMED --add-exports java.base/jdk.internal.ref=ALL-UNNAMED \
  --add-exports java.base/sun.nio.ch=ALL-UNNAMED --add-exports java.management.rmi/com.sun.jmx.remote.internal.rmi=ALL-UNNAMED \
  --add-exports java.rmi/sun.rmi.registry=ALL-UNNAMED --add-exports java.rmi/sun.rmi.server=ALL-UNNAMED \
  --add-exports java.sql/java.sql=ALL-UNNAMED --add-opens java.base/java.lang.module=ALL-UNNAMED \
  --add-opens java.base/jdk.internal.loader=ALL-UNNAMED --add-opens java.base/jdk.internal.ref=ALL-UNNAMED \
  --add-opens java.base/jdk.internal.reflect=ALL-UNNAMED --add-opens java.base/jdk.internal.math=ALL-UNNAMED \
  --add-opens java.base/jdk.internal.module=ALL-UNNAMED --add-opens java.base/jdk.internal.util.jar=ALL-UNNAMED \
  --add-opens jdk.management/com.sun.management.internal=ALL-UNNAMED --add-opens java.base/sun.nio.ch=ALL-UNNAMED \
  --add-opens java.base/java.io=ALL-UNNAMED --add-opens java.base/java.nio=ALL-UNNAMED \
  --add-opens java.base/java.util.concurrent=ALL-UNNAMED --add-opens java.base/java.util=ALL-UNNAMED \
  --add-opens java.base/java.util.concurrent.atomic=ALL-UNNAMED --add-opens java.base/java.lang=ALL-UNNAMED \
  --add-opens java.base/java.math=ALL-UNNAMED --add-opens java.base/java.lang.reflect=ALL-UNNAMED \
  --add-opens java.base/java.net=ALL-UNNAMED \
  -Dcassandra.config="file://$PWD/cassandra/cassandra.yaml" -Dcassandra-foreground=yes \
  -Dcassandra.storagedir="$PWD/$work/data" -Dcassandra.jmx.local.port=7199 \
  -cp "$(cat "$work/server.classpath")" org.apache.cassandra.service.CassandraDaemon > "$work/server.log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; wait $server 2>/dev/null || true' EXIT

for _ in $(seq 1 120); do
  grep -q "Starting listening for CQL clients" "$work/server.log" && break
  kill -0 $server 2>/dev/null || { tail -20 "$work/server.log"; echo "Cassandra did not start" >&2; exit 1; }
  sleep 1
done
grep -q "Starting listening for CQL clients" "$work/server.log" || { echo "Cassandra did not start in time" >&2; exit 1; }
java -cp "$(cat "$work/client.classpath")" cassandra/ApplySchema.java 127.0.0.1 9042 src/main/resources/schema.cql

case "${1:-test}" in
  test) mvn -B test ;;
  example)
    mvn -q -B compile
    java -DcontactPoints=127.0.0.1:9042 -Dkeyspace=se7en -cp "target/classes:$(cat "$work/client.classpath")" example.HistoryExample ;;
  *) echo "usage: $0 test|example" >&2; exit 2 ;;
esac
