#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) from the project dir, after
# dependency:copy-dependencies has put every AAR in target/aar/<scope>/.
# Needs Debian packages: aapt android-framework-res unzip.
set -eu
T=${1:-target}
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/test-classes/com/android/tools
res_args=
for aar in $T/aar/*/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -q "$aar" -d "$dir"
  case $aar in $T/aar/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  # classes.jar contents go straight into the class output dir (javac and surefire see them there)
  unzip -qo "$dir/classes.jar" -d "$out"
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res_args="$res_args -S $dir/res"; fi
done
# App res first; AAR res are overlays. Fixed ids come from src/main/res/values/public.xml.
# --extra-packages: library packages whose classes read their own R (android.support.compat.R$id ...).
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $res_args \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages android.support.compat \
  -F $T/resources.ap_
# Robolectric (binary resources mode) reads this from the test class path
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=com.baidu.tieba
PROPS
