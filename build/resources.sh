#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml). It puts the classes of every AAR in target/aar on the
# class path (target/classes), merges the app's and the AARs' resources with Debian's aapt (v1) into
# target/resources.ap_ (the resources Robolectric loads) and writes R for the app and for each AAR's package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target W=target/aar-res G=target/generated-sources/r
rm -rf "$W" "$G" && mkdir -p "$W" "$G" target/classes

# aapt v1 knows the framework of API 29; androidx.core's styleable also names android:lStar (API 31).
mkdir -p "$W/lstar/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$W/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$W/lstar/res/values/public.xml"
aapt package -f -x -M "$W/lstar/AndroidManifest.xml" -S "$W/lstar/res" -I /usr/share/android-framework-res/framework-res.apk -F "$W/lstar.apk"

resdirs=() packages=()
for aar in "$T"/aar/*.aar; do
  d="$W/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  # aapt v1 can't read what aapt2 allows: rewrite those forms, and drop folders for API 30 and later.
  rm -rf "$d"/res/*-v3[0-9]* "$d"/res/*-v3[0-9]
  find "$d/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s/<id name=/<item type="id" name=/g;
    s/"\@id\//"\@+id\//g;
    s/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
    s/(<attr name="android:[^"]+") format="[^"]*"/$1/g;
    s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g;'
  resdirs+=(-S "$d/res")
done

# material's <macro> values are inlined where @macro/ names them.
macros=$(cat "$W"/*/res/values/values.xml | perl -ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g')
if [ -n "$macros" ]; then
  find "$W" -path '*/res/*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    BEGIN { %m = map { split /\t/ } split /\n/, q{'"$macros"'} }
    s/<macro name="[^"]+">[^<]*<\/macro>//g;
    s/\@macro\/([A-Za-z0-9_]+)/$m{$1}/g;'
fi
# constraintlayout names some attributes twice in one declare-styleable.
find "$W" -path '*/res/values/values.xml' -print0 | xargs -0 -r perl -0pi -e '
  s{(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)}{my ($o,$b,$c)=($1,$2,$3); my %s; $b =~ s/(<attr name="([^"]+)"[^>]*?(?:\/>|>.*?<\/attr>))/$s{$2}++ ? "" : $1/gse; "$o$b$c"}gse'

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -I "$W/lstar.apk" -J "$G" -F "$T/resources.ap_"

# The app's R with open nested classes; each library's R reads the app's through them.
R="$G/com/dradaria/cgm_vtms/R.java"
perl -pi -e 's/public static final class (\w+)/public static class $1/' "$R"
classes=$(sed -n 's/.*public static class \(\w*\) {.*/\1/p' "$R")
for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$p" = com.dradaria.cgm_vtms ] && continue
  mkdir -p "$G/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for c in $classes; do echo "  public static final class $c extends com.dradaria.cgm_vtms.R.$c {}"; done
    echo "}"; } > "$G/${p//.//}/R.java"
done
