#!/bin/bash
# Unpacks the AARs that Maven copied, lays their classes on the class path, and links all resources with aapt.
set -euo pipefail
t=target
# classes of files that have since left the build must not linger on the class path
rm -rf $t/aar $t/generated-sources/r $t/classes $t/kotlin-classes $t/test-classes $t/maven-status; mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
pk=(); res=()
for f in $t/aar-files/*.aar; do
  d=$t/aar/$(basename $f .aar); mkdir -p $d; unzip -qo $f -d $d
  if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $t/classes; fi
  # aapt (v1) refuses a format on a framework attribute inside a styleable, and the short <id/> form;
  # its framework (API 29) lacks android:lStar, kept as an own attribute under the same R field name
  if [ -d $d/res/values ]; then sed -i -E -e 's/<attr format="[a-z|]+" name="android:/<attr name="android:/g' \
    -e 's/<id name="([^"]+)"\/>/<item type="id" name="\1"\/>/g' \
    -e 's/<attr name="android:lStar"\/>/<attr format="float" name="android_lStar"\/>/g' $d/res/values/*.xml; fi
  # nor an @id/ that the same file declares further down
  if [ -d $d/res ]; then find $d/res -path '*/values*' -prune -o -name '*.xml' -print0 | xargs -0 -r sed -i 's/"@id\//"@+id\//g'; fi
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then res+=(-S $d/res); pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)); fi
done
pk+=(aero.panasonic.inflight.services.streaming)  # the in-flight player SDK's resources (streaming.R)
# R classes of the app's former plugin modules, whose code reads its resources under their own packages
pk+=(com.solvilio.braledex com.solvilio.legacy org.braledex.android.auth)
pk+=(com.dorvomex.sdk) # part:maps: the indoor-maps SDK's R
pk+=(com.solvilio.utilities com.solvilio.views) # part:host: the R classes that BaseActivity and CheckInFragmentDirections read
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.solvilio
P
find $t/generated-sources/r -name R.java > $t/r-sources.txt
javac -nowarn -d $t/classes @$t/r-sources.txt
# the sources that the build compiles: src/main/java less the files that README leaves out
rm -rf $t/src; cp -r src/main/java $t/src
sed -n 's/^- `src\/main\/java\/\([^`]*\)`.*/\1/p' README.md | (cd $t/src && xargs -r rm -f)
