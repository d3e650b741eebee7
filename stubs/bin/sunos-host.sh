# Shared by the SunOS command stand-ins in stubs/bin (sourced, not run).
# The stand-in host's files live under $SUNOS_ROOT, by default stubs/host:
#   var/sadm/pkg/PKG/pkginfo        installed packages (KEY=VALUE lines)
#   var/sadm/patch/ID/              installed patches: README.ID and
#                                   PKG/pkginfo with the SUNW_* patch fields
#   disks                           the host's disks, one a line:
#                                   device|vendor|product|revision|serial|size

: "${SUNOS_ROOT:=$(cd "$(dirname "$(readlink -f "$0")")/../host" && pwd)}"
PKGDIR="$SUNOS_ROOT/var/sadm/pkg"
PATCHDIR="$SUNOS_ROOT/var/sadm/patch"

# num REVISION: the revision as a number (without leading zeros)
num() {
    echo "$1" | sed 's/^0*\([0-9]\)/\1/'
}

# value KEY FILE: the value of KEY=... in a pkginfo file
value() {
    sed -n "s/^$1=//p" "$2" | head -n 1
}

# patch_field ID_DIR KEY: the union of a SUNW_* field over a patch's packages
patch_field() {
    for f in "$1"/*/pkginfo; do
        [ -f "$f" ] && value "$2" "$f"
    done | tr ', ' '\n\n' | sed '/^$/d' | sort -u | paste -sd' ' -
}

# patch_packages ID_DIR: the packages a patch delivers
patch_packages() {
    for f in "$1"/*/pkginfo; do
        [ -f "$f" ] && value PKG "$f"
    done | sort -u | paste -sd' ' -
}

# installed_rev BASECODE: the highest installed revision of a patch, or nothing
installed_rev() {
    ls "$PATCHDIR" 2>/dev/null | sed -n "s/^$1-\([0-9][0-9]*\)\$/\1/p" | sort -n | tail -n 1
}

# has_patch ID: true if that revision or a higher one is installed, or an
# installed patch obsoletes it
has_patch() {
    _base=${1%-*}; _rev=${1##*-}
    _inst=$(installed_rev "$_base")
    [ -n "$_inst" ] && [ "$(num "$_inst")" -ge "$(num "$_rev")" ] && return 0
    for _d in "$PATCHDIR"/*/; do
        [ -d "$_d" ] || continue
        for _o in $(patch_field "$_d" SUNW_OBSOLETES); do
            [ "${_o%-*}" = "$_base" ] && [ "$(num "${_o##*-}")" -ge "$(num "$_rev")" ] && return 0
        done
    done
    return 1
}

# list_patches: the installed patches in the format of showrev -p
list_patches() {
    for d in "$PATCHDIR"/*/; do
        [ -d "$d" ] || continue
        id=$(basename "$d")
        printf 'Patch: %s Obsoletes: %s Requires: %s Incompatibles: %s Packages: %s\n' "$id" \
            "$(patch_field "$d" SUNW_OBSOLETES | sed 's/ /, /g')" \
            "$(patch_field "$d" SUNW_REQUIRES | sed 's/ /, /g')" \
            "$(patch_field "$d" SUNW_INCOMPAT | sed 's/ /, /g')" \
            "$(patch_packages "$d" | sed 's/ /, /g')"
    done
}
