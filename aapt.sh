# Unpacks the AARs that target/aars lists onto the class path and builds R and the resource package with aapt.
set -e
rm -rf target/aar target/gen; mkdir -p target/aar target/gen target/classes
n=0; res=; pkgs=
for a in $(tr : ' ' < target/aars); do
  n=$((n+1)); d=target/aar/$n
  unzip -qo "$a" -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d target/classes; done
  [ -d $d/res ] && res="$res -S $d/res"
  [ -s $d/R.txt ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res --extra-packages ${pkgs#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/app.ap_
