#!/usr/bin/env bash
# Builds what Maven can't (Capacitor, the AARs, aapt, javac), then runs Maven.
set -e
cd "$(dirname "$0")"
T=$PWD/target C=target/package/capacitor/src/main
rm -rf $T && mkdir -p $T/aar $T/gen $T/classes/com/android/tools
mvn -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DoutputDirectory=$T/dep
(cd $T && npm pack -q @capacitor/android@3.9.0 >/dev/null && tar xzf capacitor-android-3.9.0.tgz)
S="-S src/main/res -S $C/res" P=com.getcapacitor.android
for a in $T/dep/*.aar; do
    d=$T/aar/$(basename $a .aar)
    unzip -q $a -d $d
    unzip -qo $d/classes.jar -d $T/classes
    P=$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
done
for r in $T/aar/*/res; do S="$S -S $r"; done
sed -i 's/<id name=/<item type="id" name=/' $T/aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml $S \
    -I /usr/share/android-framework-res/framework-res.apk --custom-package ${P%%:*} --extra-packages $P \
    -A src/main/assets -A $C/assets -J $T/gen -F $T/res.apk
javac --release 17 -nowarn -d $T/classes -cp "$T/dep/*:$T/classes" $(find $C/java $T/gen src/main/java -name '*.java')
printf 'android_%s\n' "merged_manifest=$PWD/src/main/AndroidManifest.xml" "merged_assets=$PWD/src/main/assets" \
    "resource_apk=$T/res.apk" > $T/classes/com/android/tools/test_config.properties
mvn -Dmaven.main.skip=true "$@"
