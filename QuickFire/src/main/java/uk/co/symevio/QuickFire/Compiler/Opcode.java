/*
 * Integer codes for an instruction set, in groups: moves and arithmetic, type conversions, bitwise
 * operations, comparisons, logical and unary operations, branches and function calls. The values
 * run from 0 to 79 with no gaps and no repeats, so one code maps to one switch case or table slot.
 */
package uk.co.symevio.QuickFire.Compiler;

class Opcode {
    // Aritmetic
    static final int NOP = 0;
    static final int LABEL = 1;
    /**
     * The six MOVE codes cover the letters I, L, F, D, S and O. This is the only group in the
     * table with an O form.
     */
    static final int MOVEI = 2;
    static final int MOVEL = 3;
    static final int MOVEF = 4;
    static final int MOVED = 5;
    static final int MOVES = 6;
    static final int MOVEO = 7;
    static final int ADDI3 = 8;
    static final int ADDL3 = 9;
    static final int ADDF3 = 10;
    static final int ADDD3 = 11;
    static final int ADDS3 = 12;
    static final int SUBI3 = 13;
    static final int SUBL3 = 14;
    static final int SUBF3 = 15;
    static final int SUBD3 = 16;
    static final int MULI3 = 17;
    static final int MULL3 = 18;
    static final int MULF3 = 19;
    static final int MULD3 = 20;
    static final int DIVI3 = 21;
    static final int DIVL3 = 22;
    static final int DIVF3 = 23;
    static final int DIVD3 = 24;
    static final int MODI3 = 25;
    static final int MODL3 = 26;
    /**
     * The conversion codes 27 to 42 are sixteen codes in blocks of four. Each block shares a first
     * letter after CVT, and covers every other letter among I, L, F, D and S as the second one.
     */
    static final int CVTIL = 27;
    static final int CVTIF = 28;
    static final int CVTID = 29;
    static final int CVTIS = 30;
    static final int CVTLI = 31;
    static final int CVTLF = 32;
    static final int CVTLD = 33;
    static final int CVTLS = 34;
    static final int CVTFI = 35;
    static final int CVTFL = 36;
    static final int CVTFD = 37;
    static final int CVTFS = 38;
    static final int CVTDI = 39;
    static final int CVTDL = 40;
    static final int CVTDF = 41;
    static final int CVTDS = 42;

    // Boolean
    static final int BITCOMPI2 = 43;
    static final int BITCOMPL2 = 44;
    static final int BITANDI3 = 45;
    static final int BITANDL3 = 46;
    static final int BITORI3 = 47;
    static final int BITORL3 = 48;
    static final int BITXORI3 = 49;
    static final int BITXORL3 = 50;
    static final int LSHIFTI3 = 51;
    static final int LSHIFTL3 = 52;
    static final int RSHIFTI3 = 53;
    static final int RSHIFTL3 = 54;
    static final int RXSHIFTI3 = 55;
    static final int RXSHIFTL3 = 56;

    // Comparison operators
    static final int EQ = 57;
    /**
     * The comparison codes 57 to 62 carry no type letter, unlike most other groups.
     */
    static final int NE = 58;
    static final int LT = 59;
    static final int LE = 60;
    static final int GT = 61;
    static final int GE = 62;

    /**
     * Codes 63 to 72 have no group comment of their own. The LOG codes have int and long forms
     * only, while UMINUS has all four numeric forms.
     */
    static final int LOGNOTI2 = 63;
    static final int LOGNOTL2 = 64;
    static final int LOGANDI3 = 65;
    static final int LOGANDL3 = 66;
    static final int LOGORI3 = 67;
    static final int LOGORL3 = 68;
    static final int UMINUSI2 = 69;
    static final int UMINUSL2 = 70;
    static final int UMINUSF2 = 71;
    static final int UMINUSD2 = 72;

    // Branching
    static final int BRANCHALWAYS = 73;
    /**
     * The branch codes are 73 to 75. The function codes 76 to 79 close the range, so SYSCALL is
     * the highest value.
     */
    static final int BRANCHTRUE = 74;
    static final int BRANCHFALSE = 75;

    // Functions
    static final int ENTRY = 76;
    static final int CALL = 77;
    static final int RETURN = 78;
    static final int SYSCALL = 79;
};
