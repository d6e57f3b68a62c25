#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
# 1. unzips every AAR that Maven copied to target/aar, puts its classes on the class path (target/classes)
#    and hands its res/ to aapt;
# 2. links src/main/res with Debian's aapt into target/resources.ap_ and writes every R the code imports.
set -e
T=target; mkdir -p $T/classes $T/generated-sources/r; pk=(); res=()
for a in $T/aar/*.aar; do
  n=$(basename $a .aar); d=$T/aar/$n
  if [ ! -f $d/.done ] || [ $a -nt $d/.done ]; then
    rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
    [ -d $d/res ] && find $d/res -name '*.xml' -path '*values*' -exec sed -i -E 's|<id name="([^"]*)" */>|<item type="id" name="\1"/>|g' {} +
    touch $d/.done
  fi
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x "META-INF/MANIFEST.MF" 2>/dev/null
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x "META-INF/MANIFEST.MF" 2>/dev/null; done
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    res+=(-S $d/res); pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
pk+=(com.tormelin.app.ereader com.tormelin.ereader.core com.tormelin.component.customservice com.tormelin.component.pointscenter)
aapt package -f -m --auto-add-overlay --non-constant-id -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -F $T/resources.ap_
