#!/bin/bash
# Android build steps that Maven has no plugin for: unpack the AARs that maven-dependency-plugin
# copied to target/aars (their classes go to target/classes), link the app's resources with theirs
# through Debian's aapt (R classes to target/generated-sources/r, the linked resources to
# target/app.ap_ for Robolectric), and lay out the names and TLS keys that the stub server needs.
set -e
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/net $T/assets $T/test-classes/com/android/tools

res=(-S src/main/res)
pkgs=()
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename $aar .aar)
  if [ ! -d $d ]; then
    unzip -q -o $aar -d $d
    [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes -x 'META-INF/*'
    for jar in $d/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*'; done
  fi
  [ -d $d/res ] && res+=(-S $d/res)
  pkg=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
  # android.support.transition's R is in the sources already
  if [ -s $d/R.txt ] && [ "$pkg" != android.support.transition ]; then pkgs+=($pkg); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets) && ASSETS=$PWD/src/main/assets || ASSETS=$T/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/app.ap_ --extra-packages $extra

cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_custom_package=com.app.lotsapp.LotsTV_plus
EOT

# Every host the app or its data calls resolves to the stub server's address.
HOSTS="backend.tvapp.example checkip.amazonaws.com"
for h in channels tv-service tvservice mediahub streamhub; do
  for i in 0 1 2; do HOSTS="$HOSTS s$i.$h.example"; done
done
: > $T/net/hosts
for h in $HOSTS localhost; do echo "${STUB_IP:-127.0.0.1} $h" >> $T/net/hosts; done
if [ ! -f $T/net/server.jks ]; then
  san=$(for h in $HOSTS; do printf 'dns:%s,' $h; done)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.tvapp.example \
    -ext SAN=${san%,} -keystore $T/net/server.jks -storepass changeit -keypass changeit -noprompt
  keytool -exportcert -alias stub -keystore $T/net/server.jks -storepass changeit -file $T/net/server.crt
  cacerts=$(dirname $(dirname $(readlink -f $(which java))))/lib/security/cacerts
  cp $cacerts $T/net/truststore.jks && chmod u+w $T/net/truststore.jks
  keytool -importcert -alias stub -file $T/net/server.crt -keystore $T/net/truststore.jks -storepass changeit -noprompt
fi
