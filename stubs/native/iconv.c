/*
 * Stand-in for the libiconv.so that ZBar's Android distribution ships beside its Java API. The
 * QR scanner loads it by name; the Java replacement of ZBar (stubs/lib/net/sourceforge/zbar) needs
 * nothing from it, so this library only has to load. The build compiles it with gcc.
 */
int mcfinder_iconv_stand_in(void) {
    return 0;
}
