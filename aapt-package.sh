#!/bin/sh
# Links the manifest and res/ with Debian's aapt into target/app.ap_, each resource at the id that R.java gives it,
# and points Robolectric at that package. The Maven build calls it with the android-all jar to link against, and with
# androidx.test:monitor's AAR, whose classes.jar it unpacks for surefire, as Maven leaves an AAR off the class path.
set -e
t=$PWD/target
rm -rf "$t/res" && mkdir -p "$t/test-classes/com/android/tools" && cp -r src/main/res "$t/res"
(mkdir -p "$t/monitor" && cd "$t/monitor" && jar xf "$2" classes.jar)
awk 'BEGIN { print "<resources>" } /static final class/ { type = $5 }
  /public static int/ { name = $4; if (type == "style") gsub(/_/, ".", name); sub(/;/, "", $6)
    print "    <public type=\"" type "\" name=\"" name "\" id=\"" $6 "\" />" }
  END { print "</resources>" }' src/main/java/no/quaratia/boomerangmorgenbladet/R.java > "$t/res/values/public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S "$t/res" -I "$1" -F "$t/app.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$t/app.ap_" "$PWD/src/main/AndroidManifest.xml" no.quaratia.boomerangmorgenbladet \
  > "$t/test-classes/com/android/tools/test_config.properties"
