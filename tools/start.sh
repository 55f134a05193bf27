#!/bin/bash
# Starts the app as README says: the stand-in server first, then the app in Robolectric through the
# launcher in stubs/launcher, which prints each screen. Run the README's build command before it.
set -e
cd "$(dirname "$0")/.."
if [ ! -f target/classpath.txt ] || [ ! -d target/classes/standin/server ]; then
  mvn -q -DskipTests verify
fi
java -Djdk.net.hosts.file=stubs/server/hosts -cp "target/classes:$(cat target/classpath.txt)" \
  standin.server.IdentificationServer &
server=$!
trap 'kill $server 2>/dev/null' EXIT
sleep 2
mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dlauncher.taps=Skip
