#!/bin/sh
# Called by the pom in generate-sources. AARs (copied to target/aar by maven-dependency-plugin):
# classes.jar + libs/*.jar -> target/classes; all res/ + the app's res/assets -> one aapt v1 run
# giving R.java for the app and every AAR package (target/r) and the resources apk for Robolectric.
# brirora.lib.social keeps its hand-written R (ids pinned in res/values/public.xml).
set -e
cd target
S= ; P=brirora.lib.bannersalida:brirora.lib.notificaciones
for a in aar/*.aar; do
  d=${a%.aar}; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d classes; done
  [ ! -d "$d/res" ] || { S="$S -S $d/res"; P="$P:$(sed -n 's/.* package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"; }
done
# aapt2-isms aapt v1 rejects: <id name=".."/>, format= on android: attrs, @id/x used before its @+id/x
find aar -path '*/res/*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/="@id\//="@+id\//g' {} +
mkdir -p r
aapt package -f -m --auto-add-overlay --extra-packages "$P" -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res $S -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J r -F res.apk
