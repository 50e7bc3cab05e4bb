#!/usr/bin/env bash
# Runs a command with the stand-in server (stubs/server.py) started before it and stopped after it.
set -u
cd "$(dirname "$0")/.."
mkdir -p target
python3 stubs/server.py > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 1 50); do
    python3 -c 'import socket; socket.create_connection(("127.0.0.1", 8089), 1)' 2>/dev/null && break
    sleep 0.1
done
"$@"
