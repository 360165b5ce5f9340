# Puts the AARs that Maven copied to target/aars on the class path, then makes R and the resources apk with aapt.
set -e
cd target
rm -rf aar
mkdir -p aar classes r
res= pkgs=
for f in aars/*.aar; do
  d=aar/$(basename $f .aar)
  unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f $j ] && unzip -qqo $j -x module-info.class 'META-INF/versions/*' META-INF/MANIFEST.MF -d classes >/dev/null
  done
  [ -d $d/res ] && res="$res -S $d/res"
  [ -s $d/R.txt ] && pkgs="$pkgs:$(perl -0ne 's/<!--.*?-->//gs; /package="([^"]+)"/ && print $1' $d/AndroidManifest.xml)"
done
sed -i -E 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g; s#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#; /name="android:/s# format="[^"]*"##' aar/*/res/values*/*.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res $res --extra-packages ${pkgs#:} -J r -F resources.ap_
javac -nowarn -d classes $(find r -name '*.java')
