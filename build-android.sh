# Run by Maven at generate-sources (argument: the JDK home).
# Puts the classes of every AAR on the class path, makes R with aapt for the app and each
# library, links the resources for Robolectric, and builds the JNI library native-lib.
set -e
cd "$(dirname "$0")"
JDK="${1:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r target/native
S=(); P=()
for a in target/aar/*.aar; do
  d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"; unzip -o -q "$a" -d "$d"
  out=target/classes
  case "$(basename "$d")" in androidx.test.*) out=target/test-classes ;; esac
  [ -f "$d/classes.jar" ] && (cd "$out" && unzip -o -q "$OLDPWD/$d/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    S+=(-S "$d/res"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -A src/main/assets --auto-add-overlay --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.evvelor.ncio2\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" src/main/cpp/native-lib.c -o target/native/libnative-lib.so
