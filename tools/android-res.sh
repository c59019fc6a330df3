#!/usr/bin/env bash
# Android resource step of the plain-Maven build (exec-maven-plugin runs it in generate-sources):
#  1. unzip the AARs that maven-dependency-plugin copied to target/aar/<scope>/; classes.jar (+ libs/*.jar) go to
#     target/classes (compile/runtime scope) or target/test-classes (test scope, e.g. androidx.test:monitor)
#  2. make copies of the app + AAR res acceptable to Debian's aapt v1 (Android 10, links against API 29)
#  3. aapt -> target/resources.ap_ (for Robolectric) + R.java of the app, plus tiny R classes per library package
# Needs bash, unzip, sed, aapt, android-framework-res (tools/setup-debian.sh).
set -euo pipefail
cd "$(dirname "$0")/.."
command -v aapt >/dev/null && command -v unzip >/dev/null || { echo "aapt/unzip missing: run tools/setup-debian.sh" >&2; exit 1; }
T=target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$T/generated-sources/r
rm -rf $T/aar-x $T/res-app $T/res-compat $GEN
mkdir -p $T/classes $T/test-classes $T/aar-x $GEN $T/tmp   # target/tmp = java.io.tmpdir of the tests

RES=(); PKGS=()
cp -r src/main/res $T/res-app; RES+=($T/res-app)
for scope in compile runtime test; do
  [ -d $T/aar/$scope ] || continue
  for aar in $T/aar/$scope/*.aar; do
    x=$T/aar-x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$x"
    dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
    for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $dest; done
    [ $scope = test ] && continue
    [ -d "$x/res" ] && RES+=("$x/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  done
done
rm -rf $T/aar   # re-copied by the next build, so AARs dropped from the graph don't linger

# android: attributes the API 29 framework doesn't define (here: android:lStar, API 31)
aapt dump resources "$FW" | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > $T/framework-attrs.txt
NEW_ATTRS=$( (grep -rhoE '(name="android:|\sandroid:)[A-Za-z0-9_]+' "${RES[@]}" || true) | sed 's/.*android://' | sort -u | comm -23 - $T/framework-attrs.txt)
[ -n "$NEW_ATTRS" ] && echo "aapt1 compat: android attributes newer than API 29 -> local attrs android_<name>: $NEW_ATTRS"
mkdir -p $T/res-compat/values
{ echo '<resources>'; for a in $NEW_ATTRS; do echo "  <attr name=\"android_$a\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>"; done; echo '</resources>'; } > $T/res-compat/values/aapt1_compat_attrs.xml

NAV=0
fix_res() {  # $1 = a res dir copy
  # aapt v1 has no "navigation" type: res/navigation -> res/xml, @navigation/ -> @xml/ (R.navigation aliased below)
  if [ -d "$1/navigation" ]; then mkdir -p "$1/xml"; mv "$1"/navigation/* "$1/xml/"; rmdir "$1/navigation"; NAV=1; fi
  # API 30+ qualified dirs (values-v31, color-v31: android:lStar, @android:color/system_*) can't link against API 29
  find "$1" -mindepth 1 -maxdepth 1 -type d -regex '.*/[^/]*-v[3-9][0-9]\(-[^/]*\)?' -exec rm -rf {} +
  # aapt2 accepts forward "@id/x" references in layouts/menus/xml, aapt v1 wants "@+id/x"
  find "$1" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' -e 's#"@navigation/#"@xml/#g' {} +
  local a f
  for a in $NEW_ATTRS; do  # styleable <attr name="android:X"/> -> local "android_X": R keeps the field name S_android_X
    for f in $(grep -rl "android:$a\b" "$1" || true); do
      sed -i -e "s#<attr name=\"android:$a\"\s*/>#<attr name=\"android_$a\"/>#g" -e "/<item name=\"android:$a\"/d" -e "s# android:$a=\"[^\"]*\"##g" "$f"
    done
  done
  local vals; vals=$(find "$1" -path '*/values*/*.xml')
  [ -n "$vals" ] || return 0
  # aapt2 <macro> (material 1.9+): inline @macro/x references, drop the definitions
  local m; m=$(sed -n 's#^ *<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\([<"]\\)|\2\\1|g#p' $vals)
  if [ -n "$m" ]; then grep -rl '@macro/' "$1" | xargs -r sed -i -e "$m" || true; fi
  sed -i -e '/<macro name=/d' \
         -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
         -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
         -e 's#<dimen name="\([^"]*\)">\([^<]*%\)</dimen>#<item name="\1" type="dimen">\2</item>#g' $vals
}
S=()
for d in "${RES[@]}"; do fix_res "$d"; S+=(-S "$d"); done

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -I "$FW" "${S[@]}" -S $T/res-compat "${ASSETS[@]}" \
  -J $GEN -F $T/resources.ap_

# Library R classes = empty subclasses of the app's R.<type> (same ids; the JVM resolves static fields through the
# superclass) instead of aapt --extra-packages, which writes a full 2.5 MB copy of R.java per library package.
R=$GEN/${APP_PKG//.//}/R.java
sed -i 's/public static final class \([a-z_]*\) {/public static class \1 {/' "$R"
if [ $NAV = 1 ]; then sed -i '$ s/^}$/    public static class navigation extends xml {}\n}/' "$R"; fi
TYPES=$(sed -n 's/^    public static class \([a-z_]*\) .*{.*/\1/p' "$R")
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx "$APP_PKG"); do
  mkdir -p $GEN/${p//.//}
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static class $t extends $APP_PKG.R.$t {}"; done; echo "}"; } > $GEN/${p//.//}/R.java
done
