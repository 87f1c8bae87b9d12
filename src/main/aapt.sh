#!/bin/bash
# Unpacks the Android libraries that Maven copied to $1 (aar, apklib; test-scope aars in $1/test), puts their
# classes into the build output, and runs aapt over the app's resources and theirs: R.java for the app and for
# every library package, and resources.ap_, which Robolectric loads through test_config.properties.
set -e
lib=$1; target=$2; res="-S src/main/res"; pkgs=""
mkdir -p $target/classes $target/test-classes/com/android/tools $target/generated-sources/r
for f in $lib/*.aar $lib/*.apklib; do
  d=${f%.*}; rm -rf $d; mkdir -p $d; (cd $d && jar xf $f)
  if [ -f $d/classes.jar ]; then (cd $target/classes && jar xf $d/classes.jar); fi
  if [ -n "$(find $d/res -type f 2>/dev/null | head -1)" ]; then
    res="$res -S $d/res"; pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
for f in $lib/test/*.aar; do (cd $target/test-classes && jar xf $f classes.jar && jar xf classes.jar && rm classes.jar); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res --extra-packages ${pkgs#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J $target/generated-sources/r -F $target/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.obrinor.tangmeng\n' \
  "$PWD/src/main/AndroidManifest.xml" "$target/resources.ap_" > $target/test-classes/com/android/tools/test_config.properties
