#!/usr/bin/env bash
# Build step (Maven runs it after copying the AARs to target/aar): their classes go to
# target/classes, and Debian's aapt links their resources with the app's into target/res.apk
# and the R classes in target/r.
set -e
cd target
rm -rf r res && mkdir -p r res classes
packages= dirs=
for aar in aar/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" -d "res/$name"
  [ -f "res/$name/classes.jar" ] && unzip -qo "res/$name/classes.jar" -d classes
  [ -d "res/$name/res" ] || continue
  packages=$packages:$(grep -o 'package="[^"]*"' "res/$name/AndroidManifest.xml" | cut -d'"' -f2)
  dirs="$dirs -S res/$name/res"
done
# aapt v1 reads neither <id name=…/>, a format given again to an android: attr, nor an @id/
# that a layout declares further down
find res -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
find res -path '*/values*/*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
aapt package -f -m --auto-add-overlay -J r --custom-package com.apps.phoneinfo --extra-packages "${packages#:}" \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res $dirs \
  -I /usr/share/android-framework-res/framework-res.apk -F res.apk
