#!/bin/sh
# Called by the pom in generate-sources: unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path and makes R and target/res.apk with Debian's aapt.
set -e
cd target/aar
for a in *.aar; do rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
cd ../..
for j in target/aar/*/classes.jar target/aar/*/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d target/classes; done
S=""; P=""
for d in target/aar/*/; do
  if [ -d "${d}res" ]; then
    # aapt v1 rejects the <id> tags of lifecycle and savedstate
    sed -i 's/<id name=/<item type="id" name=/g' "${d}"res/values*/*.xml 2>/dev/null || true
    S="$S -S ${d}res"
  fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)"
done
mkdir -p target/r
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets -J target/r -F target/res.apk \
  --extra-packages "$(echo "$P" | sed 's/^:*//; s/::*/:/g')"
