#!/bin/sh
# Sets up the stand-in patch server and a PatchPro engine configuration
# that uses it, in WORK (default /tmp/patchpro):
#
#   keys/signer.jks        the patch signing key (alias patchsigner)
#   keys/trust.jks         its certificate, trusted by the engine and server
#   keys/revoked.crl       the revocation list of the signing key (empty)
#   server/upstream/       the server's upstream source: the patch database
#                          (patchprodb), made from the stand-in patches,
#                          and the realization detectors (pprodetectors)
#   server/cache/Patches/  the server's patch store: the stand-in patches
#                          of stubs/patchserver/patches as signed jars
#   server/patchserver.properties   the servlet's init parameters
#   client/etc/            the engine's configuration (patchpro.config.dir)
#   host/                  a copy of the stand-in host (SUNOS_ROOT)
#
#   sh stubs/patchserver/setup.sh [WORK [PORT]]   (PORT default 3816)
# Needs the JDK's keytool, jar and jarsigner.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
REPO=$(cd "$HERE/../.." && pwd)
W=${1:-/tmp/patchpro}
PORT=${2:-3816}
PASS=changeit

rm -rf "$W"
mkdir -p "$W/keys" "$W/server/upstream" "$W/server/cache/Patches" \
    "$W/client/etc" "$W/client/cache" "$W/client/download" "$W/empty"
W=$(cd "$W" && pwd)

# Keys
keytool -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -alias patchsigner \
    -dname "CN=Stand-in patch signer, O=Stand-in" -storetype JKS \
    -keystore "$W/keys/signer.jks" -storepass $PASS -keypass $PASS
keytool -exportcert -alias patchsigner -keystore "$W/keys/signer.jks" \
    -storepass $PASS -file "$W/keys/signer.cer"
keytool -importcert -noprompt -alias patchsigner -file "$W/keys/signer.cer" \
    -storetype JKS -keystore "$W/keys/trust.jks" -storepass $PASS
keytool -gencrl -alias patchsigner -keystore "$W/keys/signer.jks" \
    -storepass $PASS -keypass $PASS -file "$W/keys/revoked.crl"

# Patch store, and the patch database made from the same patches
DB="$W/server/upstream/patchprodb"
echo "# id|os|packages|requires|obsoletes|incompatibles|types|synopsis" > "$DB"
for dir in "$HERE"/patches/*/; do
    id=$(basename "$dir")
    jar cf "$W/server/cache/Patches/$id.jar" -C "$HERE/patches" "$id"
    jarsigner -keystore "$W/keys/signer.jks" -storepass $PASS \
        "$W/server/cache/Patches/$id.jar" patchsigner > /dev/null
    field() { sed -n "s/^$1=//p" "$dir"/*/pkginfo | head -n 1; }
    pkgs=$(sed -n 's/^PKG=//p' "$dir"/*/pkginfo | paste -sd, -)
    syn=$(sed -n 's/^Synopsis: //p' "$dir/README.$id")
    echo "$id|SunOS|$pkgs|$(field SUNW_REQUIRES)|$(field SUNW_OBSOLETES)|$(field SUNW_INCOMPAT)|$(field SUNW_PATCH_PROPERTIES)|$syn" >> "$DB"
done
jar cf "$W/server/upstream/pprodetectors" -C "$W/empty" .

cat > "$W/server/patchserver.properties" <<EOP
patchsvr.source.0.url=file:$W/server/upstream/
patchsvr.cache.location=$W/server/cache
patchsvr.database.cache.old.age=0
patchsvr.database.cache.dead.age=30
patchsvr.detectors.cache.old.age=0
patchsvr.detectors.cache.dead.age=30
patchsvr.use.cache=true
patchsvr.patch.download.authenticate=true
patchsvr.security.patch.signingcert=patchsigner
patchsvr.security.kslocation=$W/keys/trust.jks
patchsvr.security.crl.source.url=file:$W/keys/revoked.crl
patchsvr.proxyserver.host=
patchsvr.proxyserver.port=
EOP

# The stand-in host, and the engine's settings
cp -r "$REPO/stubs/host" "$W/host"
ENV="/usr/bin/env SUNOS_ROOT=$W/host"
cat > "$W/client/etc/Config.properties" <<EOP
patchpro.patch.source=http://localhost:$PORT/patchpro/
patchpro.download.directory=$W/client/download
patchpro.cache.directory=$W/client/cache
patchpro.security.kslocation=$W/keys/trust.jks
patchpro.security.patch.signingcert.alias=patchsigner
patchpro.log.file=$W/client/patchpro.log
patchpro.basedatadetector.prefix=SunOS
SunOS.command.get.pkg.data=$ENV $REPO/stubs/bin/pkginfo -l
SunOS.command.get.patch.data=$ENV $REPO/stubs/bin/showrev -p
SunOS.command.get.patch.data.alt=$ENV $REPO/stubs/bin/patchadd -p
SunOS.command.get.disk.data=$ENV $REPO/stubs/bin/iostat -E
SunOS.command.install.patch=$ENV $REPO/stubs/bin/patchadd
EOP
: > "$W/client/etc/secret.conf"
rmdir "$W/empty"
echo "Set up in $W."
