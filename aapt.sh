#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that it copied, puts their classes on the class
# paths, makes R (app and every library package) and the resources package with aapt, compiles R.
set -e
cd "$(dirname "$0")/target"
res=() pkgs=()
for scope in main test; do
  out=classes; [ $scope = test ] && out=test-classes
  mkdir -p $out aar
  for aar in aar-$scope/*.aar; do
    d=aar/$(basename "$aar" .aar)
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out; done
    [ $scope = main ] || continue
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
  done
done
rm -rf generated-sources/r; mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J generated-sources/r -F app.ap_
javac -nowarn -encoding UTF-8 -d classes $(find generated-sources/r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.rallaza.pro.armybomb\n' \
  "$(cd ../src/main && pwd)/AndroidManifest.xml" "$PWD/app.ap_" > test-classes/com/android/tools/test_config.properties
