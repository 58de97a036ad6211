#!/bin/sh
# Unzips the classes.jar of every AAR in $1 into the class folder $2.
set -e
mkdir -p "$2"
for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    unzip -o -q "$aar" classes.jar -d "$1/tmp"
    unzip -o -q "$1/tmp/classes.jar" -d "$2"
    rm -f "$1/tmp/classes.jar"
done
