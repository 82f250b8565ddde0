/*
 * Holds int result codes as compile-time constants, each named after its decimal value, with
 * positive values from 0 to 23 and 240 to 254, and negative values from -1 down to -100004. No two
 * constants share a value, so they can serve together as case labels in one switch. Because they
 * are compile-time constants, the compiler copies their values into every class that uses them, so
 * changing a value needs those classes recompiled too.
 */
package app.client;

public class ResultCodes {
        /**
         * Written in hex, though the name gives the decimal value: 0xf2 is 15*16+2 = 242, and 0xfe
         * is 15*16+14 = 254.
         */
        public static final int CODE_242 = 0x000000f2;
        public static final int CODE_243 = 0x000000f3;
        public static final int CODE_244 = 0x000000f4;
        public static final int CODE_245 = 0x000000f5;
        public static final int CODE_246 = 0x000000f6;
        public static final int CODE_247 = 0x000000f7;
        public static final int CODE_248 = 0x000000f8;
        public static final int CODE_249 = 0x000000f9;
        public static final int CODE_250 = 0x000000fa;
        public static final int CODE_251 = 0x000000fb;
        public static final int CODE_253 = 0x000000fd;
        public static final int CODE_254 = 0x000000fe;
        /**
         * Negative codes start here, running -1 to -9, then -12 to -14.
         */
        public static final int CODE_NEG1 = -1;
        public static final int CODE_NEG2 = -2;
        public static final int CODE_NEG3 = -3;
        public static final int CODE_NEG4 = -4;
        public static final int CODE_NEG5 = -5;
        public static final int CODE_NEG6 = -6;
        public static final int CODE_NEG7 = -7;
        public static final int CODE_NEG8 = -8;
        public static final int CODE_NEG9 = -9;
        public static final int CODE_NEG12 = -12;
        public static final int CODE_NEG13 = -13;
        public static final int CODE_NEG14 = -14;
        /**
         * From here negative and non-negative constants alternate in declaration order, which has
         * no effect since each is used by name.
         */
        public static final int CODE_NEG500 = -500;
        public static final int CODE_NEG501 = -501;
        public static final int CODE_NEG1000 = -1000;
        public static final int CODE_NEG502 = -502;
        public static final int CODE_NEG1001 = -1001;
        public static final int CODE_NEG503 = -503;
        public static final int CODE_NEG1002 = -1002;
        public static final int CODE_NEG10086 = -10086;
        public static final int CODE_NEG1003 = -1003;
        public static final int CODE_NEG10087 = -10087;
        public static final int CODE_NEG1004 = -1004;
        public static final int CODE_NEG10088 = -10088;
        public static final int CODE_0 = 0;
        public static final int CODE_NEG10089 = -10089;
        public static final int CODE_1 = 1;
        public static final int CODE_NEG10091 = -10091;
        public static final int CODE_2 = 2;
        public static final int CODE_NEG10092 = -10092;
        public static final int CODE_3 = 3;
        public static final int CODE_NEG10093 = -10093;
        public static final int CODE_4 = 4;
        public static final int CODE_NEG10094 = -10094;
        public static final int CODE_5 = 5;
        public static final int CODE_NEG10194 = -10194;
        public static final int CODE_6 = 6;
        public static final int CODE_NEG10195 = -10195;
        public static final int CODE_8 = 8;
        public static final int CODE_NEG10504 = -10504;
        public static final int CODE_9 = 9;
        public static final int CODE_NEG10606 = -10606;
        public static final int CODE_10 = 10;
        /**
         * Six-digit negatives, -100001 to -100004, the most negative values in the class.
         */
        public static final int CODE_NEG100001 = -100001;
        public static final int CODE_11 = 11;
        public static final int CODE_NEG100002 = -100002;
        public static final int CODE_15 = 15;
        public static final int CODE_NEG100003 = -100003;
        public static final int CODE_16 = 16;
        public static final int CODE_NEG100004 = -100004;
        public static final int CODE_18 = 18;
        public static final int CODE_19 = 19;
        public static final int CODE_20 = 20;
        public static final int CODE_21 = 21;
        public static final int CODE_22 = 22;
        public static final int CODE_23 = 23;
        /**
         * Written in decimal, unlike the hex block above; 240 and 241 sit just below its first
         * value, 242.
         */
        public static final int CODE_240 = 240;
        public static final int CODE_241 = 241;


}
