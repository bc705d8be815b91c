#!/usr/bin/env bash
# Android's part of the Maven build (run by the pom in generate-sources; $1 = android-all jar):
# unpacks the AARs Maven resolved, makes R and the resources apk with aapt, writes Robolectric's
# test_config.properties, and compiles the Kotlin screen with kotlinc and kotlin-android-extensions.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/aars" "$t/aar-classes" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

# Unpacks one AAR once (folders named by group and file: two runtime-1.1.1.aar exist) and
# extracts its classes into folder $2.
unpack() {
  local d="$t/aars/$(basename "$(dirname "$(dirname "$(dirname "$1")")")")-$(basename "$1" .aar)"
  [ -d "$d" ] || unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  echo "$d"
}

res=() packages=()
for aar in $(tr ':' ' ' < "$t/aars.txt"); do
  d=$(unpack "$aar" "$t/aar-classes")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
for aar in $(tr ':' ' ' < "$t/test-aars.txt"); do
  grep -q "$aar" "$t/aars.txt" || unpack "$aar" "$t/test-classes" > /dev/null
done
cp -r "$t/aar-classes/." "$t/classes/"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.gartera.massager
PROPS

# kotlinc 1.7 rejects android-all's Kotlin 1.9 module files, so it gets a copy without them.
[ -f "$t/kotlinc-android.jar" ] || { cp "$1" "$t/kotlinc-android.jar"; zip -qd "$t/kotlinc-android.jar" 'META-INF/*.kotlin_module'; }
java -cp "$(ls "$t"/kotlinc/*.jar | grep -v android-extensions | tr '\n' ':')" \
  org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 1.8 -d "$t/classes" \
  -classpath "$t/aar-classes:$t/kotlinc-android.jar:$(cat "$t/jars.txt")" \
  -Xplugin="$t/kotlinc/android-extensions.jar" \
  -P "plugin:org.jetbrains.kotlin.android:package=com.gartera.massager,plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
  src/main/java stubs "$t/generated-sources/r"
