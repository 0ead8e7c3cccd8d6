#!/usr/bin/env bash
# Maven generate-sources step (exec-maven-plugin): unpack the AARs listed in target/aars.txt, put
# their classes on the class path (target/classes), compile app + AAR resources with Debian's aapt
# into R classes and a resource apk, write Robolectric's test_config.properties.
# Needs: apt-get install aapt android-framework-res unzip. Skipped when no input changed.
set -euo pipefail
T=target; U=$T/aar; G=$T/generated-sources/r; FW=/usr/share/android-framework-res/framework-res.apk
stamp=$T/res.stamp; APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
inputs=(src/main/AndroidManifest.xml src/main/res build $T/aars.txt $T/apklibs.txt); [ ! -d src/main/assets ] || inputs+=(src/main/assets)
[ -f $stamp ] && [ -z "$(find "${inputs[@]}" -newer $stamp | head -1)" ] && exit 0
command -v aapt >/dev/null && [ -f $FW ] || { echo "aapt.sh: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf $U $G $T/resources.ap_ && mkdir -p $U/pkg $G $T/classes $T/test-classes/com/android/tools
# tests inline R's ids: classes compiled against the old ones go, so that the tests are compiled again
[ ! -d $T/test-classes ] || find $T/test-classes -name '*.class' -delete

# 1. unpack every AAR; classes.jar (+ libs/*.jar) into target/classes. support AARs are the
#    secondary family: their resources go last, so androidx/material win every shared name
n=0; prim=(); sec=(); libR=(); A=(); [ ! -d src/main/assets ] || A+=(-A src/main/assets)
for aar in $(tr ':' ' ' < $T/aars.txt); do
  d=$U/$((n++))-$(basename $aar .aar); unzip -qo $aar -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $T/classes; done
  [ ! -s $d/R.txt ] || libR+=($d/R.txt)
  [ -z "$(ls -A $d/assets 2>/dev/null)" ] || A+=(-A $d/assets)
  [ -n "$(ls -A $d/res 2>/dev/null)" ] || continue
  case $aar in */com/android/support/*) sec+=($d/res);; *) prim+=($d/res);; esac
done

# apklibs (source libraries): sources join the generated ones, resources the primary family
libpk=()
for apk in $(tr ':' ' ' < $T/apklibs.txt); do
  d=$U/$((n++))-$(basename $apk .apklib); unzip -qo $apk -d $d; cp -r $d/src/. $G/
  [ ! -d $d/res ] || prim+=($d/res)
  libpk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done

if [ ${#prim[@]} -gt 0 ] && [ ${#sec[@]} -gt 0 ]; then
# 2. aapt1 rejects a second definition of an enum/flag attr or one with another format: attrs the
#    primary family defines become bare references in the support values
find "${prim[@]}" -path '*/values*/*.xml' -exec grep -ho '<attr [^>]*name="[^":]*"' {} + \
  | sed 's/.*name="//;s/"$//' | sort -u > $U/attrs.txt
for f in $(find "${sec[@]}" -path '*/values*/*.xml' -exec grep -l '<attr ' {} +); do
  awk -v names=$U/attrs.txt -f build/dedupe.awk $f > $f.x && mv $f.x $f; done

# 3. both families ship same-named layouts naming their own widget classes
#    (android.support.v7.widget.X vs androidx.appcompat.widget.X): the support copy becomes
#    sup_NAME, and step 5 points the android.support.* R classes at it
find "${prim[@]}" -path '*/layout*/*.xml' -printf '%f\n' | sort -u > $U/layouts.txt
find "${sec[@]}" -path '*/layout*/*.xml' | while read -r f; do
  if grep -qx "${f##*/}" $U/layouts.txt; then mv $f ${f%/*}/sup_${f##*/}; basename $f .xml; fi
done | sort -u | sed 's|.*|s/@layout\\/&"/@layout\\/sup_&"/g|' > $U/rename.sed
find "${sec[@]}" -path '*/layout*/*.xml' -exec sed -i -f $U/rename.sed {} +
fi

# 4. one aapt run; -S order is precedence (first wins). App R.java + R.txt with the final ids
S=(-S src/main/res); for r in "${prim[@]}" "${sec[@]}"; do S+=(-S $r); done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FW \
  "${S[@]}" "${A[@]}" -J $G --output-text-symbols $U -F $T/resources.ap_ | grep -v '^nothing matches overlay' || true
[ -f $T/resources.ap_ ]

# 5. an R class per library package: the library's own symbols (its R.txt) with the final ids
for r in "${libR[@]}"; do cat $r >> $U/pkg/$(sed -n 's/.*package="\([^"]*\)".*/\1/p' ${r%R.txt}AndroidManifest.xml); done
for f in $U/pkg/*; do
  p=${f##*/}; [ -f $f ] && [ $p != $APP ] || continue; mkdir -p $G/${p//.//}
  awk -v pkg=$p -v alt=$(case $p in android.support.*) echo sup_;; esac) -f build/rclass.awk \
    $U/R.txt <(sort -k2,3 -u $f) > $G/${p//.//}/R.java
done

# 6. the code's own other R packages and the apklibs': copies of the app's R
for p in com.zalsanor.baseprojectui com.sytenex.player com.sytenex.playercore.audioplayer com.sytenex.ztnr_lib "${libpk[@]}"; do
  mkdir -p $G/${p//.//}; sed "s/^package .*;/package $p;/" $G/${APP//.//}/R.java > $G/${p//.//}/R.java
done

# 7. what Robolectric 4.18.1 reads (DefaultManifestFactory)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP
P
touch $stamp
