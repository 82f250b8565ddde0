/*
 * Integer type codes grouped in the ranges 0–11, 80–81, 90–94, 100 and 104–121, 400–408 and
 * 501–502, with no codes from 101 to 103; each constant's name repeats its own value. As interface
 * fields they are implicitly public static final, so they are compile-time constants that code can
 * use in switch labels or annotation values.
 */
package app.mars.message.annotation;

/**
 * type code constants
 */
public interface PersistConstants {
    int TYPE_0 = 0, TYPE_1 = 1, TYPE_2 = 2, TYPE_3 = 3, TYPE_4 = 4, TYPE_5 = 5, TYPE_6 = 6, TYPE_7 = 7,
            TYPE_8 = 8, TYPE_9 = 9, TYPE_10 = 10, TYPE_11 = 11;

    int TYPE_80 = 80, TYPE_81 = 81;

    int TYPE_90 = 90, TYPE_91 = 91, TYPE_92 = 92, TYPE_93 = 93, TYPE_94 = 94;

    int TYPE_100 = 100,  TYPE_104 = 104, TYPE_105 = 105, TYPE_106 = 106, TYPE_107 = 107, TYPE_108 = 108, TYPE_109 = 109;

    int TYPE_110 = 110, TYPE_111 = 111, TYPE_112 = 112, TYPE_113 = 113, TYPE_114 = 114, TYPE_115 = 115, TYPE_116 = 116, TYPE_117 = 117,
    TYPE_118 = 118, TYPE_119 = 119, TYPE_120 = 120, TYPE_121 = 121;
    int TYPE_400 = 400, TYPE_401 = 401, TYPE_402 = 402, TYPE_403 = 403, TYPE_404 = 404, TYPE_405 = 405, TYPE_406 = 406, TYPE_407 = 407,
    TYPE_408 = 408;

    int TYPE_501 = 501, TYPE_502 = 502;
}
