#!/usr/bin/env bash
# Run by Maven at generate-sources. Puts the classes of the AAR dependencies on the class path,
# links the app's and the libraries' resources with Debian's aapt into R and the resource apk that
# Robolectric reads, and relocates the Kotlin Android Extensions compiler plugin (built for the
# embeddable compiler) for the compiler that kotlin-maven-plugin runs.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
ln -sfn classes $T/kotlin-classes

# unpack AAR CLASSES_DIR
unpack() {
  local dir=$T/aar/$(basename "$1" .aar)
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
  rm -f "$2/module-info.class"
}

res=() packages=()
for AAR in $T/aars/*.aar; do
  unpack "$AAR" $T/classes
  dir=$T/aar/$(basename "$AAR" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # what aapt v1 cannot read: <id name=".."/> items, formats on android: attrs in styleables,
    # and @id/ references to ids that no file of the library declares
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#\(<attr name="android:[^"]*"\)[[:space:]]*format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]*name="android:#<attr name="android:#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
# test-only AARs (Robolectric's androidx.test), without their Kotlin module files
for AAR in $T/test-aars/*.aar; do
  if [ ! -f "$T/aars/$(basename "$AAR")" ]; then unpack "$AAR" $T/test-classes; fi
done
rm -f $T/test-classes/META-INF/*.kotlin_module

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F $T/resources.ap_

cp=$(ls $T/kae/jarjar-*.jar $T/kae/asm*.jar | tr '\n' ':')
echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > $T/kae/rules.txt
java -cp "$cp" org.pantsbuild.jarjar.Main process $T/kae/rules.txt \
  $T/kae/kotlin-android-extensions-*[0-9].jar $T/kae/kotlin-android-extensions-relocated.jar
