#!/bin/sh
# Sample teltaria home: rebuilds every kits/<kit>/<kit>-<checksum>-<version>.kit (a zip holding
# manifest.xml) from manifests/<kit>/<kit>-<checksum>.xml. Run after editing a manifest.
set -e
cd "$(dirname "$0")"
rm -rf kits
tmp=$(mktemp -d)
for m in manifests/*/*.xml; do
  kit=$(basename "$(dirname "$m")")
  chk=$(basename "$m" .xml); chk=${chk##*-}
  ver=$(sed -n 's/.*<kitManifest [^>]*version="\([0-9.]*\)".*/\1/p' "$m")
  mkdir -p "kits/$kit"
  cp "$m" "$tmp/manifest.xml"
  jar --create --no-manifest --file "kits/$kit/$kit-$chk-$ver.kit" -C "$tmp" manifest.xml
  echo "kits/$kit/$kit-$chk-$ver.kit"
done
rm -rf "$tmp"
