#!/usr/bin/env bash
# Unpacks the AAR and apklib libraries that Maven copied to target/aar, puts their classes in
# target/classes, and runs Debian's aapt over the app's and the libraries' resources: it writes
# R.java for the app and each library package, and packs target/resources.ap_ for Robolectric.
set -euo pipefail
target=${1:-target}; mkdir -p "$target"; target=$(cd "$target" && pwd)
base=$(cd "$(dirname "$0")/.." && pwd)
aar="$target/aar"
mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=()
packages=()
for f in "$aar"/*.aar "$aar"/*.apklib; do
    [ -e "$f" ] || continue
    name=$(basename "$f"); name=${name%.*}
    dir="$aar/$name"
    if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        (cd "$dir" && jar xf "$f")
        # ViewPagerIndicator 2.4.1's private hasDividerBeforeChildAt clashes with the protected method
        # that LinearLayout has had since API 11: javac refuses the weaker access, so it is made protected
        if [ "$name" = viewpagerindicator ]; then
            sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
                "$dir/src/com/viewpagerindicator/IcsLinearLayout.java"
        fi
    fi
    # androidx.test:monitor is for the tests alone: surefire takes its classes.jar as it is
    if [ -f "$dir/classes.jar" ] && [ "$name" != monitor ]; then
        (cd "$target/classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$name" != monitor ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages+=("$pkg")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
