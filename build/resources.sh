#!/usr/bin/env bash
# Build step (called by pom.xml in generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aar-files (classes.jar into
# target/classes, res/ kept for aapt), then runs Debian's aapt over the app's
# res/ and the AARs' res/ to write R for the app, every package in $3 and
# each AAR's package, plus the ButterKnife copy com.avast.android.ui.R2.
set -euo pipefail
target=$1; framework=$2; extra=$3
aars=$target/aars; mkdir -p "$aars" "$target/classes" "$target/generated-sources/r/gen"
shopt -s nullglob
res_args=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir=$aars/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      case $name in
        # ActionBarSherlock (the old generation's screens compile against it): only its own classes
        # (with Watson, its base of the Sherlock activities in android.support.v4.app), not the old
        # support-v4 copy it bundles
        *actionbarsherlock) unzip -q -o "$dir/classes.jar" 'com/actionbarsherlock/*' 'android/support/v4/app/Watson*' -d "$target/classes" ;;
        *) unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ] ;;  # 11: only META-INF
      esac
    fi
    touch "$dir/.done"
  fi
  case $name in *actionbarsherlock) continue ;; esac  # its resources clash with appcompat's: no aapt, no R
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && extra="$extra:$pkg"
  # androidx 1.0 AARs (run-time classes of play-services 17) repeat the support library's resources
  # under the same names; their R (written for their package below) reads the support ones.
  case $name in androidx.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
asset_args=(); [ -d src/main/assets ] && asset_args=(-A src/main/assets)  # fonts and other assets
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -J "$target/generated-sources/r/gen" -F "$target/resources.ap_" \
  --extra-packages "$extra" -S src/main/res "${res_args[@]}" "${asset_args[@]}"
ui=$target/generated-sources/r/gen/com/avast/android/ui
if [ -f "$ui/R.java" ]; then sed 's/public final class R {/public final class R2 {/' "$ui/R.java" > "$ui/R2.java"; fi
