#!/bin/sh
# Run by Maven at generate-sources: unpacks the AARs that copy-dependencies put in target/aar,
# puts their classes in target/classes, makes R and the resource apk with aapt, and writes the
# test_config.properties through which Robolectric finds them.
set -e
cd target
mkdir -p gen classes test-classes/com/android/tools
for aar in aar/*.aar; do
  dir=${aar%.aar}
  mkdir -p $dir
  (cd $dir && jar xf ../../$aar)
  for jar in $dir/classes.jar $dir/libs/*.jar; do
    [ -f $jar ] && (cd classes && jar xf ../$jar)
  done
  if [ -d $dir/res ]; then
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
  fi
done
rm -rf classes/META-INF
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
  -J gen --extra-packages ${packages#:} -F app.apk
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.lanvira\n' \
  "$PWD/app.apk" "$PWD/../src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
